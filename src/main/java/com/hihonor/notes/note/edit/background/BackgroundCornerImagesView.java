/*
 * Draws decorative images at the corners and top center of a note's edit background, chosen per
 * background id. changeBackGroundModel fills five bitmap slots from a detail item found by
 * BackgroundResFinder. Each slot is read either from a downloaded file in its light or dark
 * variant or from a bundled drawable looked up by name, and the view is then invalidated. onDraw
 * paints the two bottom slots first and records their rectangles, so each top corner is drawn only
 * when it does not intersect a bottom image; the top-center image is drawn last without that
 * check. Detaching recycles all five bitmaps, and later draws skip recycled ones.
 */
package com.hihonor.notes.note.edit.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCornerImagesView extends View {


    /**
     * Each slot holds the image for one position, and null means nothing is drawn there; slots are
     * replaced by changeBackGroundModel and recycled on detach.
     */
    private Bitmap topLeftBitmap;
    private Bitmap topRightBitmap;
    private Bitmap bottomLeftBitmap;
    private Bitmap bottomRightBitmap;
    private Bitmap topCenterBitmap;
    /**
     * Anti-aliased paint used only by drawCornerImage, which draws the top-center image; the
     * bottom and top corner images are drawn with a null paint.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rectangles of the bottom images drawn in the current frame, cleared at the start of every
     * onDraw and read by isOverlapping; it only ever holds bottom-left and bottom-right
     * rectangles.
     */
    private final List<Rect> drawnRects = new ArrayList<>();

    public BackgroundCornerImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void changeToBlueColorModel() {
        topLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_01_phone_top);
        topRightBitmap = null;
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToBusinessColor1Model() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_03_phone_top);
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToBusinessColor2Model() {
        topLeftBitmap = null;
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_04_phone_top);
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToBusinessColor3Model() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_1_top);
    }

    private void changeToBusinessColor4Model() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_2_top);
    }

    private void changeToBusinessColor5Model() {
        topLeftBitmap = null;
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_3_top);
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToGreenColorSeaModel() {
        topLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_02_phone_top);
        topRightBitmap = null;
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    /**
     * Empties every slot, so the view draws nothing; used when the id has no detail item.
     */
    private void changeToNormalModel() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToSolidDelicaciesModel() {
        topLeftBitmap = null;
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_7_delicacies_top_right);
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_7_delicacies_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_7_delicacies_bottom_right);
        topCenterBitmap = null;
    }

    private void changeToSolidDesertModel() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_3_desert);
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToSolidForestModel() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_4_forest);
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToSolidMountainModel() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_2_mountain);
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToSolidMusicModel() {
        topLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_top_left);
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_top_right);
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_bottom_right);
        topCenterBitmap = null;
    }

    private void changeToSolidPetModel() {
        topLeftBitmap = null;
        topRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_8_pet_top_right);
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_8_pet_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_8_pet_bottom_right);
        topCenterBitmap = null;
    }

    private void changeToSolidSeaModel() {
        topLeftBitmap = null;
        topRightBitmap = null;
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_1_sea);
        bottomRightBitmap = null;
        topCenterBitmap = null;
    }

    private void changeToSolidTravelModel() {
        topLeftBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_top_left);
        topRightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_top_right);
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_bottom_right);
        topCenterBitmap = null;
    }

    /**
     * Rebuilds all five slots for one background id and requests a redraw. Each slot is set on its
     * own: a null entry in the detail item clears the slot, otherwise the bitmap comes from a
     * downloaded file when the cloud-image flag is set and from a bundled drawable when it is not.
     */
    public void changeBackGroundModel(int modelId) {

        // A null result means the finder knows no item for this id, which falls through to
        // clearing every slot.
        BackgroundImageRes.DetailItem detailItem = BackgroundResFinder.getInstance().findBackgroundDetailItem(modelId);
        if (detailItem != null) {
            // Dark mode and the cloud flag are read once, so all five slots use the same variant
            // and the same source within one call.
            boolean isDarkMode = CommonUtils2.isDarkMode(HnNotePadApplication.getAppContext());
            boolean hasNetWorkImage = BackgroundResFinder.getInstance().isLoadBackgroundCloudImage();


            if (detailItem.getTopLeft() != null) {
                if (hasNetWorkImage) {
                    // The night path is used in dark mode and the light path otherwise, and
                    // buildFullPath turns it into the file location; BitmapFactory.decodeFile
                    // returns null when the file is missing or cannot be decoded, which leaves the
                    // slot empty.
                    String path = isDarkMode ? detailItem.getTopLeft().getNightPath() : detailItem.getTopLeft().getLightPath();
                    topLeftBitmap = BitmapFactory.decodeFile(BackgroundResFinder.getInstance().buildFullPath(path));

                } else {
                    // The bundled image is found by resource name among the app's drawables;
                    // Resources.getIdentifier returns 0 when no drawable of that name exists.
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(detailItem.getTopLeft().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    topLeftBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                topLeftBitmap = null;
            }


            // Same two-source lookup as the top-left slot, for the top-right position.
            if (detailItem.getTopRight() != null) {
                if (hasNetWorkImage) {
                    String path = isDarkMode ? detailItem.getTopRight().getNightPath() : detailItem.getTopRight().getLightPath();
                    topRightBitmap = BitmapFactory.decodeFile(BackgroundResFinder.getInstance().buildFullPath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(detailItem.getTopRight().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    topRightBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                topRightBitmap = null;
            }


            // Same lookup again for bottom-left, followed by a screen-size override.
            if (detailItem.getBottomLeft() != null) {

                if (hasNetWorkImage) {
                    String path = isDarkMode ? detailItem.getBottomLeft().getNightPath() : detailItem.getBottomLeft().getLightPath();
                    bottomLeftBitmap = BitmapFactory.decodeFile(BackgroundResFinder.getInstance().buildFullPath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(detailItem.getBottomLeft().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    bottomLeftBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(), resId);

                }

                // Large-screen layouts use a pad-specific image for background 11
                if ((CommonUtils2.isLargeScreen() || CommonUtils2.isFoldStateActive() || CommonUtils2.isLargeScreen(getContext()))) {
                    // The override runs only inside the bottom-left branch, so the detail item
                    // must define a bottom-left entry; the bitmap just loaded, from either source,
                    // is recycled before the fixed pad drawable replaces it.
                    if (modelId == 11) {
                        if (null != bottomLeftBitmap && !bottomLeftBitmap.isRecycled()) {
                            bottomLeftBitmap.recycle();
                        }
                        bottomLeftBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(),
                                R.drawable.background_business_03_pad_top);
                    }
                }
            } else {
                bottomLeftBitmap = null;
            }


            // Same lookup for the bottom-right position.
            if (detailItem.getBottomRight() != null) {
                if (hasNetWorkImage) {
                    String path = isDarkMode ? detailItem.getBottomRight().getNightPath() : detailItem.getBottomRight().getLightPath();
                    bottomRightBitmap = BitmapFactory.decodeFile(BackgroundResFinder.getInstance().buildFullPath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(detailItem.getBottomRight().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    bottomRightBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                bottomRightBitmap = null;
            }

            // Same lookup for the top-center position.
            if (detailItem.getTopCenter() != null) {
                if (hasNetWorkImage) {
                    String path = isDarkMode ? detailItem.getTopCenter().getNightPath() : detailItem.getTopCenter().getLightPath();
                    topCenterBitmap = BitmapFactory.decodeFile(BackgroundResFinder.getInstance().buildFullPath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(detailItem.getTopCenter().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    topCenterBitmap = CommonUtils2.loadBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                topCenterBitmap = null;
            }

        } else {
            changeToNormalModel();
        }

        // Schedules onDraw so the new slots appear on the next frame.
        invalidate();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Releases the pixel memory of the corner and top-center bitmaps when the view leaves the window. After this
     * they report isRecycled, and the draw paths skip them until changeBackGroundModel loads new
     * ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap(topLeftBitmap);
        recycleBitmap(topRightBitmap);
        recycleBitmap(bottomLeftBitmap);
        recycleBitmap(bottomRightBitmap);
        recycleBitmap(topCenterBitmap);
    }

    /**
     * Skips null slots and bitmaps that are already recycled.
     */
    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset each frame so overlap checks only see rectangles computed for the current view
        // size in this pass.
        drawnRects.clear();

        // Order matters: the bottom images must be drawn and recorded before the top corners are
        // tested against them, or the top corners would never be suppressed.
        drawBottomImages(canvas);
        drawTopImagesIfNotOverlap(canvas);


        if (topCenterBitmap != null) {
            // Centered with float division: a 1080-pixel-wide view and a 600-pixel bitmap give a
            // left edge of 240; the top edge is always 0.
            float topCenterLeft = (getWidth() - topCenterBitmap.getWidth()) / 2f;
            drawCornerImage(canvas, topCenterBitmap, topCenterLeft, 0);
        }
    }

    /**
     * Anchors each bottom bitmap to its corner at natural size, since each destination rectangle
     * equals the bitmap dimensions.
     */
    private void drawBottomImages(Canvas canvas) {

        if (bottomLeftBitmap != null && !bottomLeftBitmap.isRecycled()) {
            // For a 1080x2000 view and a 400x300 bitmap the rectangle is (0, 1700, 400, 2000).
            Rect bottomLeftRect = new Rect(0, getHeight() - bottomLeftBitmap.getHeight(), bottomLeftBitmap.getWidth(), getHeight());
            canvas.drawBitmap(bottomLeftBitmap, null, bottomLeftRect, null);
            drawnRects.add(bottomLeftRect);
        }

        if (bottomRightBitmap != null && !bottomRightBitmap.isRecycled()) {
            // Right-aligned: in the same view a 500x350 bitmap gets the rectangle (580, 1650,
            // 1080, 2000).
            Rect bottomRightRect = new Rect(getWidth() - bottomRightBitmap.getWidth(), getHeight() - bottomRightBitmap.getHeight(), getWidth(), getHeight());
            canvas.drawBitmap(bottomRightBitmap, null, bottomRightRect, null);
            drawnRects.add(bottomRightRect);
        }
    }


    /**
     * Draws at the given top-left point with the anti-aliased paint, skipping null or recycled
     * bitmaps.
     */
    private void drawCornerImage(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    /**
     * Top corners are tested only against the bottom rectangles, not against each other or the
     * top-center image, and a corner that overlaps is left out entirely.
     */
    private void drawTopImagesIfNotOverlap(Canvas canvas) {

        if (topLeftBitmap != null && !topLeftBitmap.isRecycled()) {

            Rect topLeftRect = new Rect(0, 0, topLeftBitmap.getWidth(), topLeftBitmap.getHeight());

            // Example: in a 1080x1000 view with a bottom-left rectangle (0, 700, 400, 1000), a
            // 400x800 top-left image spans (0, 0, 400, 800) and is not drawn; at 700 pixels tall
            // it would only touch the edge and would be drawn.
            if (!isOverlapping(topLeftRect)) {
                canvas.drawBitmap(topLeftBitmap, null, topLeftRect, null);
            }
        }

        if (topRightBitmap != null && !topRightBitmap.isRecycled()) {
            Rect topRightRect = new Rect(getWidth() - topRightBitmap.getWidth(), 0, getWidth(), topRightBitmap.getHeight());

            if (!isOverlapping(topRightRect)) {
                canvas.drawBitmap(topRightBitmap, null, topRightRect, null);
            }
        }

    }


    /**
     * Returns true at the first recorded rectangle sharing interior area; Rect.intersects treats
     * rectangles that only touch along an edge as not intersecting, and an empty list gives false.
     */
    private boolean isOverlapping(Rect rect) {
        for (Rect drawnRect : drawnRects) {
            if (Rect.intersects(rect, drawnRect)) {
                return true;
            }
        }
        return false;
    }

}
