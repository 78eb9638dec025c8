/*
 * Builds a cover image by putting a page bitmap underneath a cover-art drawable. loadCoverArt
 * picks the art by paper type. Each compose method then creates a blank ARGB_8888 bitmap the size
 * of that art, draws the page scaled into a rounded, offset window, and draws the art over the
 * whole bitmap, so any transparent part of the art shows the page. The two compose methods differ
 * only in window size, and both return null when the art is not a BitmapDrawable.
 */
package paper.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.notepad.R;

public class CoverArtRenderer {
    private Context context;
    /**
     * Raw pixel values, applied on a canvas that has the art's own pixel size and no density
     * scaling.
     */
    private int smallCornerRadius = 12;
    private int largeCornerRadius = 24;
    /**
     * Top-left corner of the page window inside the art bitmap.
     */
    private int offsetX = 18;
    private int offsetY = 16;
    private int landscapeWidth = 362;
    private int landscapeHeight = 494;
    /**
     * The portrait pair gives a 494x362 window and the landscape pair a 362x494 window.
     */
    private int portraitWidth = 494;
    private int portraitHeight = 362;

    public CoverArtRenderer(Context context){
        this.context = context;
    }

    public Bitmap composePortraitCover(Bitmap baseBitmap, int customPaperType){
        Bitmap bitmapResult = loadCoverArt(customPaperType);
        Bitmap bitmap = null;
        if(bitmapResult != null){
            // The result takes the art's pixel size, so the art is drawn 1:1 and the window
            // offsets are measured in art pixels.
            bitmap = Bitmap.createBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (bitmap != null) {
            // Matching densities keeps drawBitmap from rescaling the art when it is painted onto
            // the result.
            bitmapResult.setDensity(bitmap.getDensity());
            Canvas paperCanvas = new Canvas(bitmap);
            // The save/restore pair limits the translation and clip to the page, so the art drawn
            // after restore sits at the origin and covers the whole bitmap unclipped.
            paperCanvas.save();
            paperCanvas.translate(offsetX, offsetY);
            Path path = new Path();
            // addRoundRect takes x/y radius pairs clockwise from the top-left, so the left corners
            // get radius 12 and the right corners get 24.
            path.addRoundRect(new RectF(0, 0, portraitWidth, portraitHeight), new float[] {smallCornerRadius, smallCornerRadius, largeCornerRadius, largeCornerRadius,
                    largeCornerRadius, largeCornerRadius, smallCornerRadius, smallCornerRadius}, Path.Direction.CW);
            paperCanvas.clipPath(path);
            // Scaled without filtering to exactly the window size, which stretches the page if its
            // aspect ratio differs.
            Bitmap paperBg = Bitmap.createScaledBitmap(baseBitmap, portraitWidth, portraitHeight, false);
            paperCanvas.drawBitmap(paperBg, 0, 0, null);
            paperCanvas.restore();
            paperCanvas.drawBitmap(bitmapResult, 0, 0, null);
        }
        return bitmap;
    }

    public Bitmap composeLandscapeCover(Bitmap baseBitmap, int customPaperType){
        Bitmap bitmapResult = loadCoverArt(customPaperType);
        Bitmap bitmap = null;
        if(bitmapResult != null){
            bitmap = Bitmap.createBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (bitmap != null) {
            bitmapResult.setDensity(bitmap.getDensity());
            Canvas paperCanvas = new Canvas(bitmap);
            paperCanvas.save();
            paperCanvas.translate(offsetX, offsetY);
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, landscapeWidth, landscapeHeight), new float[] {smallCornerRadius, smallCornerRadius, largeCornerRadius, largeCornerRadius,
                    largeCornerRadius, largeCornerRadius, smallCornerRadius, smallCornerRadius}, Path.Direction.CW);
            paperCanvas.clipPath(path);
            Bitmap paperBg = Bitmap.createScaledBitmap(baseBitmap, landscapeWidth, landscapeHeight, false);
            paperCanvas.drawBitmap(paperBg, 0, 0, null);
            paperCanvas.restore();
            paperCanvas.drawBitmap(bitmapResult, 0, 0, null);
        }
        return bitmap;
    }

    /**
     * Type 0 selects note_cover_art_custom; every other value, negative ones included, selects
     * note_cover_art_custom_land.
     */
    public Bitmap loadCoverArt(int customPaperType) {
        Drawable drawable = null;
        if(customPaperType == 0){
            drawable = context.getResources().getDrawable(R.drawable.note_cover_art_custom);
        }else {
            drawable = context.getResources().getDrawable(R.drawable.note_cover_art_custom_land);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
    }
}
