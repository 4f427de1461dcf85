/*
 * Static Android helpers with no shared state: root checks, resource lookup by name, date
 * formatting and comparison, email checks, network status, showing the keyboard and briefly
 * blocking taps on a view. isTodayOrLater gets today's date through formatCurrentDate, so both
 * sides of its comparison use the same dd/MM/yyyy form.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.DataOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class AppUtils {
    public static boolean isDeviceUnsafe(Context context) {
        // Short-circuits, so the su probe in isRooted runs only when the Crashlytics check returns
        // false.
        return com.google.firebase.crashlytics.internal.common.CommonUtils.isRooted(context) || isRooted();
    }

    /**
     * Treats a successful launch of su as root. Once exec returns, it writes two lines, closes the
     * input, waits for exit and reports true whatever the exit code. Any exception, such as su not
     * being found, gives false.
     */
    private static boolean isRooted() {
        try {
            Process p = Runtime.getRuntime().exec("su", null, new File("/"));
            DataOutputStream dos = new DataOutputStream(p.getOutputStream());
            dos.writeBytes("rootdevice\n");
            dos.writeBytes("detected\n");
            dos.close();
            p.waitFor();
            p.destroy();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * The years completed from birth to today: the years between the two dates, less one before
     * this year's birthday. Born 15/06/2000 and checked on 14/06/2018, this gives 17.
     */
    public static int completedYears(Calendar birth, Calendar today) {
        // Month and day fold into month*100+day, which sorts by month then day because a day never
        // reaches 100. With zero-based months, 14 June is 514 and 15 June is 515, so one year is
        // taken off.
        return today.get(Calendar.YEAR) - birth.get(Calendar.YEAR) - (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
    }

    public static String formatCurrentDate(String toFormat) {
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat(toFormat);

        return format.format(today);
    }

    public static String getFontFileName(String codeFontStyle) {
        // A switch on a null String throws NullPointerException, so null is mapped to the regular
        // font first.
        if (codeFontStyle == null) {
            return "robotocondensedregular.ttf";
        }

        switch (codeFontStyle) {
            case "1":
                return "robotocondensedbold.ttf";
            case "0":
            default:
                return "robotocondensedregular.ttf";
        }
    }

    public static String getStringResource(Context context, String name) {
        // If no string has that name, getIdentifier gives 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(context.getPackageName() + ":string/" + name, null, null));
    }

    public static boolean isBlank(String str) {
        // True for null, empty and whitespace-only input.
        return str == null || "".equals(str.trim());
    }

    public static void showKeyboard(Context context, EditText field) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean matchesEmailPattern(CharSequence input) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." +
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$");

        if (input == null) {
            return false;
        }

        return EMAIL_ADDRESS_PATTERN.matcher(input).matches();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isTodayOrLater(String date) {
        // A null date throws NullPointerException here; empty or blank input returns false.
        if (date.isEmpty() || date.trim().equals("")) {
            return false;
        }
        // Both strings are parsed with this pattern, so each becomes midnight in the default time
        // zone and only the day counts. Parsing is lenient, so "31/02/2020" rolls over to 2 March
        // 2020.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String dateToday = formatCurrentDate("dd/MM/yyyy");
        try {
            Date dte = format.parse(date);
            Date now = format.parse(dateToday);


            // A later date returns true and the same day returns true through the equal-time
            // branch. An earlier date or an unparsable string returns false.
            if (now.compareTo(dte) < 0) {
                return true;
            }
            if (dte.compareTo(now) == 0) {
                if (dte.getTime() < now.getTime()) {
                    return true;
                }
                else if (dte.getTime() == now.getTime()) {
                    return true;
                }
                return false;
            }
            else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void disableTemporarily(View v) {
        // Returning early on an already blocked view keeps a second call from scheduling another
        // restore.
        if (!v.isClickable()) return;

        v.setClickable(false);
        v.setEnabled(false);
        // Restores both flags about one second later, posted to the view's message queue.
        v.postDelayed(() -> {
            v.setClickable(true);
            v.setEnabled(true);
        }, 1000);
    }
}
