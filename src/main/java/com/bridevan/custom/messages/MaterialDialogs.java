package com.bridevan.custom.messages;

import android.content.Context;

import com.bridevan.lycaepin.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Every method uses the LIGHT theme and the otp_alert_ok_btn label and returns nothing, so callers
 * keep no reference to the dialog. The Cancelable variants pass the flag to cancelable().
 */
public class MaterialDialogs {
   public static void showMessage(Context context, int textId) {
      (new MaterialDialog.Builder(context)).theme(Theme.LIGHT).content(textId).positiveText(R.string.otp_alert_ok_btn).show();
   }

   public static void showMessageCancelable(Context context, int textId, boolean cancelable) {
      (new MaterialDialog.Builder(context)).theme(Theme.LIGHT).content(textId).positiveText(R.string.otp_alert_ok_btn).cancelable(cancelable).show();
   }

   public static void showText(Context context, String text) {
      (new MaterialDialog.Builder(context)).theme(Theme.LIGHT).content(text).positiveText(R.string.otp_alert_ok_btn).show();
   }

   public static void showTextCancelable(Context context, String text, boolean cancelable) {
      (new MaterialDialog.Builder(context)).theme(Theme.LIGHT).content(text).positiveText(R.string.otp_alert_ok_btn).cancelable(cancelable).show();
   }
}
