package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import h.n.a.a;

import i.a.a.f;
import i.a.a.p_2;
import app.analytics.AppLog;

/**
 * Shared base that shows alerts and progress, and pops up "PN_MSG" broadcast messages while the
 * activity is in the foreground.
 */
public class BaseActivity extends AppCompatActivity {


    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "message" extra becomes the dialog text; the dialog uses the app name as its
            // title.
            String message = intent.getStringExtra("message");
            AppLog.logVerbose("receiver", "Got message: " + message);
            f.d builder =
                    new f.d(BaseActivity.this);
            builder.f(message).s(R.string.app_name)
                    .r(p_2.LIGHT).n(R.string.strOK).b(false).q();
        }
    };

    public static AlertDialog.Builder alertBuilder;

    public static void showAlert(String msg, Context context) {
        showAlertDialog(msg, context, false);
    }

    /**
     * When finish is true, the context must be an Activity, because it is cast to one and finished
     * after OK is pressed.
     */
    public static void showAlertDialog(String msg, Context context, boolean finish) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.d(false);
        builder.h(msg);
        builder.n(
                context.getString(R.string.Ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (finish)
                        ((Activity) context).finish();
                });
        // The static field keeps the most recent builder across all activities.
        alertBuilder = builder;
        alertBuilder.q();
    }

    public ProgressDialog progressDialog;

    /**
     * Reports whether any alert builder has been stored, not whether a dialog is visible now.
     */
    public boolean isAlertShowing() {
        return alertBuilder != null;
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress() {
        // One dialog is created lazily and reused for every later call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Dismissal is always posted to the UI thread, so this may be called from any thread.
        Thread thread = new Thread(() -> BaseActivity.this.runOnUiThread(() -> {
            if (progressDialog != null)
                progressDialog.dismiss();
        }));
        thread.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {

        // Unregistering in onPause and registering in onResume limits broadcast popups to the
        // resumed activity.
        a.b(this).e(messageReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        a.b(this).c(messageReceiver, new IntentFilter("PN_MSG"));

    }
}
