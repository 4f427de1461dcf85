/*
 * Radio button that takes its font from the app's assets, named by an attribute in layout XML. The
 * constructor passes the XML attributes to applyFontAttributes. That method reads index 2 as the
 * font name, converts it with AppUtils.getFontFileName, and loads "typefaces/" plus that file
 * name. Any RuntimeException thrown along the way is logged, and the default typeface stays.
 */
package com.bridevan.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.analytics.AppUtils;
import app.network.util.ErrorReporter;

import com.bridevan.lycaepin.StyleableIds;

public class LycaRadioButton extends AppCompatRadioButton
{

    public LycaRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFontAttributes(attrs);
    }

    private void applyFontAttributes(final AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.LycaButton);
        // Only attributes present in XML or a style are counted, so the loop never sees an unset
        // font index.
        final int N = array.getIndexCount();
        for (int i = 0; i < N; ++i) {
            final int index = array.getIndex(i);
            switch (index) {
                // font name attribute
                case 2:
                    try {
                        String fontName = array.getString(index);
                        fontName = AppUtils.getFontFileName(fontName);
                        final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "typefaces/" + fontName);
                        if (tf != null) {
                            this.setTypeface(tf);
                        }
                    }
                    catch (RuntimeException e) {
                        ErrorReporter.logException(e);
                    }
                    break;
            }
        }
        // Recycling must come last, because the array is invalid once returned.
        array.recycle();
    }
}
