/*
 * Draws decorative images along the bottom edge of a shared note's background, in three slots for
 * the left corner, right corner and center. changeBackGroundModel looks the id up through
 * ShareResFinder and fills each slot from a downloaded file or a bundled drawable, then
 * invalidates. onDraw anchors every non-null slot to the bottom of the view at natural size, with
 * no overlap checks. Detaching recycles the three bitmaps, and draws skip recycled ones afterward.
 */
package com.hihonor.notes.note.edit.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import share.res.ShareData;
import share.res.ShareResFinder;

public class BackgroundCornerShareImagesView extends View {


    /**
     * Null means the position is empty; slots are set by changeBackGroundModel and recycled on
     * detach.
     */
    private Bitmap bottomLeftBitmap;
    private Bitmap bottomRightBitmap;
    private Bitmap bottomCenterBitmap;
    /**
     * Anti-aliased paint used for every bitmap this view draws.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public BackgroundCornerShareImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears all three slots; used when the id has no share background.
     */
    private void changeToNormalModel() {
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidSeaModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_1_sea);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidMountainModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_2_mountain);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToBusinessColor1Model() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_business_03_phone_top);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidDesertModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_3_desert);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidForestModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_4_forest);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidTravelModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_solid_color_5_travel_bottom_right);
        bottomCenterBitmap = null;
    }

    private void changeToBusinessColor5Model() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_business_bg_3_down);
        bottomRightBitmap = null;
        bottomCenterBitmap = null;
    }

    private void changeToSolidMusicModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_6_music_bottom_right);
        bottomCenterBitmap = null;
    }

    private void changeToSolidDelicaciesModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_7_delicacies_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_7_delicacies_bottom_right);
        bottomCenterBitmap = null;
    }

    private void changeToSolidPetModel() {
        bottomLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_8_pet_bottom_left);
        bottomRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_solid_color_8_pet_bottom_right);
        bottomCenterBitmap = null;
    }

    private void changeToBusinessColor3Model() {
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        bottomCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_business_bg_1_down);
    }

    private void changeToBusinessColor4Model() {
        bottomLeftBitmap = null;
        bottomRightBitmap = null;
        bottomCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_business_bg_2_down);
    }

    private void loadShareCloudDetailImage(int modelId) {
    }

    /**
     * Rebuilds the three bottom slots for one id and requests a redraw. Each slot is decided on
     * its own: a null entry clears it, otherwise the image comes from a downloaded file or a
     * bundled drawable. Unlike the edit-background view, it has no top images and no large-screen
     * override.
     */
    public void changeBackGroundModel(int modelId) {
        // A null result means no share background exists for this id, which falls through to
        // clearing every slot.
        ShareData.ShareBackground shareBackground = ShareResFinder.getInstance().getBackgroundItem(modelId);
        if (shareBackground != null) {
            boolean isDarkMode = CommonUtils2.isDarkMode(HnNotePadApplication.getAppContext());
            // The cloud flag comes from BackgroundResFinder, the same source the edit-background
            // view uses, while file paths are resolved by ShareResFinder; dark mode and the flag
            // are read once for all three slots.
            boolean hasNetWorkImage = BackgroundResFinder.getInstance().isLoadBackgroundCloudImage();

            if (shareBackground.getBottomLeft() != null) {
                if (hasNetWorkImage) {
                    // The night path is chosen in dark mode and the light path otherwise;
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file,
                    // which leaves the slot empty.
                    String path = isDarkMode ? shareBackground.getBottomLeft().getNightPath() : shareBackground.getBottomLeft().getLightPath();
                    bottomLeftBitmap = BitmapFactory.decodeFile(ShareResFinder.getInstance().getSharePath(path));
                } else {
                    // Resources.getIdentifier looks the drawable up by name and returns 0 when no
                    // drawable of that name exists.
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(shareBackground.getBottomLeft().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    bottomLeftBitmap = CommonUtils2.loadResourceBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                bottomLeftBitmap = null;
            }

            // Same two-source lookup as the bottom-left slot, for the bottom-right position.
            if (shareBackground.getBottomRight() != null) {
                if (hasNetWorkImage) {
                    String path = isDarkMode ? shareBackground.getBottomRight().getNightPath() : shareBackground.getBottomRight().getLightPath();
                    bottomRightBitmap = BitmapFactory.decodeFile(ShareResFinder.getInstance().getSharePath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(shareBackground.getBottomRight().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    bottomRightBitmap = CommonUtils2.loadResourceBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                bottomRightBitmap = null;
            }

            // Same lookup for the bottom-center position.
            if (shareBackground.getBottomCenter() != null) {
                if (hasNetWorkImage) {
                    String path = isDarkMode ? shareBackground.getBottomCenter().getNightPath() : shareBackground.getBottomCenter().getLightPath();
                    bottomCenterBitmap = BitmapFactory.decodeFile(ShareResFinder.getInstance().getSharePath(path));
                } else {
                    int resId = HnNotePadApplication.getAppContext().getResources().getIdentifier(shareBackground.getBottomCenter().getLocalDrawableId(),
                            "drawable", HnNotePadApplication.getAppContext().getPackageName());
                    bottomCenterBitmap = CommonUtils2.loadResourceBitmap(HnNotePadApplication.getAppContext().getResources(), resId);
                }
            } else {
                bottomCenterBitmap = null;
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
     * The left, right and center bitmaps are all recycled here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap(bottomLeftBitmap);
        recycleBitmap(bottomRightBitmap);
        recycleBitmap(bottomCenterBitmap);
    }

    /**
     * Skips null slots and bitmaps already recycled.
     */
    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each image keeps its natural size with its bottom edge on the view's bottom; the order
        // is left, right, then center, so the center image paints over a corner image where they
        // overlap.
        if (bottomLeftBitmap != null) {
            drawCornerImage(canvas, bottomLeftBitmap, 0, getHeight() - bottomLeftBitmap.getHeight());
        }

        if (bottomRightBitmap != null) {
            // For a 1080x1920 view and a 300x200 bitmap the top-left point is (780, 1720).
            drawCornerImage(canvas, bottomRightBitmap, getWidth() - bottomRightBitmap.getWidth(), getHeight() - bottomRightBitmap.getHeight());
        }

        if (bottomCenterBitmap != null) {
            // Example: a 1080-wide view and a 700-wide bitmap give a left edge of 190.
            float leftCenter = (getWidth() - bottomCenterBitmap.getWidth()) / 2f;
            drawCornerImage(canvas, bottomCenterBitmap, leftCenter, getHeight() - bottomCenterBitmap.getHeight());
        }

    }


    /**
     * Skips null and recycled bitmaps, so a draw after detach paints nothing until new bitmaps are
     * loaded.
     */
    private void drawCornerImage(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

}
