package app.analytics;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * This will validate the decimals in the edit text fields.
 */
public class DecimalInputFilter implements InputFilter {

    private int maxIntegerDigits = 0;
    private int maxDecimalDigits = 0;

    /**
     * @param maxIntegerDigits This will give the maximum length before the decimal point.
     * @param maxDecimalDigits This will give the maximum length after the decimal point.
     */
    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    /* (non-Javadoc)
	 * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
	 */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder sb = new StringBuilder(dest);
        // Checks the text as it would be after the edit, not just the typed characters.
        sb.replace(dstart, dend, source.subSequence(start, end).toString());

        // Example for 3 and 2: "123.45", ".5" and "" pass, while "0.5" and "1234" fail.
        // maxIntegerDigits must be at least 1, or {0,-1} is not a valid pattern.
        String regex = "(([1-9]{1})([0-9]{0," + (maxIntegerDigits - 1) + "})?)?(\\.[0-9]{0," + maxDecimalDigits + "})?";

        if (!sb.toString().matches(regex)) {

            // A deletion that would leave invalid text keeps the removed characters, and rejected
            // input is dropped. Returning null accepts the edit.
            if (source.length() == 0)
                return dest.subSequence(dstart, dend);
            else
                return "";
        }

        return null;
    }
}
