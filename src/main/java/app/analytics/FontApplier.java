package app.analytics;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Builds typefaces from assets and applies them to text views.
 */
public class FontApplier {

    // An application context
    private Context context;
    // An instance of the FontApplier. Used by the getInstance method
    private static FontApplier instance;
    /**
     * @param context An application context
     */
    public FontApplier(Context context) {
        this.context = context;
    }

    /**
     * Loads the file from assets on every call; nothing is cached.
     */
    private Typeface createTypeface(int weight) {
        String typeface;

        // Only weight 3 uses the bold face
        switch (weight) {
            case 0:
                typeface = "robotocondensedregular.ttf";
                break;

            case 1:
                typeface = "robotocondensedregular.ttf";
                break;

            case 3:
                typeface = "robotocondensedbold.ttf";
                break;

            default:
                typeface = "robotocondensedregular.ttf";
                break;
        }
        // The files live under the "typefaces" asset folder; a missing file makes creation fail
        // with a runtime exception.
        return Typeface.createFromAsset(context.getAssets(), "typefaces/" + typeface);
    }

    /**
     * @param context An application context
     * @return The created instance
     */
    public static FontApplier getInstance(Context context) {
        // The first context passed is kept; contexts given in later calls are ignored.
        if (instance == null)
            instance = new FontApplier(context);
        return instance;
    }

    /**
     * @param typeWeight The weight of the type face to create; 3 gives the bold face, any other value the regular one
     * @param view The View to apply the new font to
     */
    public void applyTypeface(int typeWeight, View view) {
        Typeface typeface = createTypeface(typeWeight);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(typeface);
            // Adds subpixel text positioning on top of the existing paint flags rather than
            // replacing them.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTypeface(typeface);
            editText.setPaintFlags(editText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }else if(view instanceof Button) {
            Button button = (Button)view;
            button.setTypeface(typeface);
            button.setPaintFlags(button.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

}
