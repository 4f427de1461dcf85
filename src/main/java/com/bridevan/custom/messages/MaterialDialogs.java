package com.bridevan.custom.messages;

import android.content.Context;

import com.bridevan.lycaepin.R;

import i.a.a.f;
import i.a.a.p_2;

/**
 * Every method uses the LIGHT theme and the otp_alert_ok_btn label and returns nothing, so callers
 * keep no reference to the dialog. The Cancelable variants pass the flag to b().
 */
public class MaterialDialogs {
   public static void showMessage(Context context, int textId) {
      (new f.d(context)).r(p_2.LIGHT).d(textId).n(R.string.otp_alert_ok_btn).q();
   }

   public static void showMessageCancelable(Context context, int textId, boolean cancelable) {
      (new f.d(context)).r(p_2.LIGHT).d(textId).n(R.string.otp_alert_ok_btn).b(cancelable).q();
   }

   public static void showText(Context context, String text) {
      (new f.d(context)).r(p_2.LIGHT).f(text).n(R.string.otp_alert_ok_btn).q();
   }

   public static void showTextCancelable(Context context, String text, boolean cancelable) {
      (new f.d(context)).r(p_2.LIGHT).f(text).n(R.string.otp_alert_ok_btn).b(cancelable).q();
   }
}
