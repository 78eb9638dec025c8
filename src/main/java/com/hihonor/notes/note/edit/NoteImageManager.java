/*
 * Turns picked, pasted or dragged images into note content. Callers set a batch and mode flags on
 * resizeImageParams, then call resizeImageAsync or handleDragAsync; each resized image comes back
 * through onResizeResult. That method saves a thumbnail and original copies into the note's
 * attachment folder, inserts or replaces the image in the web editor through JsWebBridge, and
 * registers EntityAttach records with NoteWebViewManager. Graffiti pastes and drags set
 * mCopyEntGroupId or mEntAttach, which handleCopyEntImg and handleDragEntImg later use on a worker
 * thread to copy stroke files and insert them into the database. Separate helpers add video
 * attachments and rate-limit a long-press tip bubble through SharedPreferences.
 */
package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import app.cloud.codec.FileHmacUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.TransferParams;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ImageReplaceBean;
import com.hihonor.notes.db.bean.MixInsertBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.handwriting.manager.HandWriteUtils;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.scan.bean.CardPointBean;
import com.hihonor.office.aigc.util.MindDataHolder;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import logging2.NotePadLog;

import java.io.File;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class NoteImageManager implements NotesUtils.ResizeResultListener {
    /**
     * Message code the handler counts as one finished image; setClipData and setImageList also
     * pass it into resizeImageParams as its index.
     */
    private static final int ADD_IMAGE_COMPELETE = 100;
    /**
     * Milliseconds to wait after an inserted image before onResizeResult marks the HTML dirty and
     * starts a save.
     */
    public static final long DELAY_TIME = 50L;
    /**
     * Keys in the SP_LONG_TOUCH_PICTURE_TIPS preferences: a flag that, once true, stops the tip
     * for good, the number of times it was shown, and the last show time in UTC epoch seconds.
     */
    private static final String KEY_LONG_TOUCH_PICTURE_TIPS = "long_touch_tips_new_flag";
    private static final String KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS = "long_touch_tips_new_display_counts";
    private static final String KEY_LONG_TOUCH_PICTURE_TIPS_LAST_TIME = "long_touch_tips_new_last_time";
    private static final String MIX_INSERT_IMAGE_TYPE = "image";
    private static final String MIX_INSERT_TEXT_TYPE = "text";
    private static final int MOVE_DISTANCE = 20;
    private static final int NUMBER_THREE = 3;
    private static final int NUMBER_TWO = 2;
    /**
     * File-name endings that mark graffiti images: draw.jpg is the drawn element and back.jpg its
     * background, which onResizeResult names and groups after the preceding draw image.
     */
    public static final String ONLY_GRAFFITI_BACKGROUND_ELEMENT_ENDWITH = "back.jpg";
    public static final String ONLY_GRAFFITI_ELEMENT_ENDWITH = "draw.jpg";
    public static final String ONLY_GRAFFITI_ORIGINAL_ELEMENT_ENDWITH = "draw_original.jpg";
    private static final String SP_LONG_TOUCH_PICTURE_TIPS = "long_touch_tips";
    private static final String TAG = "NoteImageManager";
    /**
     * The tip is shown at most this many times, and at least this many whole days must pass
     * between shows.
     */
    private static final int TIPS_LONG_TOUCH_PICTURE_COUNT_MAX = 3;
    private static final long TIPS_LONG_TOUCH_TIPS_DISPLAY_INTERVAL = 7;
    /**
     * Card type set by the caller; addAttachDetail uses it only for type 6 attachments.
     */
    private int mCardType;
    private Context mContext;
    /**
     * Source URI of the image being handled, kept so addAttachmentData can tell whether it was a
     * draw.jpg graffiti element.
     */
    private Uri mImgUri;
    private boolean mIsSmartCardScan;
    private boolean mIsSmartValvoNo;
    private JsWebBridge mWebBridge;
    private OnLoadCallback mOnLoadCallback;
    /**
     * Dragged graffiti stroke attachment set by setIsEntImg. addAttachmentData groups new images
     * with it, and handleDragEntImg copies it and then clears it.
     */
    private EntityAttach mEntAttach;
    /**
     * Number of images in the current batch; the handler calls loadSuccess when mCurrentLength
     * reaches it.
     */
    private int mMaxLength;
    /**
     * When true, onResizeResult replaces the image with mCurrentImageUuid instead of inserting a
     * new one, and skips the storage limit check.
     */
    private boolean isReplace;
    private boolean mIsCardEdit;
    private String mUuid;
    private String mCurrentImageUuid;
    /**
     * Group id for pasted graffiti. onResizeResult sets it to the new image uuid when the source
     * lies under copy_graffiti_new; handleCopyEntImg uses it for the copied stroke files and then
     * clears it.
     */
    private String mCopyEntGroupId;

    /**
     * When true, results are collected in valvoNoAddContents instead of going into the editor.
     */
    private boolean mIsSmartValvoNoPreview;
    private String mWaterMarkContent = "";
    /**
     * -1 means no video; any other value makes onResizeResult use snapshot file names, and in
     * replace mode it updates the video at this index.
     */
    private int videoMarkIndex = -1;

    private int mCurrentLength = 0;

    private HnBubblePop mLongTouchPictureTips = null;

    private NoteWebViewManager mNoteWebViewManager;

    private boolean mIsOfficeMind;

    /**
     * One params object reused for every batch. This manager is its result callback and its
     * handler, and the setters below fill it before each resize call.
     */
    private TransferParams resizeImageParams = new TransferParams();

    private List<MixInsertBean> valvoNoAddContents = new ArrayList<>();

    /**
     * Uuid of the last draw.jpg image; back.jpg images are named and grouped with it, so a draw
     * image must be handled before its background.
     */
    private String mAnnotationAttachGroup = "";
    /**
     * Counts finished images for one batch. loadSuccess fires once, when the count reaches
     * mMaxLength. mCurrentLength is reset to 0 whenever a new batch is set up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_IMAGE_COMPELETE) {
                mCurrentLength++;
                if (mCurrentLength == mMaxLength && mOnLoadCallback != null) {
                    mOnLoadCallback.loadSuccess();
                }
            }
        }
    };

    /**
     * Registers this object as the resize callback and its handler as the progress target, so
     * results and batch counts both come back here.
     */
    public NoteImageManager(Context context, String mUUid, JsWebBridge webBridge,
                            NoteWebViewManager noteWebViewManager) {
        this.mContext = context;
        this.mUuid = mUUid;
        this.mWebBridge = webBridge;
        this.mNoteWebViewManager = noteWebViewManager;
        resizeImageParams.setCb(this);
        resizeImageParams.setHandler(handler);
    }

    public interface OnLoadCallback {
        void loadSuccess();
    }

    public interface OnWatermarkResizeCallback {
        void onResult();
    }

    /**
     * Registers a graffiti background image as a type 2 attachment and marks its new uuid as used.
     * It joins the annotation group only when the web view manager reports a graffiti replacement.
     */
    private void addAnnotationBgAttachment(File imageFile) {
        if (mNoteWebViewManager == null) {
            return;
        }
        String imageUUid = NotesUtils.generateNoteUuid();

        EntityAttach bgImgAttach = mNoteWebViewManager.createImageAttach(imageFile, imageUUid, mUuid, 2);
        mNoteWebViewManager.addUsedImageId(imageUUid);
        boolean replaceGraffiti = mNoteWebViewManager.isReplaceGraffiti();
        if (bgImgAttach != null) {
            if (replaceGraffiti) {
                bgImgAttach.attachGroup = mAnnotationAttachGroup;
            }
            mNoteWebViewManager.addImageAttach(bgImgAttach);
        }
    }

    /**
     * Only card attachments (type 6) get details: the JSON built from mCardType, kept only when it
     * is not empty.
     */
    private void addAttachDetail(int type, EntityAttach attachMent) {
        if (attachMent == null) {
            return;
        }
        if (type == 6) {
            CardPointBean cardPoint = new CardPointBean(mCardType);
            String cardJsonData = CardPointBean.getCardJsonData(cardPoint);
            if (!TextUtils.isEmpty(cardJsonData)) {
                attachMent.attachDetails = cardJsonData;
            }
        }
    }

    /**
     * Registers up to four attachments for one saved image: the thumbnail, its original, a card
     * original and a no-watermark original. Each is added only when createImageAttach returns
     * non-null. The type is chosen in order, with later rules winning: 5 or 2, then 6 for card
     * modes, then 2 for a draw.jpg source, then 27 for mind maps. For example, card edit with a
     * draw.jpg source ends as type 2.
     */
    private void addAttachmentData(String uuid, File imageFile) {
        int attachType;
        if (mNoteWebViewManager == null) {
            return;
        }

        // 2: 普通图片, 5: 文档扫描, 6: 卡片, 27: 思维导图
        if (mIsSmartValvoNo) {
            attachType = 5;
        } else {
            attachType = 2;
        }
        if (mIsSmartCardScan || mIsCardEdit) {
            attachType = 6;
        }

        File thumbImageFile = imageFile;
        if (mImgUri != null && mImgUri.getPath().endsWith(NoteImageManager.ONLY_GRAFFITI_ELEMENT_ENDWITH)) {
            attachType = 2;
        }
        if (mIsOfficeMind) {
            attachType = 27;
        }
        EntityAttach entityAttach = mNoteWebViewManager.createImageAttach(thumbImageFile, uuid, mUuid, attachType);
        // entityAttach may be null, so it is checked before this write.
        if (mIsOfficeMind && entityAttach != null) {
            entityAttach.attachDetails = MindDataHolder.getMindData(mContext);
        }

        EntityAttach originImgAttach = null;
        // A draw.jpg thumbnail gets no original attachment; other images look for the original
        // copy that onResizeResult saved next to the thumbnail.
        if (!thumbImageFile.getName().endsWith(ONLY_GRAFFITI_ELEMENT_ENDWITH)) {
            String originImgName = FileUtils2.toOriginalPath(thumbImageFile.getName());
            File originImgFile = NotesUtils.getCurAttachFile(mContext, mUuid, originImgName);
            originImgAttach = mNoteWebViewManager.createImageAttach(
                    originImgFile, NotesUtils.generateNoteUuid(), mUuid, attachType);
        }

        // The card original and no-watermark original are tried for every image; outside card
        // modes the files come only from what createOriginalCardFile copied.
        String originCardImgName = FileUtils2.toCardOriginalPath(thumbImageFile.getName());
        File originCardImgFile = NotesUtils.getCurAttachFile(mContext, mUuid, originCardImgName);
        String imageCardUUid = NotesUtils.generateNoteUuid();
        EntityAttach cardImgAttach = mNoteWebViewManager.createImageAttach(
                originCardImgFile, imageCardUUid, mUuid, attachType);

        String imageCardUUid2 = NotesUtils.generateNoteUuid();
        String noWaterMarkOriginalCardImgName = FileUtils2.toNoWatermarkOriginalPath(thumbImageFile.getName());
        File noWaterMarkOriginalCardImgFile =
                NotesUtils.getCurAttachFile(mContext, mUuid, noWaterMarkOriginalCardImgName);
        EntityAttach noWaterMarkOriginalCardImgAttach = mNoteWebViewManager.createImageAttach(
                noWaterMarkOriginalCardImgFile, imageCardUUid2, mUuid, attachType);
        boolean replaceGraffiti = mNoteWebViewManager.isReplaceGraffiti();
        if (entityAttach != null) {
            addAttachDetail(attachType, entityAttach);
            if (replaceGraffiti && entityAttach.fileName.endsWith(ONLY_GRAFFITI_ELEMENT_ENDWITH)) {
                entityAttach.attachGroup = uuid;
            }
            // Only applies to a drag, not a paste (no copy group). The dragged stroke attachment
            // is moved into the new image's group too.
            if (mEntAttach != null && TextUtils.isEmpty(mCopyEntGroupId)) {
                NotePadLog.i(TAG, "add drag ent img attach group");
                //改attach为氛围id 一起拖拽 则一起改为氛围id
                entityAttach.attachGroup = uuid;
                mEntAttach.attachGroup = uuid;
            }

            // Checked after the drag rule, so a copy group overrides any other group set above;
            // onResizeResult sets it to the same uuid just before this call.
            if (!TextUtils.isEmpty(mCopyEntGroupId)) {
                NotePadLog.i(TAG, "add copy ent img attach group");
                entityAttach.attachGroup = mCopyEntGroupId;
            }
            mNoteWebViewManager.addImageAttach(entityAttach);
        }
        if (originImgAttach != null) {
            addAttachDetail(attachType, originImgAttach);
            if (replaceGraffiti) {
                originImgAttach.attachGroup = uuid;
            }
            if (mEntAttach != null && TextUtils.isEmpty(mCopyEntGroupId)) {
                NotePadLog.i(TAG, "add drag ent original img attach group");
                originImgAttach.attachGroup = uuid;
                mEntAttach.attachGroup = uuid;
            }
            if (!TextUtils.isEmpty(mCopyEntGroupId)) {
                NotePadLog.i(TAG, "add copy ent original img attach group");
                originImgAttach.attachGroup = mCopyEntGroupId;
            }
            mNoteWebViewManager.addImageAttach(originImgAttach);
        }
        // Card attachments are added with no details or group.
        if (cardImgAttach != null) {
            mNoteWebViewManager.addImageAttach(cardImgAttach);
        }
        if (noWaterMarkOriginalCardImgAttach != null) {
            mNoteWebViewManager.addImageAttach(noWaterMarkOriginalCardImgAttach);
        }
    }


    /**
     * Writes each copied graffiti file as an attachment that shares groupId and createTime:
     * ent.draw files become type 13 plain text, others type 2 JPEG. An empty path or missing file
     * ends the whole loop, so later files are not registered. The group comes from
     * mCopyEntGroupId, so callers must run this before clearing it.
     */
    private void addNewGraffitiEntOrBackgroundFileToDB(List<File> fileList, String groupId, long createTime,
                                                       boolean isOldGraffiti) {
        for (File entFile : fileList) {
            String entFileName = entFile.getPath();
            if (TextUtils.isEmpty(entFileName)) {
                NotePadLog.e(TAG, "create ent or background: name is null.");
                return;
            }
            File file = new File(entFileName);

            if (!file.exists()) {
                NotePadLog.e(TAG, "create ent or background: file not exists..");
                return;
            }

            boolean isEntFile = entFile.getName().endsWith("ent.draw");

            Uri imgUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file);
            EntityAttach entityAttach = new EntityAttach();
            entityAttach.contentUri = imgUri.toString();
            entityAttach.fileName = file.getName();
            entityAttach.attachType = isEntFile ? 13 : 2;
            entityAttach.parentUuid = mUuid;
            entityAttach.mimetype = isEntFile ? "text/plain" : "image/jpeg";
            // Content hash from FileHmacUtils over the copied file; size and downloadedSize are
            // cast to int from the file length.
            entityAttach.hash = FileHmacUtils.hmacSha256File(file);
            entityAttach.uuid = groupId;
            entityAttach.size = (int) file.length();
            entityAttach.downloadedSize = (int) file.length();
            entityAttach.createTime = createTime;
            entityAttach.attachGroup = mCopyEntGroupId;

            if (isEntFile) {
                // Only strokes copied from new-format graffiti get the current version JSON; old
                // ones keep empty details.
                if (!isOldGraffiti) {
                    // 如果是新涂鸦图，并且对应的版本不是旧版本的，则直接使用当前照片的版本
                    entityAttach.attachDetails = HandWriteUtils.buildVersionJson();
                }
                mNoteWebViewManager.addGraffitiTxtAttach(entityAttach);
            } else {
                mNoteWebViewManager.addImageAttach(entityAttach);
            }
            // Each attachment is both handed to the web view manager and inserted straight into
            // the attach table.
            AppDatabase.getDatabase().attachDao().insert(entityAttach);
        }
    }

    /**
     * Inserts a video snapshot attachment (type 5 or 2) on a ThreadManager worker, trying the
     * insert once more when the first returns a negative id.
     */
    private void addScreenShotImgToAttachmentDataBase(String uuid, File imageFile, String imageUUid) {
        int attachType;

        if (mIsSmartValvoNo) {
            attachType = 5;
        } else {
            attachType = 2;
        }
        ThreadManager.getInstance().submit(() -> {
            EntityAttach entityAttach = mNoteWebViewManager.createScreenShotImgAttach(imageFile, uuid, mUuid,
                    attachType, imageUUid);
            if (AppDatabase.getDatabase().attachDao().insert(entityAttach) < 0) {
                AppDatabase.getDatabase().attachDao().insert(entityAttach);
            }
        });

    }

    /**
     * Builds a video attachment, type 5 or 2 like images, and adds it to the same list as images;
     * nothing is added when there is no web view manager.
     */
    private void addVideoAttachmentData(String uuid, File videoFile) {
        int attachType;

        if (mIsSmartValvoNo) {
            attachType = 5;
        } else {
            attachType = 2;
        }
        if (mNoteWebViewManager != null) {
            EntityAttach entityAttach = mNoteWebViewManager.createVideoAttach(videoFile, uuid, mUuid, attachType);
            mNoteWebViewManager.addImageAttach(entityAttach);
        }
    }

    /**
     * Copies the card originals next to the saved thumbnail at destPath. In card edit the source
     * is a file ending in _cardtmp.jpg, and its siblings in the note folder are copied when they
     * exist; for example abc_cardtmp.jpg leads to abc_card_original.jpg and
     * abc_no_watermark_original.jpg. Otherwise the source itself becomes the no-watermark
     * original, and the card original derived from the source path is copied across.
     */
    private void createOriginalCardFile(Uri imageUri, String destPath) {
        if (TextUtils.isEmpty(destPath) || imageUri == null) {
            return;
        }
        NotePadLog.i(TAG, "createOriginalCardFile: isCardEdit: " + mIsCardEdit);

        if (mIsCardEdit) {
            File originImgFile = new File(imageUri.getPath());
            String originCardPath = originImgFile.getName().replace("_cardtmp.jpg", "_card_original.jpg");
            File originCardFile = new File(NotesUtils.getNotesSubDir(mContext, mUuid), originCardPath);
            if (originCardFile.exists()) {
                Uri imageCardUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", originCardFile);
                FileUtils2.copyFileByUri(mContext, imageCardUri, new File(FileUtils2.toCardOriginalPath(destPath)));
            }


            String originCardPath2 = originImgFile.getName().replace("_cardtmp.jpg", "_no_watermark_original.jpg");
            File originCardFile2 = new File(NotesUtils.getNotesSubDir(mContext, mUuid), originCardPath2);
            if (originCardFile2.exists()) {
                Uri noWaterMarkOriginalCardImgUri =
                        FileProvider.getUriForFile(mContext, "com.hihonor.notepad", originCardFile2);
                FileUtils2.copyFileByUri(mContext, noWaterMarkOriginalCardImgUri,
                        new File(FileUtils2.toNoWatermarkOriginalPath(destPath)));
            }
        } else {
            String originImgName = FileUtils2.toNoWatermarkOriginalPath(destPath);
            File originImg = new File(originImgName);
            FileUtils2.copyFileByUri(mContext, imageUri, originImg);

            String originCardImgName = FileUtils2.toCardOriginalPath(imageUri.getPath());
            File originCardImgFile = new File(originCardImgName);
            Uri imageCardUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", originCardImgFile);
            FileUtils2.copyFileByUri(mContext, imageCardUri, new File(FileUtils2.toCardOriginalPath(destPath)));
        }


    }

    /**
     * Returns false once the flag is set or after three shows; the third check also sets the flag
     * for good. Otherwise it needs at least seven whole days since the last show. For example, 6
     * days 23 hours counts as 6 and returns false. A first check reads 0, the epoch start, so it
     * returns true.
     */
    public static boolean getShouldShowLongTouchTips(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SP_LONG_TOUCH_PICTURE_TIPS, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        }

        if (sharedPreferences.getBoolean(KEY_LONG_TOUCH_PICTURE_TIPS, false)) {
            return false;
        }
        int showCounts = sharedPreferences.getInt(KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS, 0);
        if (showCounts >= TIPS_LONG_TOUCH_PICTURE_COUNT_MAX) {
            setHasShowLongTouchTips(context);
            return false;
        }
        //超过提示间隔才能够继续展示
        long lastShowEpochSecond = sharedPreferences.getLong(KEY_LONG_TOUCH_PICTURE_TIPS_LAST_TIME, 0);
        LocalDateTime temp = LocalDateTime.ofEpochSecond(lastShowEpochSecond, 0, ZoneOffset.UTC);
        LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
        return temp.until(now, ChronoUnit.DAYS) >= TIPS_LONG_TOUCH_TIPS_DISPLAY_INTERVAL;
    }

    /**
     * Sets the permanent flag so getShouldShowLongTouchTips returns false from then on.
     */
    private static void setHasShowLongTouchTips(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SP_LONG_TOUCH_PICTURE_TIPS, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean(KEY_LONG_TOUCH_PICTURE_TIPS, true).apply();
    }

    /**
     * Records one show: adds one to the stored count, saves the current UTC epoch second, and
     * reports the new count.
     */
    private static void setShowLongTouchTips(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SP_LONG_TOUCH_PICTURE_TIPS, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        int lastDisplayCounts = sharedPreferences.getInt(KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS, 0);
        lastDisplayCounts++;
        sharedPreferences.edit()
                .putLong(KEY_LONG_TOUCH_PICTURE_TIPS_LAST_TIME,
                        LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                .putInt(KEY_LONG_TOUCH_PICTURE_TIPS_DISPLAY_COUNTS, lastDisplayCounts)
                .apply();
        NotePadReporter.reportLongTouchTips(context, lastDisplayCounts);
    }

    /**
     * The database insert runs on a worker, so the returned content URI may be handed out before
     * the row exists.
     */
    public String addScreenShotImgToAttachmentData(String uuid, File imageFile, String imageUUid) {
        addScreenShotImgToAttachmentDataBase(uuid, imageFile, imageUUid);
        Uri imgUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", imageFile);
        return imgUri.toString();
    }

    /**
     * Copies the video at rid into the note's video folder under a new uuid name, then registers
     * it. Returns its content URI, or "" when the copy is missing or empty, or the URI is null.
     */
    public String addVideoToAttachmentData(String rid) {
        String uuid = NotesUtils.generateNoteUuid();
        String videoName = NotesUtils.buildVideoFileName(uuid);
        File videoFile = NotesUtils.getVideoSaveFile(mContext, videoName, mUuid);
        Uri uri = Uri.parse(rid);
        File copyVideoFile = FileUtils2.copyFileByUri(mContext, uri, videoFile);
        if (copyVideoFile == null || !copyVideoFile.exists() || copyVideoFile.length() == 0) {
            NotePadLog.e("CollectNoteRecoding", "video length is 0.");
            return "";
        }

        addVideoAttachmentData(uuid, copyVideoFile);

        Uri imgUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", copyVideoFile);
        if (imgUri != null) {
            return imgUri.toString();
        } else {
            NotePadLog.e("CollectNoteRecoding", "uri is null.");
            return "";
        }
    }

    /**
     * Clears the field only when the bubble was still showing.
     */
    public void dismissLongTouchPictureTips() {
        if (mLongTouchPictureTips != null && mLongTouchPictureTips.isShowing()) {
            mLongTouchPictureTips.dismiss();
            mLongTouchPictureTips = null;
        }
    }

    /**
     * Returns the live list, so callers read and change the same items onResizeResult appends in
     * preview mode.
     */
    public List<MixInsertBean> getValvoNoAddContents() {
        if (valvoNoAddContents == null) {
            valvoNoAddContents = new ArrayList<>();
        }
        return valvoNoAddContents;
    }

    public int getVideoMarkIndex() {
        return videoMarkIndex;
    }

    /**
     * On a worker thread, copies every ent.draw and back.jpg file from the copy-graffiti folder
     * into this note under new names, registers them in one new group, asks the web view manager
     * to recognise graffiti, and clears mCopyEntGroupId. Does nothing when no copy group is
     * pending.
     */
    public void handleCopyEntImg() {
        ThreadManager.getInstance().submit(() -> {
            if (TextUtils.isEmpty(mCopyEntGroupId)) {
                return;
            }
            NotePadLog.i(TAG, "handleCopyEntImg");
            //复制文件 并创建attachment
            if (mContext == null || TextUtils.isEmpty(mUuid)) {
                NotePadLog.e(TAG, "create ent: context is null or mUuid is null.");
                return;
            }
            String groupUUid = NotesUtils.generateNoteUuid();
            long currentTimeStamp = System.currentTimeMillis();
            List<File> fileList = new ArrayList<>();

            // Tells whether the copied strokes came from old-format graffiti; a missing preference
            // counts as new.
            SharedPreferences sp = mContext.getSharedPreferences("GRAFFITI_NEW_COPY_SP", Context.MODE_PRIVATE);
            boolean isOldGraffiti = false;
            if (sp != null) {
                isOldGraffiti = sp.getBoolean("GRAFFITI_NEW_COPY_IS_OLD_KEY", false);
            }
            File copyGraffitiFileDir = NotesUtils.getCopyGraffitiNewDir(mContext);
            if (copyGraffitiFileDir != null && copyGraffitiFileDir.exists() &&
                    copyGraffitiFileDir.listFiles() != null &&
                    copyGraffitiFileDir.listFiles().length > 0) {
                File[] graffitiFiles = copyGraffitiFileDir.listFiles();
                if (graffitiFiles != null && graffitiFiles.length > 0) {
                    for (File graffitiFile : graffitiFiles) {
                        if (graffitiFile.getName().endsWith("ent.draw")
                                || graffitiFile.getName().endsWith(NoteImageManager.ONLY_GRAFFITI_BACKGROUND_ELEMENT_ENDWITH)) {
                            String ext = graffitiFile.getName().endsWith("ent.draw") ?
                                    "ent.draw" : ONLY_GRAFFITI_BACKGROUND_ELEMENT_ENDWITH;
                            String fileName = graffitiFile.getName();
                            //扩展名前没有前缀则不处理
                            int temp = fileName.indexOf(ext);
                            String preFix = temp > 0 ? fileName.substring(0, temp) : "";
                            if (TextUtils.isEmpty(preFix)) {
                                // These returns leave the whole task, so files already copied are
                                // not registered and mCopyEntGroupId stays set.
                                return;
                            }
                            int lastUnderline = fileName.lastIndexOf("_");
                            if (lastUnderline < 0) {
                                return;
                            }
                            //去除新 uuid 长度的前缀 和 最后一个 _ 之后的部分
                            String suffix = fileName.substring(groupUUid.length(), lastUnderline + 1);
                            String newFileName = groupUUid + suffix + currentTimeStamp + ext;
                            File file = NotesUtils.createAttachFile(mContext, mUuid, newFileName);

                            FileUtils2.copyImageFileTimed(graffitiFile, file);
                            if (file == null) {
                                NotePadLog.e(TAG, "paste ent file is null.");
                                return;
                            }

                            fileList.add(file);
                            NotePadLog.i(TAG, "file copy end.");
                        }
                    }
                }
            }

            // Strokes and backgrounds share groupUUid and the same timestamp, so they stay linked
            // as one graffiti.
            addNewGraffitiEntOrBackgroundFileToDB(fileList, groupUUid, currentTimeStamp, isOldGraffiti);
            mNoteWebViewManager.recogGraffitiNew();
            mCopyEntGroupId = null;
        });
    }

    /**
     * Starts a drag resize with a drag callback. A null onLoadCallback keeps whatever callback was
     * stored before.
     */
    public void handleDragAsync(Activity activity, OnLoadCallback onLoadCallback,
                                NotesUtils.DragCallback dragCallback) {
        NotesUtils.resizeImageAsync(activity, resizeImageParams, dragCallback);
        if (onLoadCallback != null) {
            mOnLoadCallback = onLoadCallback;
        }
    }

    /**
     * On a worker thread, copies the dragged stroke file into this note under a new id and file
     * name, records it in the web view manager and database, triggers graffiti recognition, and
     * clears mEntAttach.
     */
    public void handleDragEntImg() {
        ThreadManager.getInstance().submit(() -> {
            if (mEntAttach == null) {
                return;
            }
            NotePadLog.i(TAG, "handleDragEntImg: ");
            //复制文件 并创建attachment
            File file = NotesUtils.createAttachFile(mContext, mEntAttach.parentUuid, mEntAttach.fileName);
            //groupuuid变更
            mEntAttach.uuid = NoteUtil.generateUniqueId();
            // 新增parentUuid变更
            mEntAttach.parentUuid = mUuid;
            String oldFileName = mEntAttach.fileName;
            //扩展名前没有前缀则不处理
            int temp = oldFileName.indexOf("ent.draw");
            String preFix = temp > 0 ? oldFileName.substring(0, temp) : "";
            if (TextUtils.isEmpty(preFix)) {
                return;
            }
            int lastUnderline = oldFileName.lastIndexOf("_");
            if (lastUnderline < 0) {
                return;
            }
            long currentTimeStamp = System.currentTimeMillis();
            //去除新 uuid 长度的前缀 和 最后一个 _ 之后的部分
            String suffix = oldFileName.substring(mEntAttach.uuid.length(), lastUnderline + 1);
            String newFileName = mEntAttach.uuid + suffix + currentTimeStamp + "ent.draw";
            File newFile = NotesUtils.createAttachFile(mContext, mUuid, newFileName);

            FileUtils2.copyImageFileTimed(file, newFile);

            Uri imgUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", newFile);
            mEntAttach.hash = FileHmacUtils.hmacSha256File(newFile);
            mEntAttach.contentUri = imgUri.toString();
            mEntAttach.fileName = newFileName;
            mEntAttach.createTime = currentTimeStamp;
            mNoteWebViewManager.addGraffitiTxtAttach(mEntAttach);
            AppDatabase.getDatabase().attachDao().insert(mEntAttach);
            mNoteWebViewManager.recogGraffitiNew();
            mEntAttach = null;
        });
    }

    /**
     * Inserts OCR text as a single text item; the script's reply is ignored.
     */
    @Override
    public void handleOcrText(String temp) {
        if (!TextUtils.isEmpty(temp)) {
            List<MixInsertBean> list = new ArrayList<>();
            MixInsertBean mixInsertBean = new MixInsertBean(MIX_INSERT_TEXT_TYPE, temp);
            list.add(mixInsertBean);
            mWebBridge.insertMixContent(new Gson().toJson(list), value -> {
            });
        }
    }

    /**
     * Handles one resized image. It needs non-empty bytes and two area values, which are used as
     * the size in file names. It saves a thumbnail, copies originals, and then, depending on mode,
     * collects a preview item, replaces an image or video snapshot, or inserts new content. Last,
     * it registers the attachments.
     */
    @Override
    public void onResizeResult(byte[] data, int[] area, boolean hasWater, String imageDesc,
                               Uri imgUri, float[] widthSize) {
        if (data == null || data.length == 0 || area == null || area.length != 2) {
            return;
        }
        boolean isCopyingOldOrNewGraffitiEntImg =
                imgUri != null && !TextUtils.isEmpty(imgUri.toString()) &&
                        imgUri.toString().contains("/copy_graffiti_new/");
        mImgUri = imgUri;
        // This uuid names the saved files and the editor item, and becomes the attachment group
        // where one is needed.
        String uuid = NotesUtils.generateNoteUuid();
        String showFileName;
        // Naming: snapshot names for the collect provider host or a pending video mark; draw.jpg
        // sources then get a draw name, and back.jpg sources a background name keyed by the last
        // draw uuid.
        if ((imgUri != null && TextUtils.equals(imgUri.getHost(), "com.hihonor.collect.fileProvider")) ||
                videoMarkIndex != -1) {
            showFileName = NotesUtils.buildVideoSnapshotFileName(uuid, area[0], area[1]);
        } else {
            showFileName = NotesUtils.getJpgFileNameWithSize(uuid, area[0], area[1]);
        }
        if (imgUri != null && imgUri.toString().endsWith(NoteImageManager.ONLY_GRAFFITI_ELEMENT_ENDWITH)) {
            showFileName = NotesUtils.getDrawFileName(uuid, area[0], area[1]);
            // Remembered so the following back.jpg names itself after, and joins, this draw
            // image's group.
            mAnnotationAttachGroup = uuid;
        }
        if (imgUri != null && imgUri.toString().endsWith(NoteImageManager.ONLY_GRAFFITI_BACKGROUND_ELEMENT_ENDWITH)) {
            showFileName = NotesUtils.buildBackImageName(mAnnotationAttachGroup, area[0], area[1]);
        }
        String srcPath = NotesUtils.saveImageBytesToCache(mContext, data, showFileName, mUuid);
        if (TextUtils.isEmpty(srcPath)) {
            return;
        }
        File thumFile = new File(srcPath);
        // Backgrounds stop here without touching the editor. A pool thread looks up the draw
        // attachment stored under the source URI and caches its group as modified, and the
        // background is registered separately.
        if (showFileName.endsWith(NoteImageManager.ONLY_GRAFFITI_BACKGROUND_ELEMENT_ENDWITH)) {
            ThreadPoolManager.getInstance().execute(() -> {
                EntityAttach drawImgAttach = AppDatabase.getDatabase().attachDao().
                        getAttachByRemotePath(imgUri.toString());
                if (drawImgAttach != null && drawImgAttach.attachGroup != null) {
                    //缓存其对应的drawGroupId
                    mNoteWebViewManager.addModifyAttachGroup(drawImgAttach.attachGroup);
                }
            });
            addAnnotationBgAttachment(thumFile);
            return;
        }
        //拷贝原图片 和 卡片原图
        if (mIsSmartCardScan || mIsCardEdit) {
            createOriginalCardFile(imgUri, srcPath);
        }


        // A full-size copy from the source URI goes next to the thumbnail; if it fails, nothing
        // reaches the editor.
        String savePath = FileUtils2.toOriginalPath(srcPath);
        File saveFile = new File(savePath);
        File originFile = FileUtils2.copyFileByUri(mContext, imgUri, saveFile);

        if (originFile == null) {
            return;
        }
        // In card modes the thumbnail is overwritten with the unresized source when that copy
        // succeeds.
        if (mIsSmartCardScan || mIsCardEdit) {
            File cardThumbFile = FileUtils2.copyFileByUri(mContext, imgUri, new File(srcPath));
            if (cardThumbFile != null && cardThumbFile.exists()) {
                NotePadLog.i(TAG, "card thumb img use origin pic");
                thumFile = cardThumbFile;
            }
        }
        Uri imageUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", thumFile);
        if (imageUri == null) {
            NotePadLog.e(TAG, "onResizeResult uri is null.");
            return;
        }
        if (!isReplace) {
            // Inserting new content is refused when the note's storage limit is reached; both
            // saved files are removed and a toast is shown.
            if (NotesUtils.isStorageLimitReached(mContext, mUuid, originFile, thumFile)) {
                if (originFile.exists()) {
                    boolean delete = originFile.delete();
                    if (delete) {
                        NotePadLog.i(TAG, "onResizeResult original reached limit need delete");
                    }
                }
                if (thumFile.exists()) {
                    boolean delete = thumFile.delete();
                    if (delete) {
                        NotePadLog.i(TAG, "onResizeResult thumb reached limit need delete");
                    }
                }
                ToastUtil.getInstance().showToastById(mContext, R.string.Toast_EditNote_Cannot_Save);
                return;
            }
        }
        if (mIsSmartValvoNoPreview) {
            NotePadLog.i(TAG, "doc scan preview img");
            MixInsertBean image = new MixInsertBean(NoteImageManager.MIX_INSERT_IMAGE_TYPE, uuid,
                    imageUri.toString(), area[0]);
            valvoNoAddContents.add(image);
            if (!TextUtils.isEmpty(imageDesc)) {
                MixInsertBean text = new MixInsertBean(NoteImageManager.MIX_INSERT_TEXT_TYPE, imageDesc);
                valvoNoAddContents.add(text);
            }
        } else if (isReplace) {
            // Video snapshot replacement updates the video's poster and stores a screenshot
            // attachment for mCurrentImageUuid, then returns before the normal attachments are
            // added.
            if (videoMarkIndex != -1) {
                mWebBridge.setEditState(true);
                mWebBridge.updateSnapShotToVideo(mCurrentImageUuid, videoMarkIndex, imageUri.toString());
                addScreenShotImgToAttachmentData(uuid, thumFile, mCurrentImageUuid);
                return;
            }
            List<ImageReplaceBean> imageReplaceList = new ArrayList<>();
            ImageReplaceBean imageReplaceBean = new ImageReplaceBean(mCurrentImageUuid, uuid, imageUri.toString());
            // Watermark text is passed on only in card edit; other replacements send "".
            imageReplaceBean.setWaterMarkContent(mIsCardEdit ? mWaterMarkContent : "");
            imageReplaceList.add(imageReplaceBean);
            mWebBridge.setEditState(true);
            mWebBridge.replaceImageUri(imageReplaceList);
        } else {
            List<MixInsertBean> list = new ArrayList<>();
            MixInsertBean image = new MixInsertBean(NoteImageManager.MIX_INSERT_IMAGE_TYPE, uuid,
                    imageUri.toString());
            // The width comes from widthSize[0]; card scans override it with area[0].
            if (widthSize != null && widthSize.length == 2) {
                image.setWidth(widthSize[0]);
            }
            if (mIsSmartCardScan) {
                image.setCardType("idCard");
                image.setWaterMarkContent(mWaterMarkContent);
                image.setWidth(area[0]);
            }
            if (mIsOfficeMind) {
                image.setCardType("officemind");
            }
            // Checked last, so a draw.jpg source is tagged draw even if a card type was set above.
            if (mImgUri != null && mImgUri.toString().endsWith(NoteImageManager.ONLY_GRAFFITI_ELEMENT_ENDWITH)) {
                image.setCardType("draw");
            }
            list.add(image);

            if (!TextUtils.isEmpty(imageDesc)) {
                MixInsertBean text = new MixInsertBean(NoteImageManager.MIX_INSERT_TEXT_TYPE, imageDesc);
                list.add(text);
            }
            // After the insert, waits DELAY_TIME ms, then marks the HTML dirty and starts a save,
            // unless the note is being edited or the web view is gone.
            mWebBridge.insertMixContent(JsonUtils2.toJson2(list), value -> {
                if (mWebBridge.getWebView() == null) {
                    NotePadLog.e(TAG, "web view is null");
                    return;
                }
                mWebBridge.getWebView().postDelayed(() -> {
                    if (mNoteWebViewManager == null) {
                        return;
                    }
                    if (mNoteWebViewManager.isEditingStatus()) {
                        return;
                    }
                    mNoteWebViewManager.updateHtmlChangeByDirty(true);
                    mNoteWebViewManager.startScanSaveData();
                }, NoteImageManager.DELAY_TIME);
            });
        }
        // Set before addAttachmentData so this image's attachments take the copy group, and
        // handleCopyEntImg later files the stroke copies under it.
        if (isCopyingOldOrNewGraffitiEntImg) {
            mCopyEntGroupId = uuid;
        }
        addAttachmentData(uuid, thumFile);
    }

    /**
     * Starts resizing the batch in resizeImageParams. A null callback keeps the one stored before.
     */
    public void resizeImageAsync(Activity activity, OnLoadCallback onLoadCallback) {
        NotesUtils.resizeImageAsync(activity, resizeImageParams);
        if (onLoadCallback != null) {
            mOnLoadCallback = onLoadCallback;
        }
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    /**
     * Starts a batch from clip data: the expected count is the item count and progress restarts at
     * 0. The flags are passed into the params as given.
     */
    public void setClipData(ClipData item, boolean useDialog, boolean showLongTips) {
        NotePadLog.i(TAG, "setClipData: ");
        mMaxLength = item.getItemCount();
        mCurrentLength = 0;
        resizeImageParams.setPending(useDialog);
        resizeImageParams.setClipData(item);
        resizeImageParams.setMultiple(showLongTips);
        resizeImageParams.setIndex(ADD_IMAGE_COMPELETE);
    }

    public void setCurrentImageUuid(String currentImageUuid) {
        this.mCurrentImageUuid = currentImageUuid;
    }

    /**
     * Starts a batch from URIs with their labels; the expected count is the list size.
     */
    public void setImageList(ArrayList<Uri> imageList, ArrayList<String> names,
                             boolean useDialog) {
        NotePadLog.i(TAG, "setImageList: ");
        mMaxLength = imageList.size();
        mCurrentLength = 0;
        resizeImageParams.setUris(imageList);
        resizeImageParams.setLabels(names);
        resizeImageParams.setPending(useDialog);
        resizeImageParams.setIndex(ADD_IMAGE_COMPELETE);
    }

    public void setIsCardEdit(boolean isCardEdit) {
        this.mIsCardEdit = isCardEdit;
    }

    @Override
    public void setIsEntImg(EntityAttach entityAttach) {
        this.mEntAttach = entityAttach;
    }

    /**
     * Also passes the flag into the params' ready setting.
     */
    public void setOfficeMindMap(boolean isOfficeMindMap) {
        this.mIsOfficeMind = isOfficeMindMap;
        resizeImageParams.setReady(isOfficeMindMap);
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    /**
     * Also sets the document scan flag, so card scan images start as type 5 before card rules make
     * them type 6.
     */
    public void setSmartCardScan(boolean isSmartCardScan) {
        setSmartValvoNo(isSmartCardScan);
        this.mIsSmartCardScan = isSmartCardScan;
    }

    public void setSmartValvoNo(boolean isSmartValvoNo) {
        this.mIsSmartValvoNo = isSmartValvoNo;
        resizeImageParams.setCancelled(isSmartValvoNo);
    }

    /**
     * Also sets the document scan flag, which preview mode needs for type 5 attachments.
     */
    public void setSmartValvoNoPreview(boolean isSmartValvoNoPreview) {
        setSmartValvoNo(isSmartValvoNoPreview);
        this.mIsSmartValvoNoPreview = isSmartValvoNoPreview;
    }

    public void setVideoMarkIndex(int index) {
        this.videoMarkIndex = index;
    }

    /**
     * Null or empty text is stored as "", so callers never read null.
     */
    public void setWaterMarkContent(String cardWaterMarkContent) {
        if (TextUtils.isEmpty(cardWaterMarkContent)) {
            mWaterMarkContent = "";
            return;
        }
        mWaterMarkContent = cardWaterMarkContent;
    }

    /**
     * Shows the long-press tip bubble above the anchor, but not in landscape or on a finishing
     * activity. Card tips skip the preference checks yet still count as a show. The message names
     * the resize action, or the card edit action for card tips. Tapping the bubble dismisses it
     * and clears the field.
     */
    public void showLongTouchPictureTips(Activity activity, RelativeLayout anchorView,
                                         int toolbarHeightWithShadow, boolean isCardLongTips) {
        if (activity == null || activity.isFinishing() || CommonUtils2.isLandscapeOrientation(activity)) {
            return;
        }
        if (!isCardLongTips && !getShouldShowLongTouchTips(activity)) {
            return;
        }
        mLongTouchPictureTips = new HnBubblePop(activity, 258);
        mLongTouchPictureTips.setBubbleFocusable(false);
        mLongTouchPictureTips.setOnClickListener(v -> {
            if (mLongTouchPictureTips != null) {
                mLongTouchPictureTips.dismiss();
                mLongTouchPictureTips = null;
            }
        });
        mLongTouchPictureTips.setBubbleTouchable(true);
        mLongTouchPictureTips.setOutsideTouchable(true);
        mLongTouchPictureTips.setAnchorView(anchorView);
        mLongTouchPictureTips.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
        mLongTouchPictureTips.setBubbleOffsetY(anchorView.getHeight() + toolbarHeightWithShadow);
        String tipsContent = String.format(
                activity.getResources().getString(R.string.note_card_long_tips),
                activity.getResources().getString(R.string.ToolBar_NoteDetail_RESIZE));
        mLongTouchPictureTips.setMessage(tipsContent);
        if (isCardLongTips) {
            String cardLongTips = String.format(
                    activity.getResources().getString(R.string.note_card_long_tips),
                    activity.getResources().getString(R.string.note_card_edit_mark));
            mLongTouchPictureTips.setMessage(cardLongTips);
        }
        mLongTouchPictureTips.show();
        setShowLongTouchTips(activity);

        if (isCardLongTips) {
            // Card tips also store a separate preference flag.
            CommonUtils2.putBoolean(activity, "is_card_long_click", true);
        }
    }

}
