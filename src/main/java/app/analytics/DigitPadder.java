/*
 * Prefixes one zero to numbers up to 9, so 7 gives "07".
 */
package app.analytics;

public class DigitPadder {
    public static String padTwoDigits(int num) {
        return (num > 9) ? String.valueOf(num) : "0" + num;
    }
}
