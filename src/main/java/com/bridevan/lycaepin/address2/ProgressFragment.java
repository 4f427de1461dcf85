package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bridevan.lycaepin.R;

import app.network.util.ErrorReporter;

/**
 * Base fragment that shows and hides a single shared progress dialog.
 */
public class ProgressFragment extends androidx.fragment.app.Fragment {

    public ProgressDialog progressDialog;

    /**
     * Posts the dismissal to the UI thread from a new thread. A NullPointerException from getActivity() or
     * runOnUiThread is logged, not thrown.
     */
    public void hideProgressDialog() {
        // Cleared at once, so a show that comes before the dismissal runs builds a new dialog,
        // which the dismissal leaves alone.
        final ProgressDialog shownDialog = progressDialog;
        progressDialog = null;
        Thread progressDialogHider = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if ((shownDialog != null) && shownDialog.isShowing()) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    ErrorReporter.logException(e);
                }
            }
        });
        progressDialogHider.start();
    }

    /**
     * A null activity means no dialog. An existing dialog is reused and given the new title,
     * message and cancelable flag.
     */
    public void showProgressDialog(Activity activity, String title, String message,
                                   boolean cancelable) {
        if (activity == null) // return if activity is null since no context to work with
            return;
        if (this.progressDialog == null) {
            progressDialog = new ProgressDialog(activity, R.style.progressDialogStyle);
        }
        if (this.progressDialog != null) {
            // Set Title and other properties
            this.progressDialog.setTitle(title);
            this.progressDialog.setMessage(message);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(cancelable);
            // Now show the dialog
            this.progressDialog.show();
        }

    }

    /**
     * Indeterminate dialog with empty title and message.
     */
    public void showProgress(Activity activity, boolean cancelable) {
        showProgressDialog(activity, "", "", cancelable);
    }
}
