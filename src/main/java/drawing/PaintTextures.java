/*
 * Builds colour-tinted copies of a brush mark and six pencil textures read from app assets, and
 * caches them per colour. initPaintTexture must succeed first, and until it does both getters
 * throw. getLightTint gives one faint tint from a 1 MiB cache. getRandomTexture gives one of six
 * stronger tints from a 5 MiB cache, chosen by position.
 */
package drawing;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.io.IOException;
import java.io.InputStream;

public class PaintTextures {

    private static Bitmap brushMark;
    private static final String[] texturePaths = new String[]{
            "pencil/P01.png",
            "pencil/P02.png",
            "pencil/P03.png",
            "pencil/P04.png",
            "pencil/P05.png",
            "pencil/P06.png"
    };
    private static final Bitmap[] textures = new Bitmap[texturePaths.length];
    /**
     * Both caches key by the requested colour and recycle evicted entries, so a returned bitmap
     * stays usable only while its colour remains cached.
     */
    private static final BitmapCache largeCache = new BitmapCache(5 * 1024 * 1024);
    private static final BitmapCache smallCache = new BitmapCache(1024 * 1024);

    private static boolean loaded = false;

    public static Bitmap getLightTint(int color) {
        if (!loaded) {
            throw new RuntimeException("Paint texture not init");
        }
        BitmapCache cache = smallCache;
        BitmapSource bitmapSource = cache.get(color);
        if (bitmapSource == null) {
            Color argbColor = Color.valueOf(color);
            // Keeps the RGB but scales alpha to 15%, so an opaque colour gives an alpha near 38 of
            // 255.
            int newColor = Color.valueOf(argbColor.red(), argbColor.green(), argbColor.blue(), 0.15f * argbColor.alpha()).toArgb();
            Bitmap resBitmap = Bitmap.createBitmap(brushMark);
            Canvas canvas = new Canvas(resBitmap);
            // SRC_IN keeps the texture's alpha shape and replaces its pixels with the colour, so
            // transparent areas stay transparent.
            canvas.drawColor(newColor, PorterDuff.Mode.SRC_IN);
            bitmapSource = new SingleBitmapSource(resBitmap);
            cache.put(color, bitmapSource);
        }
        return bitmapSource.getBitmap(0, 0);
    }

    public static Bitmap getRandomTexture(int color, int x, int y) {
        if (!loaded) {
            throw new RuntimeException("Paint texture not init");
        }
        BitmapCache cache = largeCache;
        BitmapSource bitmapSource = cache.get(color);
        if (bitmapSource == null) {
            Color argbColor = Color.valueOf(color);
            // Same tinting with 40% of the alpha, so the pencil textures read darker than the
            // light tint.
            int newColor = Color.valueOf(argbColor.red(), argbColor.green(), argbColor.blue(), 0.4f * argbColor.alpha()).toArgb();
            Bitmap[] resBitmaps = new Bitmap[textures.length];
            for (int i = 0; i < textures.length; i++) {
                Bitmap resBitmap = Bitmap.createBitmap(textures[i]);
                Canvas canvas = new Canvas(resBitmap);
                canvas.drawColor(newColor, PorterDuff.Mode.SRC_IN);
                resBitmaps[i] = resBitmap;
            }
            bitmapSource = new RandomBitmapSource(resBitmaps);
            cache.put(color, bitmapSource);
        }
        // The same x and y always map to the same one of the six tinted textures.
        return bitmapSource.getBitmap(x, y);
    }

    public static void initPaintTexture(Context context) {
        if (context == null) {
            return;
        }
        AssetManager assets = context.getAssets();
        if (assets == null) {
            return;
        }
        try {
            try (InputStream brushFin = assets.open("brush_mark.png")) {
                brushMark = BitmapFactory.decodeStream(brushFin).copy(Bitmap.Config.ARGB_8888, true);
            }
            for (int i = 0; i < texturePaths.length; i++) {
                String texturePath = texturePaths[i];
                try (InputStream fin = assets.open(texturePath)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(fin).copy(Bitmap.Config.ARGB_8888, true);
                    textures[i] = bitmap;
                }
            }
        } catch (IOException e) {
            // An asset that fails to open leaves loaded false, so both getters keep throwing;
            // bitmaps read before the failure stay assigned.
            return;
        }
        loaded = true;
    }
}
