/*
 * Base class for the paper templates: it holds the context, the scale factor, the dark and compact
 * flags and a shared Paint, while subclasses supply drawContent. Before calling drawContent, both
 * draw and renderBitmap choose which Resources subclasses read, using the English resources for
 * right-to-left locales other than language "ug". draw paints onto a caller's canvas, while
 * renderBitmap paints into a new bitmap sized from the page parameters.
 */
package paper.template;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.writenote.PageParamsExpanded;

import java.util.Locale;

public abstract class PaperRenderer {

    // English resources, used for right-to-left locales
    protected static Resources sharedResources;

    protected final float baseScale;

    /**
     * Subclasses multiply dp sizes by this for their normal set and divide by it for their small
     * set.
     */
    protected float designScale;

    protected Context context;

    protected Resources resources;

    protected boolean darkMode;

    protected boolean compactLayout;

    protected boolean smallScale;

    protected Paint paint;

    public PaperRenderer(Context context) {
        baseScale = 1f;
        designScale = 2.58f;
        paint = new Paint();

        this.context = context;
        // Built once in a static field, so every instance shares the English resources made from
        // the first context passed in.
        if (sharedResources == null) {
            Configuration cloned = (new Configuration(context.getResources().getConfiguration()));
            cloned.setLocale(new Locale("en"));
            sharedResources = context.createConfigurationContext(cloned).getResources();
        }
    }

    protected boolean isRtlLayout() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(locale)
                == View.LAYOUT_DIRECTION_RTL;
        return isRtl && !TextUtils.equals(language, "ug");
    }

    public final void draw(Canvas canvas, float width, float height) {
        // Resolved again on every call, so a locale change takes effect on the next draw.
        if (isRtlLayout()) {
            resources = sharedResources;
        } else {
            resources = context.getResources();
        }
        drawContent(canvas, width, height);
    }

    protected abstract void drawContent(Canvas canvas, float width, float height);

    public Bitmap renderBitmap(PageParamsExpanded params, int backgroundColor) {
        int bmpWidth = CommonUtils2.dpToPx(context, params.getWidth());
        int bmpHeight = CommonUtils2.dpToPx(context, params.getHeight());

        // For ROTATION_0, a size that is wider than tall is swapped to portrait. For any other
        // rotation, a size that is taller than wide is swapped to landscape.
        if (params.getDirection() == Surface.ROTATION_0 ? bmpWidth > bmpHeight
                : bmpWidth < bmpHeight) {
            int temp = bmpHeight;
            bmpHeight = bmpWidth;
            bmpWidth = temp;
        }

        // Non-positive sizes fall back to fixed defaults, because Bitmap.createBitmap rejects a
        // zero or negative size.
        bmpWidth = bmpWidth <= 0 ? 2974 : bmpWidth;
        bmpHeight = bmpHeight <= 0 ? 4207 : bmpHeight;

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        // Unlike draw, this resolves resources only when none are set yet, so a value chosen by an
        // earlier call is kept.
        if (resources == null) {
            if (isRtlLayout()) {
                resources = sharedResources;
            } else {
                resources = context.getResources();
            }
        }
        drawContent(canvas, bmpWidth, bmpHeight);

        return bitmap;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setCompactLayout(boolean isCompact) {
        this.compactLayout = isCompact;
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }
}
