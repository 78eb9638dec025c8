/*
 * Recolours a drawable in place and returns it, or returns null for null. mutate() first keeps the
 * change from reaching drawables sharing its state, and GradientDrawables get a fill colour
 * instead of a filter.
 */
package drawable.tint;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableTintUtils {
    public static Drawable tintDrawable(Drawable drawable, int color){
        if (drawable==null){
            return null;
        }
        drawable.mutate();
        if (drawable instanceof GradientDrawable){
            GradientDrawable grad = (GradientDrawable) drawable;
            grad.setColor(color);
            return grad;
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setTint(color);
            return drawable;
        }
    }
}
