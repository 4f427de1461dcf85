/*
 * Text view that loads its font from assets and can show its text behind a stored prefix.
 * applyAttributes reads index 3 as the prefix switch and index 2 as the font name. setPrefix only
 * stores the string. setPrefixText writes prefix plus text, and getPrefixText strips the prefix
 * back out. The prefix is part of the view's text rather than drawn separately.
 */
package com.bridevan.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.AppUtils;
import app.network.util.ErrorReporter;

import com.bridevan.lycaepin.StyleableIds;

public class LycaTextView extends AppCompatTextView
{
    boolean prefixEnabled = false;
    String prefix = "";

    public LycaTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(final AttributeSet attrs)
    {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.LycaButton);
        Typeface tf;
        if(array != null)
        {
            prefixEnabled = array.getBoolean(3, false);
            try
            {
                String fontName = array.getString(2);
                fontName = AppUtils.getFontFileName(fontName);
                tf = Typeface.createFromAsset(getContext().getAssets(), "typefaces/" + fontName);
                if (tf != null) {
                    this.setTypeface(tf);
                }
            }catch (RuntimeException e) {
                ErrorReporter.logException(e);
            }
            if(prefixEnabled) {
                // Starts with an empty prefix, so until a non-empty one is set, setPrefixText
                // clears the text instead of showing it.
                setPrefix("");
            }
            array.recycle();
        }
    }

    public String getPrefixText()
    {
        String s = getText().toString();
        s = s.trim();
        // Removes every occurrence of the prefix after trimming, e.g. prefix "$" and text " $12 "
        // give "12".
        return s.replace(prefix,"");
    }

    public void setFontType(String fontName)
    {
        // The name is used directly as the file name, without AppUtils.getFontFileName, and load
        // errors are not caught here.
        final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "typefaces/" + fontName);
        if (tf != null) {
            this.setTypeface(tf);
        }
    }


    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public void setPrefixText(String text)
    {
        // Nothing happens unless the prefix attribute was enabled in XML; e.g. prefix "Rs " and
        // text "50" show "Rs 50".
        if(prefixEnabled) {
            if(prefix.length() > 0) {
                this.setText(prefix + text);
            } else {
                this.setText("");
            }
        }
    }

}
