/*
 * Builds AppCompat alert dialogs in one style and sends button presses back to the caller as
 * string values. Each factory casts the fragment or context to one of the listener interfaces
 * declared at the bottom, so a caller that lacks them fails with ClassCastException while the
 * dialog is built. The value given for a button is passed back unchanged when that button is
 * pressed. createCallbackDialog, createOkCancelDialog and createOkDialog return the dialog
 * unshown, or null for a null context. createTextOkDialog shows its dialog at once, and
 * showMessageDialog shows one and returns nothing.
 */
package com.bridevan.custom.messages;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.address2.ProgressFragment;

public class DialogHelper {
   /**
    * Holds only the dialog most recently shown by showMessageDialog. Each call overwrites it, and
    * no other method here sets it.
    */
   static AlertDialog dialog;

   // The fragment must implement DialogActionListener.
   public static AlertDialog createCallbackDialog(Context context, ProgressFragment fragment, int textId, int positiveTextId, int negativeTextId, String positiveValue, String negativeValue) {
      AlertDialog result;
      if (context == null) {
         result = null;
      } else {
         // A null fragment casts to null without error, and the click handlers then do nothing. A
         // non-null fragment that lacks DialogActionListener throws here.
         final DialogHelper.DialogActionListener actionListener = (DialogHelper.DialogActionListener)fragment;
         // Because of setCancelable(false), neither the back key nor an outside tap can dismiss
         // this dialog, so one of the two buttons must be pressed.
         result = (new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)).setMessage(textId).setCancelable(false).setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               if (actionListener != null) {
                  actionListener.onPositive(positiveValue);
               }

            }
         }).setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               if (actionListener != null) {
                  actionListener.onNegative(negativeValue);
               }

            }
         }).create();
      }

      return result;
   }

   // The context must implement OkListener and CancelListener.
   public static AlertDialog createOkCancelDialog(Context context, int textId, String okValue, String cancelValue) {
      AlertDialog result;
      if (context == null) {
         result = null;
      } else {
         // The same context is cast twice, so it must implement both interfaces even if only one
         // button is ever used.
         final DialogHelper.OkListener okListener = (DialogHelper.OkListener)context;
         final DialogHelper.CancelListener cancelListener = (DialogHelper.CancelListener)context;
         // Unlike createCallbackDialog, this dialog stays cancelable. Dismissing it with the back
         // key or an outside tap calls neither listener.
         result = (new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)).setMessage(textId).setPositiveButton(R.string.otp_alert_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               if (okListener != null) {
                  okListener.onOk(okValue);
               }

            }
         }).setNegativeButton(R.string.otp_alert_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               if (cancelListener != null) {
                  cancelListener.onCancel(cancelValue);
               }

            }
         }).create();
      }

      return result;
   }

   // The context must implement OkListener.
   public static AlertDialog createOkDialog(Context context, int textId, String okValue) {
      AlertDialog result;
      if (context == null) {
         result = null;
      } else {
         final DialogHelper.OkListener okListener = (DialogHelper.OkListener)context;
         result = (new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)).setMessage(textId).setPositiveButton(R.string.otp_alert_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
               if (okListener != null) {
                  okListener.onOk(okValue);
               }

            }
         }).create();
      }

      return result;
   }

   /**
    * The context must implement OkListener, otherwise the cast throws ClassCastException. The
    * dialog is shown as it is created.
    */
   public static AlertDialog createTextOkDialog(Context context, String text, String okValue) {
      final DialogHelper.OkListener okListener = (DialogHelper.OkListener)context;
      // show() both creates and displays the dialog and then returns it, so the caller receives a
      // dialog that is already on screen.
      return (new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)).setMessage(text).setPositiveButton(R.string.otp_alert_ok_btn, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            if (okListener != null) {
               okListener.onOk(okValue);
            }

         }
      }).show();
   }

   public static void showMessageDialog(String message, String title, Context context) {
      if (context != null) {
         // The OK handler is empty, so pressing the button only dismisses the dialog, as any
         // AlertDialog button does.
         dialog = (new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)).setMessage(message).setTitle(title).setPositiveButton(R.string.otp_alert_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
         }).create();
         dialog.show();
      }

   }

   public interface CancelListener {
      void onCancel(String value);
   }

   /**
    * Called with the value passed to createCallbackDialog for whichever button was pressed.
    */
   public interface DialogActionListener {
      void onNegative(String value);

      void onPositive(String value);
   }

   public interface OkListener {
      void onOk(String value);
   }
}
