package com.bridevan.custom.components;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.analytics.AppUtils;
import app.analytics.DecimalInputFilter;
import app.network.util.ErrorReporter;

import com.bridevan.lycaepin.StyleableIds;

/**
 * Edit text that can draw a prefix in front of the typed text and limit input to a decimal number.
 */
public class LycaEditText extends AppCompatEditText
{
    /**
     * -1 means the prefix padding has not been applied yet. It is set once, to the original left
     * padding, on the first measure where a prefix exists.
     */
    float originalPaddingLeft = -1;
    boolean prefixEnabled = false;
    int integerDigits = 3;
    int decimalDigits = 2;

    public LycaEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(final AttributeSet attrs)
    {
        // Get the value of text attribute set in xml resource file.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.LycaButton);
        Typeface tf;
        if(array != null)
        {
            // Indices into StyleableIds.LycaButton: 3 enables the prefix, 1 and 0 give the
            // integer and decimal digit limits (default 3 and 2), and 2 names the font.
            prefixEnabled = array.getBoolean(3, false);
            integerDigits = array.getInt(1, 3);
            decimalDigits = array.getInt(0, 2);
                    try
                    {
                        String fontName = array.getString(2);
                        fontName = AppUtils.getFontFileName(fontName);
                        tf = Typeface.createFromAsset(getContext().getAssets(), "typefaces/" + fontName);
                        if (tf != null) {
                            this.setTypeface(tf);
                        }
                    }catch(RuntimeException e)
                    {
                        ErrorReporter.logException(e);
                    }

            if(prefixEnabled) {
                // An empty prefix still becomes a single space in the tag, so a small gap is
                // reserved and drawn.
                setPrefixAndFilter("",integerDigits,decimalDigits);
            }
            array.recycle();
        }

    }

    // Shifts the text start past the prefix drawn in onDraw, for the prefix set last.
    private void adjustPaddingForPrefix()
    {
        // The tag holds the prefix with its trailing space. Null means no prefix, and the padding
        // is left unchanged.
        String prefix = (String) this.getTag();
        if (prefix != null)
        {
            final int N = prefix.length();
            float[] widths = new float[N];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (int i = 0; i < N; i++)
            {
                textWidth += widths[i];
            }

            // originalPaddingLeft is where onDraw draws the prefix.
            // The new padding adds the prefix width after it, e.g. 16 px + 40 px gives 56 px.
            if (this.originalPaddingLeft == -1)
            {
                this.originalPaddingLeft = getCompoundPaddingLeft();
            }
            setPadding((int) (this.originalPaddingLeft + textWidth), getPaddingTop(), getPaddingRight(),
                    getPaddingBottom());
        }
    }

    private void applyPrefixFilter(int integerDigits, int decimalDigits)
    {
        setRawInputType(Configuration.KEYBOARD_12KEY);
        // Numeric keyboard with a decimal point. The filter then caps the digits before and after
        // the point.
        setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] { new DecimalInputFilter(integerDigits, decimalDigits) });
    }

    public void setPrefixAndFilter(String prefix,int integerDigits,int decimalDigits)
    {
        // The trailing space keeps the drawn prefix from touching the typed text.
        setTag(prefix + " ");
        requestLayout();
        if(prefixEnabled) {
            applyPrefixFilter(integerDigits,decimalDigits);
        }
    }

    public String getPrefixText()
    {
        // The prefix is only drawn and never part of the text, so the text is returned unchanged.
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        String prefix = (String) this.getTag();
        if (prefix != null)
        {
            // Drawn at the original left padding, on the first line's baseline.
            canvas.drawText(prefix, this.originalPaddingLeft, this.getLineBounds(0, null), this.getPaint());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after every measure, so the padding follows a prefix set later.
        adjustPaddingForPrefix();
    }

    public void setPrefix(String prefix)
    {
        // Null removes the drawn prefix.
        if(prefix == null) {
            setTag(null);
        } else {
            setTag(prefix + " ");
        }
        requestLayout();

        if(prefixEnabled) {
            applyPrefixFilter(integerDigits,decimalDigits);
        }
    }
}
