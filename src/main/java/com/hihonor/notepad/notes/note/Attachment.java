/*
 * Shows one note element as a calendar event card, a file card or an inline image with an editable
 * text field on each side; createDisplayView chooses among them. For images, the stored path is
 * first adjusted for preset notes under secondary users. The file name is parsed into an origin
 * array whose first two values set the decode and failure-picture size. The bitmap then comes from
 * the shared image cache or, on a miss, from an AttachmentHelper background task whose callback
 * sets it or a failure picture, while preset images are decoded at once on the calling thread. The
 * delete button follows mIsEditable when an image lands, and onDestory deletes the backing files
 * and cancels pending decodes.
 */
package com.hihonor.notepad.notes.note;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CalendarEventUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.EventCardLayout;
import com.hihonor.notepad.notes.ui.NoteEditorImageView;
import com.hihonor.notepad.notes.ui.NoteTextView;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.io.File;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

import app.ellipsize.EventHelper;

/**
 * 图片附件
 *
 */
public class Attachment extends NoteElement {
    private static final float KILO = 1000.0F;

    private static final String TAG = "Attachment";

    public static final int DRAG_UP = 0;

    public static final int DRAG_DOWN = 1;

    private static final int TIPS_LONG_TOUCH_PICTURE_COUNT_MAX = 3;

    private static final long TIPS_LONG_TOUCH_TIPS_DISPLAY_INTERVAL = 7;

    private static final String SP_LONG_TOUCH_PICTURE_TIPS = "long_touch_tips";

    private static final String KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS = "long_touch_tips_display_counts";

    private static final String KEY_LONG_TOUCH_PICTURE_TIPS = "long_touch_tips_flag";

    private static final String KEY_LONG_TOUCH_PICTURE_TIPS_LAST_TIME = "long_touch_tips_last_time";

    private static final String IMAGE_PATH = "images/";

    protected static final String IMAGE_CACHE_PREFIX = "attachment";

    private static final String ALL_ATTACHMENT_TITLE = "图片";

    private static final int NUMBER_TWO = 2;
    private static final int NUMBER_THREE = 3;

    /**
     * Owns the background decode tasks started by loadImage; onDestory releases it, cancelling any
     * task still pending.
     */
    private AttachmentHelper mHelper;

    private NoteTextView mLeftText;

    private NoteTextView mRightText;

    /**
     * Read from the element event listener only when the image view is inflated and false until
     * then, so path adaptation and the preset decode branch depend on that step having run.
     */
    private boolean mIsPreset;

    private NoteEditorImageView mImageView;

    private ImageView mDeleteImageView;

    /**
     * Wanted delete button state; image loads apply it, and setDeleteImageViewVisibility updates
     * it.
     */
    private boolean mIsEditable;

    private HwPopupWindow mLongTouchPictureTips = null;

    /**
     * Holds where the last touch on the image began; it is created during inflation, before the
     * touch listener that writes it is attached.
     */
    private PointF startDownPoint;

    /**
     * One-shot flag armed through setIsLoad; the next cache miss in loadImage uses setLoadedImage
     * and clears it.
     */
    private boolean mIsLoad;

    /**
     * attachment
     *
     * @param type type
     * @param value value
     */
    public Attachment(NoteElement.Type type, CharSequence value) {
        super(type, value);

        mIsPreset = false;
        mHelper = new AttachmentHelper();
    }

    // Preset notes under a secondary user live in /data/user/<id> instead of /data/data
    private String adaptPackageAndUser(String path) {
        // Without a context the path is returned untouched, not even mapped by PackageUtils.
        if (mContext == null) {
            return path;
        }
        String packageName = mContext.getPackageName();
        String newPath = PackageUtils.toCurrentDataPath(path);
        int userId = UserHandleEx.myUserId();
        // Example: a preset note for user 10 at /data/data/<package>/images/a.png becomes
        // /data/user/10/<package>/images/a.png; user 0, non-preset notes and paths outside the
        // package directory keep the mapped path.
        if (mIsPreset && newPath.startsWith("/data/data/" + packageName) && userId > 0) {
            return newPath.replace("/data/data", "/data/user/" + userId);
        }
        return newPath;
    }

    private void changePresetDarkImg(String path, String fileFlag, long[] origin) {
        if (mImageView == null) {
            return;
        }
        // Decodes synchronously on the calling thread and bypasses the image cache, unlike the
        // non-preset path in loadImage.
        Bitmap bitmap = BitmapUtil.decodeScaledBitmap(path, (int) origin[0], (int) origin[1]);
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            if (mDeleteImageView != null) {
                // On success the delete button is hidden whatever mIsEditable says.
                mDeleteImageView.setVisibility(View.GONE);
            }
        } else {
            // Without a context the image view keeps whatever it showed before.
            if (mContext != null) {
                mImageView.setImageBitmap(CommonUtils2.drawableToBitmap(getFailureDrawable(), (int) origin[0], (int) origin[1]));
            }
        }
    }

    private Drawable getFailureDrawable() {
        // Uses the application context rather than mContext to pick the dark or light failure
        // picture.
        Context context = HnNotePadApplication.getAppContext();
        if (CommonUtils2.isDarkMode(context)) {
            return context.getResources().getDrawable(R.drawable.ic_notepad_fail_page_dark);
        } else {
            return context.getResources().getDrawable(R.drawable.ic_notepad_fail_page);
        }
    }

    private String getFileName() {
        // Applies the same path adaptation as image loading before taking the last path segment,
        // which createDisplayView passes as the event card bitmap name.
        String newPath = adaptPackageAndUser(getContentString());
        File file = new File(newPath);
        return file.getName();
    }

    // Drops the last two "_" separated parts of the name and keeps the extension
    private String getOtherFileName() {
        File file = new File(getContentString());
        String filename = file.getName();
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }
        // The extension is the part after the last dot; a name without a dot is returned
        // unchanged.
        String[] fileSplit = filename.split("\\.");
        if (fileSplit != null && fileSplit.length > 1) {
            String extend = fileSplit[fileSplit.length - 1];
            String[] strSplit = filename.split("_");
            // Example: "a_b_c_d.png" has four parts, so index 0 appends "a_", index 1 appends "b"
            // and stops the loop, giving "a_b.png"; "a_b_c.png" gives "a.png", and names with two
            // or fewer parts are kept whole.
            if (strSplit != null && strSplit.length > NUMBER_TWO) {
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < strSplit.length; index++) {
                    if (index < strSplit.length - NUMBER_THREE) {
                        builder.append(strSplit[index]).append("_");
                    }
                    if (index == strSplit.length - NUMBER_THREE) {
                        builder.append(strSplit[index]);
                        break;
                    }
                }
                return builder.append(".").append(extend).toString();
            }
        }
        return filename;
    }

    /**
     * Decides whether the long-touch picture tip may appear from three stored values: a shown
     * flag, a display count and the last display time in epoch seconds.
     */
    private static boolean getShouldShowLongTouchTips(Context context) {
        NotePadLog.info(TAG, "shouldShowLongTouchTips.");
        if (context == null) {
            NotePadLog.error(TAG, "shouldShowLongTouchTips: context == null.");
            return false;
        }
        SharedPreferences longTouchTipSp = context.getSharedPreferences(SP_LONG_TOUCH_PICTURE_TIPS,
            Context.MODE_PRIVATE);
        if (longTouchTipSp == null) {
            NotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: longTouchTipSp is null.");
            return false;
        }
        boolean hasShow = longTouchTipSp.getBoolean(KEY_LONG_TOUCH_PICTURE_TIPS, false);
        if (hasShow) {
            NotePadLog.error(TAG, "shouldShowLongTouchTips long touch picture is true.");
            return false;
        }
        int displayCount = longTouchTipSp.getInt(KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS, 0);
        // Three or more displays set the shown flag permanently, so later calls stop at the flag
        // check.
        if (displayCount >= TIPS_LONG_TOUCH_PICTURE_COUNT_MAX) {
            setHasShowLongTouchTips(context);
            return false;
        }
        long lastTime = longTouchTipSp.getLong(KEY_LONG_TOUCH_PICTURE_TIPS_LAST_TIME, 0L);
        // Times are compared in UTC and whole days are counted: with no stored time the default 0
        // is the epoch, so the tip is allowed, while a gap of 6 days 23 hours counts as 6 and
        // returns false.
        LocalDateTime leastShowDateTime = LocalDateTime.ofEpochSecond(lastTime, 0, ZoneOffset.UTC);
        LocalDateTime nowTime = LocalDateTime.now(Clock.systemUTC());
        long intervalDay = leastShowDateTime.until(nowTime, ChronoUnit.DAYS);
        NotePadLog.info(TAG, "intervalDay = " + intervalDay + " displayCount = " + displayCount);
        return intervalDay >= TIPS_LONG_TOUCH_TIPS_DISPLAY_INTERVAL;
    }

    /**
     * Builds the calendar event card from the bean and wires the delete button and both text
     * fields, so focus and deletion work the same way as for images.
     */
    private ViewGroup inflateCardAttachment(Context context, NoteEventBean calendarEventCard) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_attachment_event_card, null);
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        startDownPoint = new PointF();
        mDisplayView = group;
        ImageView imageView = group.findViewById(R.id.calendar_line);
        // A bean color of 0 falls back to the theme color resource.
        imageView.setColorFilter(calendarEventCard.getColor() == 0 ? context.getColor(R.color.font_magic_color_2) : calendarEventCard.getColor());
        HwTextView calendarTitle = group.findViewById(R.id.calendar_event_title);
        calendarTitle.setText(calendarEventCard.getTitle());

        HwTextView calendarEventContent = group.findViewById(R.id.calendar_event_content);
        String address = calendarEventCard.getAddress();
        // The address follows the time after a space only when it is non-empty.
        if (TextUtils.isEmpty(address)) {
            calendarEventContent.setText(calendarEventCard.getTime());
        } else {
            calendarEventContent.setText(calendarEventCard.getTime() + " " + calendarEventCard.getAddress());
        }
        mDeleteImageView = group.findViewById(R.id.attachment_delete);
        mDeleteImageView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        mImageView = group.findViewById(R.id.attachment_image);
        mImageView.setClipToOutline(true);
        mLeftText = (NoteTextView) group.findViewById(R.id.attachment_left_text);
        addDefaultEditorSupprot(mLeftText);
        mRightText = (NoteTextView) group.findViewById(R.id.attachment_right_text);
        addDefaultEditorSupprot(mRightText);
        return group;
    }

    /**
     * Only the title is set here, from getOtherFileName; the image, delete and text fields are not
     * assigned, so later code that uses them relies on its null checks.
     */
    private ViewGroup inflateFileAttachment(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_attachment_file_card, null);
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        mDisplayView = group;
        HwTextView fileTitle = group.findViewById(R.id.calendar_event_title);
        fileTitle.setText(getOtherFileName());
        return group;
    }

    private ViewGroup inflateImageAttachment(Context context) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_attachment_image, null);
        startDownPoint = new PointF();
        mDisplayView = group;
        NoteElementEventListener watcher = getEnterWatcher().getNoteElementEventListener();
        // Preset mode must be known before initImageView, because path adaptation and the preset
        // branch of loadImage read it.
        if (watcher != null) {
            mIsPreset = watcher.isPresetMode();
        }
        mLeftText = (NoteTextView) group.findViewById(R.id.attachment_left_text);
        addDefaultEditorSupprot(mLeftText);
        mImageView = group.findViewById(R.id.attachment_image);
        mImageView.setClipToOutline(true);
        mDeleteImageView = group.findViewById(R.id.attachment_delete);
        mRightText = (NoteTextView) group.findViewById(R.id.attachment_right_text);
        addDefaultEditorSupprot(mRightText);
        mRightText.setNeedCutomMeasure(false);
        initImageView(context, group, adaptPackageAndUser(getContent().toString()));
        // In preset mode both side text fields are made unclickable after the image is set up.
        setPresetClickForbbiden();
        return group;
    }

    private void initImageView(Context context, ViewGroup group, String imagePath) {
        mImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_START);
        String fileFlag = new File(imagePath).getName();
        // When the file name cannot be parsed, no picture params are set and nothing is loaded;
        // origin[0] and origin[1] later size the decode and the failure picture.
        long[] origin = NotesUtils.parseFileTimes(fileFlag);
        if (origin != null) {
            mImageView.setPictureParams(origin);
            int pathIndex = imagePath.indexOf(IMAGE_PATH);
            // Only paths containing "images/" are loaded.
            if (pathIndex > -1) {
                loadImage(context, imagePath, fileFlag, origin, pathIndex);
            }
        }
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startDownPoint.set(event.getX(), event.getY());
                }
                // Returning false leaves the event unconsumed, so the image's own click and
                // long-press handling still runs; the listener only records the down point.
                return false;
            }
        });
        mImageView.setView(group);
    }

    private boolean isEventCard() {
        // Any content path containing "event" counts, but only when a note bean is also attached.
        return getContentString().contains("event") && getNoteBean() != null;
    }

    private boolean isFileCard() {
        return mType == NoteElement.Type.unknown;
    }

    private void loadImage(Context context, String imagePath, String fileFlag, long[] origin, int pathIndex) {
        if (pathIndex == -1) {
            return;
        }
        if (mIsPreset) {
            // Preset images skip the cache and the background decode.
            changePresetDarkImg(imagePath, fileFlag, origin);
            return;
        }
        if (mContext == null || mImageView == null || mDeleteImageView == null) {
            return;
        }
        // The key is IMAGE_CACHE_PREFIX plus the file name, the same key AttachmentHelper writes
        // after a decode, so a later inflation of the same image hits the cache.
        Bitmap bitmap = NotesUtils.getApplication(mContext).getImageCache().getBitmap(IMAGE_CACHE_PREFIX + fileFlag);
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            mDeleteImageView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        } else {
            // With mIsLoad set, setLoadedImage applies the delete button state even when decoding
            // fails; otherwise setUnLoadedImage applies it only on success.
            if (mIsLoad) {
                mHelper.createNewTask(Attachment.this, imagePath, origin, fileFlag,
                    new AttachmentHelper.PostCallback() {
                        @Override
                        public void onCallback(Bitmap result, long[] origin) {
                            setLoadedImage(result, origin);
                        }
                    });
                mIsLoad = false;
            } else {
                mHelper.createNewTask(Attachment.this, imagePath, origin, fileFlag,
                    new AttachmentHelper.PostCallback() {
                        @Override
                        public void onCallback(Bitmap result, long[] origin) {
                            setUnLoadedImage(result, origin);
                        }
                    });
            }
        }
    }

    private static void setHasShowLongTouchTips(Context context) {
        NotePadLog.info(TAG, "setHasShowLongTouchTips.");
        if (context == null) {
            NotePadLog.error(TAG, "setHasShowLongTouchTips: context == null.");
            return;
        }
        SharedPreferences longTouchTipSp = context.getSharedPreferences(SP_LONG_TOUCH_PICTURE_TIPS,
            Context.MODE_PRIVATE);
        if (longTouchTipSp == null) {
            return;
        }
        longTouchTipSp.edit().putBoolean(KEY_LONG_TOUCH_PICTURE_TIPS, true).apply();
    }

    /**
     * Callback for loads started with mIsLoad armed; if the image view, delete button or context
     * is missing, the result is dropped.
     */
    private void setLoadedImage(Bitmap bitmap, long[] origin) {
        if (mImageView == null || mDeleteImageView == null || mContext == null) {
            return;
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            // A null bitmap means the decode failed; the failure picture is drawn at the origin
            // size.
            mImageView.setImageBitmap(
                CommonUtils2.drawableToBitmap(getFailureDrawable(), (int) origin[0], (int) origin[1]));
        }
        mDeleteImageView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
    }

    private void setPresetClickForbbiden() {
        if (mIsPreset) {
            if (mLeftText != null) {
                this.setSpandViewUnClick(mLeftText);
            }
            if (mRightText != null) {
                this.setSpandViewUnClick(mRightText);
            }
        }
    }

    /**
     * Same as setLoadedImage, except the delete button is left unchanged when decoding fails.
     */
    private void setUnLoadedImage(Bitmap bitmap, long[] origin) {
        if (mImageView == null || mDeleteImageView == null || mContext == null) {
            return;
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            mDeleteImageView.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        } else {
            mImageView.setImageBitmap(
                CommonUtils2.drawableToBitmap(getFailureDrawable(), (int) origin[0], (int) origin[1]));
        }
    }

    @Override
    protected View createDisplayView(Context context) {
        NoteEventBean calendarEventCard = getNoteBean();
        // Event cards are tested before file cards, so an unknown-type element whose path contains
        // "event" and has a bean becomes an event card.
        if (isEventCard()) {
            ViewGroup view = inflateCardAttachment(context, calendarEventCard);
            // When the editor was opened by a calendar intent to add an event note, the card asks
            // for focus right after inflation.
            if (context instanceof NoteEditorActivity && EventHelper.isCalendarIntent(((Activity) context).getIntent())) {
                if (EventHelper.isAddEventNote(((Activity) context).getIntent())) {
                    requestFocus();
                }
            }
            // The card container is bound only if inflation produced a ViewGroup; the event card
            // bitmap is updated either way.
            if (view != null) {
                EventCardLayout cardLayout = view.findViewById(R.id.card_container);
                cardLayout.setView(view);
            }
            CalendarEventUtils.updateEventCardBitmap(context, getFileName(), calendarEventCard);

            return view;
        }

        if (isFileCard()) {
            return inflateFileAttachment(context);
        }

        return inflateImageAttachment(context);
    }

    @Override
    public int[] getCurrentSelection() {
        // Returns a copy so callers cannot change the stored selection.
        int[] re = new int[2];
        re[0] = mCurrentSelection[0];
        re[1] = mCurrentSelection[1];
        return re;
    }

    @Override
    public CharSequence getDataTitleContent() {
        return getTitle();
    }

    @Override
    public CharSequence getShareableContent() {
        return super.getShareableContent();
    }

    @Override
    public CharSequence getTitle() {
        // Localized title once a display view exists, otherwise the fixed fallback constant.
        if (null != mDisplayView) {
            return mDisplayView.getContext().getResources().getString(R.string.text_title_default_img);
        }
        return ALL_ATTACHMENT_TITLE;
    }

    @Override
    public View getView(Context context) {
        return super.getView(context);
    }

    @Override
    public boolean isEmptyContent() {
        // An attachment never counts as empty content.
        return false;
    }

    @Override
    public boolean mustFocusIn() {
        NoteTextView focusTxt = null;
        boolean focus = false;
        // Returns false until both side text fields have been inflated.
        if (mLeftText == null || mRightText == null) {
            return focus;
        }

        // Selection 0 focuses the left field and any other value the right one; the soft keyboard
        // opens only if focus was actually granted.
        if (mCurrentSelection[0] == 0) {
            focus = mLeftText.requestFocus();
            focusTxt = mLeftText;
        } else {
            focus = mRightText.requestFocus();
            focusTxt = mRightText;
        }
        if (focus) {
            NotesUtils.showSoftInput(focusTxt);
        }
        return focus;
    }

    @Override
    public void onDestory() {
        // Deletes the stored file and the file at the path FileUtils2.toOriginalPath derives from
        // it; failed or skipped deletions are only logged.
        if (mContent != null) {
            File file = new File(mContent.toString());
            if (file.exists()) {
                if (!file.delete()) {
                    NotePadLog.debug(TAG, "delete file failed!");
                } else {
                    NotePadLog.info(TAG, " FILE_DELETE delete image file " + file.getName());
                }
            }

            String originalPath = FileUtils2.toOriginalPath(mContent.toString());
            File originalFile = new File(originalPath);
            if (originalFile.exists()) {
                if (!originalFile.delete()) {
                    NotePadLog.debug(TAG, "delete large file failed!");
                } else {
                    NotePadLog.info(TAG, " FILE_DELETE delete image file " + originalFile.getName());
                }
            } else {
                NotePadLog.error(TAG, "onDestory: originalFile " + originalFile.getName() + " not exist!");
            }
        }
        // Cancelling the pending tasks keeps their callbacks from running for this element.
        if (mHelper != null) {
            mHelper.release();
        }
    }

    @Override
    public void onOrientationChange(Context context) {
        NotePadLog.info(TAG, "onOrientationChange");
    }

    @Override
    public boolean requestFocus() {
        NoteElementEventListener watcher = getEnterWatcher().getNoteElementEventListener();
        if (watcher != null) {
            final int mode = watcher.getEditMode();
            // Edit modes 2 and 3 refuse focus; otherwise focus goes to the side chosen by the
            // current selection.
            if (watcher.isRecordingTextChange() && mode == 2) {
                return false;
            }
            if (mode == 3 || mode == 2) {
                return false;
            }
        }
        return mustFocusIn();
    }

    @Override
    public void setCurrentSelection(int start, int end) {
        final int checkStart = 0;
        final int checkEnd = 1;
        // Only 0 and 1 are valid starts; anything else sets both ends to 1. Example: (5, 7) stores
        // (1, 1), while (0, 3) is kept as given, since end is not checked.
        if (start < checkStart || start > checkEnd) {
            start = checkEnd;
            end = checkEnd;
        }
        mCurrentSelection[0] = start;
        mCurrentSelection[1] = end;
    }

    /**
     * 设置删除按钮的可见性
     *
     * @param visibility visibility
     * @param isShow isShow
     */
    public void setDeleteImageViewVisibility(final int visibility, boolean isShow) {
        // The flag is stored even when the views are missing, so a later image load still applies
        // it.
        mIsEditable = isShow;
        if (mDeleteImageView != null && mImageView != null) {
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mDeleteImageView == null || mImageView == null) {
                        return;
                    }
                    // The visibility is applied once the image has a measured height or a note
                    // bean is attached; the listener then removes itself, so it acts once.
                    if (mImageView.getMeasuredHeight() > 0 || getNoteBean() != null) {
                        mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mDeleteImageView.setVisibility(visibility);
                    }
                }
            });
        }
    }

    /**
     * Arms the one-shot mIsLoad flag read by the next uncached loadImage.
     */
    public void setIsLoad(boolean isShow) {
        mIsLoad = isShow;
    }
}
