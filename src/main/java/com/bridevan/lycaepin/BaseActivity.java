/*
 * Base for the app's activities. While an activity is resumed, it listens on LocalBroadcastManager
 * for PN_MSG broadcasts and shows each message in a dialog that can only be closed with OK. It
 * also offers helpers for one reusable progress dialog per activity and for OK-only alerts. The
 * alert state is held in a static field, so it is shared by all activities rather than kept per
 * instance.
 */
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import app.analytics.AppLog;

public class BaseActivity extends AppCompatActivity {


    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "message" string extra and shows it in a light-themed dialog titled with
            // the app name, which only its OK button closes.
            String message = intent.getStringExtra("message");
            AppLog.logVerbose("receiver", "Got message: " + message);
            MaterialDialog.Builder builder =
                    new MaterialDialog.Builder(BaseActivity.this);
            builder.content(message).title(R.string.app_name)
                    .theme(Theme.LIGHT).positiveText(R.string.strOK).cancelable(false).show();
        }
    };

    public static AlertDialog.Builder alertBuilder;

    public static void showAlert(String msg, Context context) {
        showAlertDialog(msg, context, false);
    }

    /**
     * When finish is true, the context must be an Activity, because it is cast on OK to close that
     * screen.
     */
    public static void showAlertDialog(String msg, Context context, boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(
                context.getString(R.string.Ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Clearing the field is what makes isAlertShowing report false again.
                    alertBuilder = null;
                    if (finish)
                        ((Activity) context).finish();
                });
        // The static field keeps the most recent builder across all activities until its OK is
        // pressed.
        alertBuilder = builder;
        alertBuilder.show();
    }

    public ProgressDialog progressDialog;

    /**
     * Reports whether the last alert shown through showAlertDialog is still waiting for its OK.
     */
    public boolean isAlertShowing() {
        return alertBuilder != null;
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress() {
        if (progressDialog == null) {
            // Created on the first call only. Later calls reuse the same dialog and just show it
            // again.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Posts the dismiss to the UI thread from a new thread, so it happens after this method
        // returns. The field stays set afterwards, so isProgressShowing depends on isShowing
        // alone.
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

        // Paired with the registration in onResume, so messages that arrive while the activity is
        // paused are not shown by it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("PN_MSG"));

    }
}
