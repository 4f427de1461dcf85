package app.ui.layout;

import android.os.Build;
import android.view.View;

public class ViewLayoutUtils {
    /** Returns whether the view has a layout */
    public static boolean isViewLaidOut(View view) {
        // Before Android P, a non-zero width and height is taken to mean the view has been laid
        // out.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? view.isLaidOut() : view.getWidth() > 0 && view.getHeight() > 0;
    }
}
