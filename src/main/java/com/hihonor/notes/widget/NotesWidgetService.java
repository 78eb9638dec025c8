/*
 * Supplies the rows of a home-screen notes list widget through RemoteViewsService, with one
 * NotesRemoteViewsFactory per bound widget id. onDataSetChanged loads folders into folderMap and
 * notes into noteList. getCount caps the rows at 25, adds a "view more" row when notes remain,
 * records that in hasMoreNotes and toggles the widget's empty-state views. getViewAt reads all
 * three to build a row through a chain of bind helpers, so it relies on the latest load and count.
 * Those methods, plus onCreate and onDestroy, synchronize on one static lock. A nested receiver
 * turns configuration changes into a broadcast to NotesWidgetProvider.
 */
package com.hihonor.notes.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.cloud.codec.CloudSyncUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.reminder.ReminderUtils;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NotesWidgetService extends RemoteViewsService {
    private static final String TAG = "NotesWidgetService";

    private static final int SFM_MODE = 0;

    /**
     * One monitor for every factory instance in the process, so the synchronized sections of
     * loading, counting, row building, creation and destruction never run at the same time, even
     * across widgets.
     */
    private static final Object lock = new Object();

    /**
     * Package-private, so other classes in this package can synchronize on the same monitor.
     */
    static Object getLock() {
        return lock;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        NotePadLog.info(TAG, "onGetViewFactory");
        // Passes the application context rather than the service itself, and hands over the intent
        // so the factory can read the widget id from it.
        return new NotesRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * Builds the list rows for one widget id; its state is refilled by onDataSetChanged and read
     * by getCount and getViewAt.
     */
    private static class NotesRemoteViewsFactory implements RemoteViewsFactory {
        private final Context context;
        private final int widgetId;
        private final AppWidgetManager appWidgetManager;
        /**
         * Written by getCount when noteList holds more notes than the 25 shown; getViewAt reads it
         * to decide whether a trailing position is the view-more row.
         */
        private boolean hasMoreNotes;

        // folder data
        @SuppressLint("UseSparseArrays")
        private HashMap<String, EntityFolder> folderMap = new HashMap<>();

        /**
         * Notes for display; cleared and refilled on each data change, and sorted with pinned
         * notes first only when appendAndSortNotes gets a non-empty batch.
         */
        private List<EntityNoteBean> noteList = new ArrayList<>();

        /**
         * Created on the first queryOldNotes call and reused afterwards.
         */
        private NotesDataHelper dataHelper;

        /**
         * Registered in onCreate and unregistered in onDestroy.
         */
        private BroadcastReceiver receiver;
        /**
         * Folder uuids reloaded from the folder DAO on each data change; isSyncPending treats a
         * note whose folder is in this list as not pending.
         */
        private List<String> excludedFolderUuids;

        public NotesRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent has no widget id extra.
            widgetId = IntentUtils.getIntExtra(intent, AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(context);
            // Records this widget id with CardUtils; the same value 8 is passed to
            // buildEditorIntent for row clicks.
            CardUtils.addWidgetIdToSet(context, widgetId, 8);

            NotePadLog.verbose(TAG, "NotesFactory : intent = " + intent + "  widget id = " + widgetId);
        }

        /**
         * Appends the second batch to noteList and sorts the whole list in two passes: newest
         * first by modify time when sortBy is 0, or by create time for any other value, then by
         * isTop descending. List.sort is stable, so the second pass moves pinned notes to the
         * front and keeps the time order inside each group. For example, A (pinned, time 1), B
         * (time 5) and C (time 3) end up as A, B, C. A null or empty batch returns before any
         * sort, leaving the DAO order unchanged.
         */
        private void appendAndSortNotes(List<EntityNoteBean> notes, long sortBy) {
            if (notes == null || notes.size() <= 0) {
                return;
            }
            noteList.addAll(notes);
            if (sortBy == 0) {
                noteList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
            } else {
                noteList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());

            }
            noteList.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
        }

        /**
         * Caps the row count at 25: 10 notes give 10, and 40 notes give 25.
         */
        private int getDisplayCount() {
            NotePadLog.info(TAG, "getNoteCount");
            if (noteList.size() < 25) {
                return noteList.size();
            }
            return 25;
        }

        /**
         * 创建裁切后的图片
         *
         * @param bitmap bmp
         * @param cornerRadius int
         * @return Bitmap
         */
        private Bitmap roundBitmap(Bitmap bitmap, int cornerRadius) {
            // The output is ARGB_8888 so the cut-off corners can be transparent; thumbnails
            // decoded as RGB_565 have no alpha channel.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Paints an opaque rounded rectangle as a mask. With SRC_IN, the bitmap drawn next
            // keeps its pixels only inside that mask, which leaves the corners transparent.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect serves as source and destination, so the bitmap is copied at its own
            // size without scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }

        /**
         * Builds the trailing row that opens the notes list. A fill-in intent only takes effect
         * when merged into a pending-intent template set on the collection view.
         */
        private RemoteViews buildViewMoreView() {
            NotePadLog.info(TAG, "getViewMoreNotesView");
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_more);
            view.setTextViewText(R.id.loading_text, context.getText(R.string.widget_view_more_notes));
            // 启动便签列表的Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The MIME type and the package restrict the launch to an activity in this app that
            // handles the notes-list type; the widgetViewMore=true extra travels with it.
            intent.setType("vnd.android-dir/notes-list");
            intent.setPackage(context.getPackageName());
            intent.putExtra("widgetViewMore",true);
            // 设置Intent到view
            view.setOnClickFillInIntent(R.id.more_btn, intent);
            return view;
        }

        /**
         * 判断未从云端备份
         *
         * @param note 便签
         * @return ture or false
         */
        private boolean isSyncPending(EntityNoteBean note) {
            // A note counts as pending only when cloud sync is switched on and its dirty value is
            // nonzero. Even then it is not pending when excludedFolderUuids is non-empty and
            // contains the note's folder.
            if (CloudSyncUtils.isSwitchOpened() && note.dirty != 0) {
                return !CollectionUtils.isNotEmpty(excludedFolderUuids)
                        || !excludedFolderUuids.contains(note.folderUuid);
            }
            return false;
        }

        /**
         * 判断是否为已通过密码锁定的便签
         *
         * @param note 便签
         * @return ture or false
         */
        private boolean isLockedNote(EntityNoteBean note) {
            // Returns true only when LockedUtils reports the note as locked and its lockVersion is
            // at most 1. A null note makes newlyLocked false and leaves the null to isNoteLocked.
            boolean newlyLocked = note != null && note.lockVersion > 1;
            return LockedUtils.isNoteLocked(note) && !newlyLocked;
        }

        /**
         * Fills the date row and tells the caller whether to stop. If isNoteLocked is false or
         * lockVersion exceeds 1, it writes the date plus the has-locked label and returns true. If
         * the note is locked and has no title, it writes the plain date and returns true. If the
         * note is locked and has a title, it writes nothing and returns false, so
         * bindDateAndSubTitle goes on to add the summary.
         */
        private boolean bindDateOrLockedText(RemoteViews view, EntityNoteBean note,
                                             boolean hasTitle, String dateText) {
            boolean newlyLocked = note.lockVersion > 1;
            if (!LockedUtils.isNoteLocked(note) || newlyLocked) {
                appendLockedHint(view, dateText);
                return true;
            }

            if (!hasTitle) {
                view.setTextViewText(R.id.widget_date, dateText);
                return true;
            }

            return false;
        }

        /**
         * Runs on every getCount call. It sends a partial update to the main widget layout: with
         * zero rows the no_notes hint shows and the list and scroll bar hide, and otherwise the
         * reverse. partiallyUpdateAppWidget merges these changes into the current layout instead
         * of replacing it.
         */
        private void updateEmptyState(int displayCount) {
            NotePadLog.info(TAG, "onLoadComplete");
            RemoteViews noNotesView = new RemoteViews(context.getPackageName(), R.layout.widget);
            noNotesView.setViewVisibility(R.id.no_notes,
                    displayCount == 0 ? View.VISIBLE : View.GONE);
            noNotesView.setViewVisibility(R.id.note_list,
                    displayCount == 0 ? View.GONE : View.VISIBLE);
            noNotesView.setViewVisibility(R.id.tag_scroll_bar,
                    displayCount != 0 ? View.VISIBLE : View.GONE);
            // 为无note提示增加监听事件
            if (displayCount == 0) {
                // Explicit intent to the provider. Request code 0 with FLAG_UPDATE_CURRENT means
                // repeated calls reuse one PendingIntent and only refresh its extras.
                Intent intent = new Intent(context, NotesWidgetProvider.class);
                intent.setAction(Intent.ACTION_MAIN);

                noNotesView.setOnClickPendingIntent(R.id.no_notes,
                        PendingIntent.getBroadcast(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            }
            appWidgetManager.partiallyUpdateAppWidget(widgetId, noNotesView);
        }

        /**
         * Fetches the second note batch through NotesDataHelper in the given sort order, asking
         * for data show types 0 and 1.
         */
        private List<EntityNoteBean> queryOldNotes(long sortBy) {
            if (dataHelper == null) {
                dataHelper = new NotesDataHelper(context);
            }
            List<Integer> dataShowType = new ArrayList<>();
            dataShowType.add(0);
            dataShowType.add(1);
            return dataHelper.queryOldNotesByOrder(sortBy, false, dataShowType);
        }

        /**
         * Puts one attachment image into imageViewResId. For type 100 notes the file is the
         * thumbnail path of "listitem_" plus the name; for other types it is the file
         * getCurAttachFile returns for the note uuid. An empty path shows the default image. An
         * existing file is decoded directly. Otherwise a thumbnail is generated from the copy in
         * the image directory, then decoded and cached under the plain attachment name. If no
         * bitmap results, the default image is shown.
         */
        private void loadAttachmentThumbnail(RemoteViews view, String attachFileName, int imageViewResId,
                                             int defaultImageId, EntityNoteBean noteBean) {
            File thumbFile = null;
            String thumbFilePath = null;
            String fileName = attachFileName;
            int type = noteBean.getType();
            if (type == 100) {
                fileName = "listitem_" + attachFileName;
                thumbFilePath = NotesUtils.getThumbFilePath(context, fileName);
                if (thumbFilePath != null) {
                    thumbFile = new File(thumbFilePath);
                }
            } else {
                thumbFile = NotesUtils.getCurAttachFile(context, noteBean.uuid,
                        attachFileName);
                if (thumbFile != null) {
                    thumbFilePath = thumbFile.getPath();
                }
            }

            if (TextUtils.isEmpty(thumbFilePath)) {
                view.setImageViewResource(imageViewResId, defaultImageId);
                return;
            }
            Bitmap decodeFile = null;
            // Target edge of 50 density-independent pixels; at density 3.0 that gives 150 px.
            int thumbSmall = (int) (50 * NotesUtils.getApplication(context).getDensity());
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, which halves the memory of each
            // thumbnail.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // 缩略图采样率
            opts.inSampleSize = 4;
            if (thumbFile != null && thumbFile.exists()) {
                decodeFile = BitmapUtil.decodeSampledBitmap(thumbFilePath,
                        thumbSmall, thumbSmall, opts, opts.inSampleSize);
            } else {
                File imageDir = NotesUtils.getImageDir(context);
                File curImageFile = new File(imageDir, attachFileName);
                if (curImageFile.exists()) {
                    try {
                        // An IOException from resolving the path or generating the thumbnail is
                        // only logged; the decode is still attempted afterwards.
                        String imageFilePath = curImageFile.getCanonicalPath();
                        NotesUtils.generateThumbnail(context, imageFilePath,
                                fileName, thumbSmall, thumbSmall);
                    } catch (IOException e) {
                        NotePadLog.warn(TAG, "updateAttachment -> generateThumbnail fail");
                    }
                    decodeFile = BitmapUtil.decodeSampledBitmap(thumbFilePath,
                            thumbSmall, thumbSmall, opts, opts.inSampleSize);
                    NotesUtils.getApplication(context).getThumbCache().put(attachFileName, decodeFile);
                }
            }
            if (decodeFile != null) {
                view.setViewVisibility(imageViewResId,
                        isLockedNote(noteBean) ? View.VISIBLE : View.GONE);
                Bitmap tempBitmap = isLockedNote(noteBean) ?
                        roundBitmap(decodeFile, NotesUtils.getScaledCornerRadius(context)) : null;
                view.setImageViewBitmap(imageViewResId, tempBitmap);
            } else {
                view.setImageViewResource(imageViewResId, defaultImageId);
            }
        }

        /**
         * Appends " | " and the has-locked label to the given text. A missing context or missing
         * resources leaves the text as passed.
         */
        private void appendLockedHint(RemoteViews currentView, String old) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(old);
            Context tempContext = this.context;
            if (tempContext != null && tempContext.getResources() != null) {
                String hasLockedLabel = this.context.getResources()
                        .getString(R.string.notepad_has_locked);
                spannableString.append(" | ").append(hasLockedLabel);
            }
            currentView.setTextViewText(R.id.widget_date, spannableString);
        }

        /**
         * Checks the title's marker prefix. "√ " shows the done icon with strike-through, "- "
         * shows the pending icon, and any other title hides the icon. setPaintFlags replaces all
         * paint flags, so passing ANTI_ALIAS_FLAG alone also clears any earlier strike-through. A
         * locked note or a note with a title shows the stripped title; otherwise a lock label
         * replaces it.
         */
        private void bindTitle(RemoteViews rootView, String title, boolean isLocked,
                              boolean hasTitle) {
            if (rootView == null) {
                return;
            }
            if (title.startsWith("\u221a ")) {
                int styleColor = CommonUtils2.getAttrColor(context,
                        android.R.attr.textColorTertiary);
                // Drops the two-character marker, so "√ Buy milk" becomes "Buy milk".
                title = NotesUtils.safeSubstring(title, 2, title.length());
                setTodoIcon(rootView, R.drawable.ic_notepad_todo_widget, View.VISIBLE, styleColor,
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else if (title.startsWith("- ")) {
                int styleColor = CommonUtils2.getAttrColor(context,
                        android.R.attr.textColorPrimary);
                title = NotesUtils.safeSubstring(title, 2, title.length());
                setTodoIcon(rootView, R.drawable.ic_notepad_wait_todo, View.VISIBLE, styleColor,
                        Paint.ANTI_ALIAS_FLAG);
            } else {
                int styleColor = CommonUtils2.getAttrColor(context,
                        android.R.attr.textColorPrimary);
                setTodoIcon(rootView, R.drawable.ic_notepad_wait_todo, View.GONE, styleColor,
                        Paint.ANTI_ALIAS_FLAG);
            }
            if (isLocked || hasTitle) {
                rootView.setTextViewText(R.id.widget_title, title);
                return;
            }
            // When lockMode equals SFM_MODE (0), the editor-locked label is used; any other mode
            // uses the safe-locked label.
            if (SFM_MODE == AsrFeatureChecker.lockMode) {
                String appLockNoteLabel = context.getResources().getString(R.string.notepad_has_editor_locked);
                rootView.setTextViewText(R.id.widget_title, appLockNoteLabel);
            } else {
                String appLockNoteLabel = context.getResources().getString(R.string.notepad_note_safe_locked);
                rootView.setTextViewText(R.id.widget_title, appLockNoteLabel);
            }
            rootView.setViewVisibility(R.id.widget_todo_icon, View.GONE);
            setTodoIcon(rootView, R.drawable.ic_notepad_todo_widget, View.GONE,
                    CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary),
                    Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Builds the date line from the note's sort timestamp, passing whether deleteFlag is 1 to
         * the formatter. If bindDateOrLockedText has already filled the row, the method stops
         * there. Otherwise it appends " | " to the date and puts the trimmed summary in
         * widget_sub_title, using the same marker handling as the title. For example, date "Today"
         * with summary "- Call back" gives "Today | " and the subtitle "Call back" with the
         * pending icon.
         */
        private void bindDateAndSubTitle(RemoteViews view, EntityNoteBean note, boolean titleExists) {
            final String originSummary;
            if (!TextUtils.isEmpty(note.summary)) {
                originSummary = note.summary.trim();
            } else {
                originSummary = "";
            }
            long sortTimestamp = NotesUtils.getSortTime(note, context);
            String dateText = DateFormatUtils.formatDateText(context, sortTimestamp,
                    note.deleteFlag == 1);
            boolean needReturn = bindDateOrLockedText(view,
                    note, titleExists, dateText);
            if (needReturn) {
                return;
            }
            SpannableStringBuilder spannableString = new SpannableStringBuilder(dateText);
            if (!TextUtils.isEmpty(originSummary)) {
                // A summary without a marker leaves widget_sub_todo hidden and the anti-alias-only
                // paint flags, as bindTexts reset them.
                String titleSub = originSummary;
                if (titleSub.startsWith("\u221a ")) {
                    int styleColor = CommonUtils2.getAttrColor(context, android.R.attr.textColorTertiary);
                    titleSub = NotesUtils.safeSubstring(titleSub, 2, titleSub.length());
                    setSubTodoIcon(view, R.drawable.ic_notepad_todo_widget,
                        View.VISIBLE, styleColor,
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (titleSub.startsWith("- ")) {
                    int styleColor = CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary);
                    titleSub = NotesUtils.safeSubstring(titleSub, 2, titleSub.length());
                    setSubTodoIcon(view, R.drawable.ic_notepad_wait_todo, View.VISIBLE, styleColor,
                        Paint.ANTI_ALIAS_FLAG);
                }
                spannableString.append(" | ");
                view.setViewVisibility(R.id.widget_sub_title, View.VISIBLE);
                view.setTextViewText(R.id.widget_sub_title, titleSub);
            } else {
                view.setViewVisibility(R.id.widget_sub_todo, View.GONE);
                view.setViewVisibility(R.id.widget_sub_title, View.GONE);
            }
            view.setTextViewText(R.id.widget_date, spannableString);
        }

        /**
         * Subtitle version of setTodoIcon: it sets visibility and image of widget_sub_todo and
         * replaces all paint flags of widget_sub_title.
         */
        private void setSubTodoIcon(RemoteViews remoteViews, int imageResId,
                                      int visibility, int color, int flags) {
            if (remoteViews == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_sub_todo, visibility);
            remoteViews.setImageViewResource(R.id.widget_sub_todo, imageResId);
            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags", flags);
        }

        private void setTodoIcon(RemoteViews remoteViews, int imageResId, int visibility, int color,
                                 int flag) {
            if (remoteViews == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_todo_icon, visibility);
            remoteViews.setImageViewResource(R.id.widget_todo_icon, imageResId);
            remoteViews.setInt(R.id.widget_title, "setPaintFlags", flag);
        }

        /**
         * Shows a thumbnail only when showPic is true, hasAttach is 1 and firstAttachUuid is
         * non-empty. Preset notes never show one. Event notes hide the attachment view and return
         * before any image work.
         */
        private void bindAttachment(RemoteViews remoteViews, EntityNoteBean note, boolean showPic) {
            if (remoteViews == null || note == null) {
                NotePadLog.error(TAG, "note or remoteView is null in updateAttachment");
                return;
            }

            boolean isShow = note.hasAttach == 1 && !TextUtils.isEmpty(note.firstAttachUuid) && showPic;

            // 预置便签不显示图片
            if (PresetNotesHelper.isPresetEntityNote(note)) {
                isShow = false;
            }

            if (WidgetUtils.isEventNote(note)) {
                remoteViews.setViewVisibility(R.id.widget_attachment, View.GONE);
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_attachment, isShow ? View.VISIBLE : View.GONE);
            if (!isShow) {
                NotePadLog.info(TAG, "UpdateAttachment not show image");
                return;
            }

            // Uses the file name of the attachment whose uuid matches, and the last match wins.
            // With no match, the uuid itself is used as the file name.
            String firstAttachFileName = note.firstAttachUuid;
            List<EntityAttach> attList = note.getAttList();
            if (attList != null && attList.size() > 0) {
                for (EntityAttach attachBean : attList) {
                    if (TextUtils.equals(attachBean.uuid, note.firstAttachUuid)) {
                        firstAttachFileName = attachBean.fileName;
                    }
                }
            }
            if (TextUtils.isEmpty(firstAttachFileName)) {
                remoteViews.setImageViewResource(R.id.widget_attachment,
                        R.drawable.ic_notepad_fail_list);
            } else {
                // The thumbnail cache is keyed by file name. A hit is rounded and shown at once; a
                // miss goes to loadAttachmentThumbnail, which may fill the cache.
                Bitmap thumbnailBitmap = NotesUtils.getApplication(context).getThumbCache()
                        .get(firstAttachFileName);
                if (thumbnailBitmap == null) {
                    loadAttachmentThumbnail(remoteViews, firstAttachFileName,
                            R.id.widget_attachment, R.drawable.ic_notepad_fail_list, note);
                } else {
                    Bitmap tempBitmap = roundBitmap(thumbnailBitmap, NotesUtils.getScaledCornerRadius(context));
                    remoteViews.setImageViewBitmap(R.id.widget_attachment, tempBitmap);
                }
            }
        }

        private void bindSyncIcon(RemoteViews remoteViews, EntityNoteBean note) {
            if (remoteViews == null || note == null) {
                return;
            }
            // The sync icon appears only for notes isSyncPending reports as pending.
            remoteViews.setViewVisibility(R.id.widget_sync_icon,
                    isSyncPending(note) ? View.VISIBLE : View.GONE);
        }

        /**
         * Each icon appears only when its field is exactly 1: hasTodo, favorite or isTop. The
         * reminder icon depends on ReminderUtils.
         */
        private void bindStatusIcons(RemoteViews remoteViews, EntityNoteBean noteBean) {
            boolean hasTodo = noteBean.hasTodo == 1;
            remoteViews.setViewVisibility(R.id.widget_todo,
                    hasTodo ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_notification,
                    ReminderUtils.isReminderSet(noteBean) ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.collection,
                    noteBean.favorite == 1 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_top,
                    noteBean.isTop == 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Bind the lock icon and set the attachment visibility to match.
         *
         * @param remoteViews widget root
         * @param noteBean current note
         * @return {@code true} when the attachment may be shown
         */
        private boolean bindLockIcon(RemoteViews remoteViews, EntityNoteBean noteBean) {
            // A null note, an empty uuid or a lockStatus other than 1 hides the lock icon and
            // shows the attachment unless the note is an event, then returns true.
            if (noteBean == null || TextUtils.isEmpty(noteBean.uuid)
                    || noteBean.lockStatus != 1) {
                remoteViews.setViewVisibility(R.id.widget_lock_icon, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_attachment,
                        WidgetUtils.isEventNote(noteBean) ? View.GONE : View.VISIBLE);
                return true;
            }

            remoteViews.setViewVisibility(R.id.widget_lock_icon, View.VISIBLE);
            // With lockStatus 1, isNoteLocked true gives the unlock icon and returns true.
            // Otherwise the locked icon shows, the attachment is hidden and the method returns
            // false, so bindAttachment also keeps the thumbnail hidden.
            if (LockedUtils.isNoteLocked(noteBean)) {
                remoteViews.setImageViewResource(R.id.widget_lock_icon,
                    R.drawable.ic_unlock_filled);
                remoteViews.setViewVisibility(R.id.widget_attachment,
                    WidgetUtils.isEventNote(noteBean) ? View.GONE : View.VISIBLE);
                return true;
            }

            remoteViews.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_lock_filled);
            remoteViews.setViewVisibility(R.id.widget_attachment, View.GONE);
            return false;
        }

        /**
         * A color of -1 means no folder tag. Type 100 notes take their color from their own
         * folderColor and check the note uuid for the default folder. Other notes look up
         * folderMap by folder uuid, and an unknown folder keeps -1.
         */
        private void bindFolderTag(RemoteViews remoteViews, EntityNoteBean noteBean) {
            int color = -1;
            if (noteBean.type == 100) {
                if (noteBean.folderColor != null) {
                    boolean istodoGroupDefault = FolderDataController.isDefaultFolder(noteBean.uuid);
                    color = FolderDataController.getFolderColor(context, istodoGroupDefault,
                            noteBean.folderColor);
                }
            } else {
                String folderUuid = noteBean.folderUuid;
                EntityFolder folderEntityBean = folderMap.get(folderUuid);
                if (folderEntityBean != null) {
                    boolean isDefault = FolderDataController.isDefaultFolder(folderEntityBean.uuid);
                    color = FolderDataController.getFolderColor(context, isDefault, folderEntityBean.color);
                }
            }

            Bundle extras = new Bundle();
            extras.putInt("tagColor", color);
            if (color != -1) {
                extras.putBoolean("tagVisible", true);
            } else {
                extras.putBoolean("tagVisible", false);
            }
            // Calls the method named callRemoteableMethod on widget_icon_layout with the bundle;
            // RemoteViews can only invoke methods that the view class exposes as remotable.
            remoteViews.setBundle(R.id.widget_icon_layout, "callRemoteableMethod", extras);
            // Title and date are bound here, so getViewAt binds the texts through this call.
            bindTexts(remoteViews, noteBean);
        }

        private void bindTexts(RemoteViews remoteViews, EntityNoteBean noteBean) {
            // The title check uses the raw title, while the displayed text comes from
            // getNoteDisplayTitle.
            boolean note_has_title = !TextUtils.isEmpty(noteBean.title);
            String title = NotesUtils.getNoteDisplayTitle(noteBean, false);
            // Resets the subtitle views before bindDateAndSubTitle, so only that method can make
            // them visible for this row.
            remoteViews.setViewVisibility(R.id.widget_sub_title, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_sub_todo, View.GONE);
            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            bindTitle(remoteViews, title, LockedUtils.isNoteLocked(noteBean), note_has_title);
            bindDateAndSubTitle(remoteViews, noteBean, note_has_title);
        }

        @Override
        public int getCount() {
            NotePadLog.info(TAG, "getCount");
            synchronized (getLock()) {
                List<EntityNoteBean> displayNotes = noteList;
                int displayCount = getDisplayCount();
                hasMoreNotes = displayCount < displayNotes.size();
                updateEmptyState(displayCount);
                // With 30 notes this returns 25 + 1 = 26, and position 25 becomes the view-more
                // row. With 10 notes it returns 10.
                return displayCount + (hasMoreNotes ? 1 : 0);
            }
        }

        @Override
        public long getItemId(int position) {
            // The item id is the row position.
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            NotePadLog.verbose(TAG, "getViewAt : position = " + position);
            synchronized (getLock()) {
                if (hasMoreNotes && position >= getDisplayCount()) {
                    return buildViewMoreView();
                }
                RemoteViews remoteViews;
                // A position past the end of the list or a null entry falls through to the
                // view-more row.
                if (position < noteList.size() && noteList.get(position) != null) {
                    EntityNoteBean noteBean = noteList.get(position);
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_note);
                    bindStatusIcons(remoteViews, noteBean);
                    bindFolderTag(remoteViews, noteBean);
                    bindSyncIcon(remoteViews, noteBean);
                    // Java evaluates arguments left to right, so bindLockIcon sets the attachment
                    // visibility first and bindAttachment can then override it.
                    bindAttachment(remoteViews, noteBean, bindLockIcon(remoteViews, noteBean));

                    // getCount includes the view-more row and also re-runs updateEmptyState. When
                    // more notes exist, no note row is last, so every note row keeps its divider;
                    // with 10 notes only position 9 hides it.
                    if (position == getCount() - 1) {
                        remoteViews.setViewVisibility(R.id.widget_list_divider,
                            View.GONE);
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_list_divider,
                            View.VISIBLE);
                    }
                    Intent insertIntent = WidgetUtils.buildEditorIntent(context, noteBean, 8);
                    remoteViews.setOnClickFillInIntent(R.id.widget_note, insertIntent);
                } else {
                    NotePadLog.warn(TAG, "Failed to move to position: " + position);
                    remoteViews = buildViewMoreView();
                }
                return remoteViews;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts are used: widget_note and widget_more.
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            NotePadLog.info(TAG, "onCreate");
            synchronized (getLock()) {
                receiver = new NotesWidgetBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                // The receiver forwards configuration changes for as long as this factory lives.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            }
        }

        @Override
        public void onDataSetChanged() {
            NotePadLog.info(TAG, "onDataSetChanged");
            synchronized (getLock()) {
                // Checks that the caller of the current binder transaction holds the notes read
                // permission. A denial returns before noteList is touched, which keeps the
                // previous rows and skips removeWidgetById.
                if (PackageManager.PERMISSION_DENIED == context.checkPermission(
                        "com.hihonor.notepad.provider.readPermission", Binder.getCallingPid(),
                        Binder.getCallingUid())) {
                    NotePadLog.info(TAG, "Check read note permission failed");
                    return;
                }
                try {
                    // Initializes the cloud switch state when it is not yet known, so
                    // isSyncPending reads a determined value.
                    if (!CloudSyncUtils.isSwitchStateKnown()) {
                        CloudSyncUtils.initCloudSwitchStatus(context);
                    }
                    excludedFolderUuids = AppDatabase.getDatabase().folderDao().getAllFolderUuids();
                    List<EntityFolder> folders = FolderDataController.getAllData(1);
                    // folderMap is rebuilt from scratch, so deleted folders drop out and
                    // bindFolderTag falls back to no tag for them.
                    folderMap.clear();
                    for (EntityFolder folderEntityBean : folders) {
                        folderMap.put(folderEntityBean.uuid, folderEntityBean);
                    }
                    long orderType = NotesUtils.getSortMode(context);
                    List<EntityListNote> notes;
                    List<EntityNoteBean> oldNotes;
                    int dataShowType = LockedPreferenceUtils.getDataShowType(
                        HnNotePadApplication.getInstance());
                    List<Integer> type = new ArrayList<>();
                    // Data show type 2 queries type 0 only; any other value queries types 0 and 1.
                    if (dataShowType == 2) {
                        type.add(0);
                    } else {
                        type.add(0);
                        type.add(1);
                    }
                    // Sort mode 0 orders by modify time and any other value by create time. The
                    // same value goes to queryOldNotes and appendAndSortNotes, so both batches
                    // share one ordering.
                    if (orderType == 0) {
                        notes = AppDatabase.getDatabase().noteDao().getNotesByModifyTime(0, type);
                    } else {
                        notes = AppDatabase.getDatabase().noteDao().getNotesByCreateTime(0, type);
                    }
                    oldNotes = queryOldNotes(orderType);
                    // noteList is cleared only after both queries return, so an exception during a
                    // query keeps the previous rows. When both batches are empty, the list stays
                    // empty and the return skips removeWidgetById.
                    noteList.clear();
                    if ((notes == null || notes.isEmpty()) && (oldNotes == null || oldNotes.isEmpty())) {
                        NotePadLog.info(TAG, "noteList == null");
                        return;
                    }
                    if (notes != null && notes.size() > 0) {
                        for (EntityListNote noteEntity : notes) {
                            EntityNoteBean noteBean = new EntityNoteBean();
                            noteBean.syncFrom(noteEntity);
                            noteList.add(noteBean);
                        }
                    }
                    // The DAO batch is already in noteList; the second batch is merged in and
                    // everything is re-sorted.
                    appendAndSortNotes(oldNotes, orderType);
                } catch (SecurityException e) {
                    NotePadLog.error(TAG, "query all notes, security error");
                } catch (Exception e) {
                    NotePadLog.error(TAG, "query all notes, error occur");
                }
            }
            //移除指定id的note widget
            CardUtils.removeWidgetById(widgetId);
        }

        @Override
        public void onDestroy() {
            NotePadLog.info(TAG, "onDestroy");
            synchronized (getLock()) {
                // Clears folderMap and unregisters the receiver registered in onCreate.
                if (null != folderMap && !folderMap.isEmpty()) {
                    folderMap.clear();
                }
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
            }
        }
    }

    public static class NotesWidgetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                NotePadLog.info(TAG, "onReceive : context or intent is null");
                return;
            }
            // Other actions are ignored.
            String receivedAction = intent.getAction();
            // listen for configuration changes
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(receivedAction)) {
                Intent refreshIntent = new Intent();
                refreshIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                // The explicit component sends the refresh broadcast only to NotesWidgetProvider.
                refreshIntent.setComponent(new ComponentName(context, NotesWidgetProvider.class));
                context.sendBroadcast(refreshIntent);
            }
        }
    }
}
