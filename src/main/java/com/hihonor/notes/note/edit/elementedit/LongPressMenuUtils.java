/*
 * Builds the popup item lists shown on long-press in the note editor, for image-like attachments,
 * screenshots, file attachments, online cards and related notes. Each item pairs a public string
 * id with a localized label and a tinted left icon. createImageMenuData reads the flags a caller
 * sets on LongPressAttachType and appends items in a fixed order, nesting the size choices built
 * by getResizeImageChildItem under the resize item. The builders that check for a null context
 * return null instead of an empty list.
 */
package com.hihonor.notes.note.edit.elementedit;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.ocr.VisionKitFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pelrivex.util.PopupWindowUtils;

public class LongPressMenuUtils {
    /**
     * FILE_ ids differ from every ID_ id, so a file-menu selection never matches an image-menu id.
     */
    public static final String FILE_ID_COPY = "file_id_copy";
    public static final String FILE_ID_DELETE = "file_id_delete";
    public static final String FILE_ID_RENAME = "file_id_rename";
    public static final String FILE_ID_SAVE = "file_id_save";
    public static final String FILE_ID_SHARE = "file_id_share";
    public static final String ID_ADD_MARK = "id_add_mark";
    public static final int ID_ADD_MARK_INDEX = 6;
    public static final String ID_CHILD_LARGE = "id_child_large";
    public static final String ID_CHILD_MEDIUM = "id_child_medium";
    public static final String ID_CHILD_SMALL = "id_child_small";
    public static final String ID_COPY = "id_copy";
    public static final int ID_COPY_INDEX = 2;
    public static final String ID_DELETE = "id_delete";
    public static final int ID_DELETE_INDEX = 4;
    public static final String ID_EDIT_MARK = "id_edit_mark";
    public static final int ID_EDIT_MARK_INDEX = 7;
    public static final String ID_EDIT_OFFICE_MIND = "id_edit_office_mind";
    public static final int ID_EDIT_OFFICE_MIND_INDEX = 0;
    public static final String ID_EDIT_WATERMARK = "id_edit_watermark";
    public static final int ID_EDIT_WATERMARK_INDEX = 8;
    public static final String ID_EXTRACT_TEXT = "id_extract_text";
    public static final int ID_EXTRACT_TEXT_INDEX = 9;
    public static final String ID_RESIZE = "id_resize";
    public static final int ID_RESIZE_INDEX = 5;
    public static final String ID_SAVE = "id_save";
    public static final int ID_SAVE_INDEX = 3;
    public static final String ID_SHARE = "id_share";
    public static final int ID_SHARE_INDEX = 10;
    public static final String ID_SHARE_ONLINE_CARD = "id_share_online_card";
    public static final int ID_SHARE_ONLINE_CARD_INDEX = 1;
    /**
     * These values are compared with the imageSize argument to choose which size sub-item gets the
     * tick; any other value, such as 0, ticks none.
     */
    public static final int IMAGE_SIZE_LARGE = 3;
    public static final int IMAGE_SIZE_MEDIUM = 2;
    public static final int IMAGE_SIZE_SMALL = 1;
    /**
     * createRelatedNoteMenuData writes these same two values as string literals, so a change here
     * must also be made there.
     */
    public static final String RELATED_NOTE_DELETE = "related_note_deleted";
    public static final String RELATED_NOTE_SHARE = "related_note_shared";

    /**
     * Plain flag holder in which every flag starts false until its setter is called. Flags
     * combine: createImageMenuData removes or adds items per flag instead of picking a single
     * attachment type.
     */
    public static class LongPressAttachType {
        private boolean isCalendarCard;
        private boolean isCalendarElement;
        private boolean isHandWritAttach;
        private boolean isIdCardAttach;
        private boolean isOfficeMindAttach;
        private boolean isOnlineCard;
        private boolean isSupportHandwriting;
        private boolean isVideoContent;
        private boolean isVideoMark;
        private boolean isVideoSnapshot;
        private boolean isVideoTimeLabel;

        public boolean isVideoContent() {
            return this.isVideoContent;
        }

        public void setVideoContent(boolean isVideoContent) {
            this.isVideoContent = isVideoContent;
        }

        public boolean isVideoMark() {
            return this.isVideoMark;
        }

        public void setVideoMark(boolean isVideoMark) {
            this.isVideoMark = isVideoMark;
        }

        public boolean isVideoTimeLabel() {
            return this.isVideoTimeLabel;
        }

        public void setVideoTimeLabel(boolean isVideoTimeLabel) {
            this.isVideoTimeLabel = isVideoTimeLabel;
        }

        public boolean isVideoSnapshot() {
            return this.isVideoSnapshot;
        }

        public void setVideoSnapshot(boolean isVideoSnapshot) {
            this.isVideoSnapshot = isVideoSnapshot;
        }

        public void setCalendarElement(boolean isCalendarElement) {
            this.isCalendarElement = isCalendarElement;
        }

        public boolean isCalendarElement() {
            return this.isCalendarElement;
        }

        public boolean isCalendarCard() {
            return this.isCalendarCard;
        }

        public void setCalendarCard(boolean isCalendarCard) {
            this.isCalendarCard = isCalendarCard;
        }

        public boolean isOnlineCard() {
            return this.isOnlineCard;
        }

        public void setOnlineCard(boolean isOnlineCard) {
            this.isOnlineCard = isOnlineCard;
        }

        public boolean isOfficeMindAttach() {
            return this.isOfficeMindAttach;
        }

        public void setOfficeMindAttach(boolean isOfficeMindAttach) {
            this.isOfficeMindAttach = isOfficeMindAttach;
        }

        public boolean isSupportHandwriting() {
            return this.isSupportHandwriting;
        }

        public void setSupportHandwriting(boolean isSupportHandwriting) {
            this.isSupportHandwriting = isSupportHandwriting;
        }

        public boolean isIdCardAttach() {
            return this.isIdCardAttach;
        }

        public void setIdCardAttach(boolean isIdCardAttach) {
            this.isIdCardAttach = isIdCardAttach;
        }

        public boolean isHandWritAttach() {
            return this.isHandWritAttach;
        }

        public void setHandWritAttach(boolean isHandWritAttach) {
            this.isHandWritAttach = isHandWritAttach;
        }
    }

    public static List<PopupWindowUtils.PopupItem> createImageMenuData(Context context, LongPressAttachType longPressAttachType, int imageSize) {
        // Null context or flags give null, not an empty list, so callers must check the result.
        if (context == null || longPressAttachType == null) {
            return null;
        }
        // An online card returns early: every other flag is ignored and the fixed three-item card
        // menu is returned.
        if (longPressAttachType.isOnlineCard()) {
            return getOnlineCardItemData(context);
        }
        List<PopupWindowUtils.PopupItem> menuItems = new ArrayList<>();
        // Calendar cards and calendar elements get a single delete item and skip every other
        // check.
        if (longPressAttachType.isCalendarCard() || longPressAttachType.isCalendarElement()) {
            menuItems.add(new PopupWindowUtils.PopupItem(ID_DELETE, context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        } else {
            // The remaining items follow a fixed order (office mind edit, copy, add mark, edit
            // mark, watermark edit, resize, extract text, share, save, delete), each gated by its
            // own flags. With no flags set and text detection supported, a plain image gets copy,
            // resize, extract text, share, save and delete.
            if (longPressAttachType.isOfficeMindAttach()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_EDIT_OFFICE_MIND, context.getString(R.string.audio_perform_spinner_list_edit_btn)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_edit, R.color.magic_color_secondary)));
            }
            // Copy is hidden whenever any one of the four video flags is set.
            if (!longPressAttachType.isVideoContent() && !longPressAttachType.isVideoTimeLabel() && !longPressAttachType.isVideoSnapshot() && !longPressAttachType.isVideoMark()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_COPY, context.getString(R.string.notepad_handwrite_lasso_menu_1)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_copy, R.color.magic_color_secondary)));
            }
            if (longPressAttachType.isVideoContent()) {
                // The add-mark item has no sub-items, so picking it sends the add-mark id
                // directly.
                menuItems.add(new PopupWindowUtils.PopupItem(ID_ADD_MARK, context.getString(R.string.video_add_mark)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_tag, R.color.magic_color_secondary)));
            }
            // A video time label ends up with only edit mark and delete, because every later gate
            // except delete excludes it.
            if (longPressAttachType.isVideoTimeLabel()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_EDIT_MARK, context.getString(R.string.video_edit_mark)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_edit, R.color.magic_color_secondary)));
            }
            if (longPressAttachType.isIdCardAttach()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_EDIT_WATERMARK, context.getString(R.string.note_card_edit_mark)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.hncamera_watermark_regular, R.color.magic_color_secondary)));
            }
            // Resize is also hidden for handwriting-capable or handwritten attachments, while a
            // video snapshot alone still gets it. Its sub-items carry the tick chosen from
            // imageSize.
            if (!longPressAttachType.isVideoContent() && !longPressAttachType.isVideoTimeLabel() && !longPressAttachType.isVideoMark() && !longPressAttachType.isSupportHandwriting() && !longPressAttachType.isHandWritAttach()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_RESIZE, context.getString(R.string.ToolBar_NoteDetail_RESIZE)).setSubItems(getResizeImageChildItem(context, imageSize)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_edit_fullscreen, R.color.magic_color_secondary)));
            }
            // Text extraction depends on the vision kit support check at call time and is hidden
            // for video content and time labels, but kept for snapshots and marks.
            if (VisionKitFactory.getInstance().isTextDetectSupported() && !longPressAttachType.isVideoContent() && !longPressAttachType.isVideoTimeLabel()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_EXTRACT_TEXT, context.getString(R.string.notepad_OCR_1)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_text, R.color.magic_color_secondary)));
            }
            // Share allows video content but not time labels, snapshots or marks, so video content
            // yields add mark, share, save and delete.
            if (!longPressAttachType.isVideoTimeLabel() && !longPressAttachType.isVideoSnapshot() && !longPressAttachType.isVideoMark()) {
                menuItems.add(new PopupWindowUtils.PopupItem(ID_SHARE, context.getString(R.string.Dialog_NoteDetail_ShareTo)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary)));
            }
            if (!longPressAttachType.isVideoTimeLabel()) {
                // Save is hidden only for time labels; snapshots and marks keep it.
                menuItems.add(new PopupWindowUtils.PopupItem(ID_SAVE, context.getString(R.string.dialog_notedetail_savechange)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_save, R.color.magic_color_secondary)));
            }
            // Delete is added unconditionally in this branch, so the list returned from it always
            // holds at least one item.
            menuItems.add(new PopupWindowUtils.PopupItem(ID_DELETE, context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        }
        return menuItems;
    }

    /**
     * There is no null check here, so a null context fails at the first getString. Share, save and
     * delete reuse the image-menu ids.
     */
    public static List<PopupWindowUtils.PopupItem> getScreenshotItemData(Context context) {
        List<PopupWindowUtils.PopupItem> menuItems = new ArrayList<>();
        menuItems.add(new PopupWindowUtils.PopupItem(ID_SHARE, context.getString(R.string.Dialog_NoteDetail_ShareTo)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(ID_SAVE, context.getString(R.string.dialog_notedetail_savechange)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_save, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(ID_DELETE, context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        return menuItems;
    }

    /**
     * Always returns the same five items in this order: copy, rename, share, save, delete.
     */
    public static List<PopupWindowUtils.PopupItem> createFileMenuData(Context context) {
        if (context == null) {
            return null;
        }
        List<PopupWindowUtils.PopupItem> menuItems = new ArrayList<>();
        menuItems.add(new PopupWindowUtils.PopupItem(FILE_ID_COPY, context.getString(R.string.notepad_handwrite_lasso_menu_1)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_copy, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(FILE_ID_RENAME, context.getString(R.string.audio_perform_tool_bar_rename)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_rename, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(FILE_ID_SHARE, context.getString(R.string.Dialog_NoteDetail_ShareTo)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(FILE_ID_SAVE, context.getString(R.string.dialog_notedetail_savechange)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_save, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(FILE_ID_DELETE, context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        return menuItems;
    }

    public static List<PopupWindowUtils.PopupItem> createRelatedNoteMenuData(Context context, boolean showShare) {
        if (context == null) {
            return null;
        }
        List<PopupWindowUtils.PopupItem> menuItems = new ArrayList<>();
        if (showShare) {
            // Share is added only when showShare is true; delete is always present, so the list
            // has one or two items.
            menuItems.add(new PopupWindowUtils.PopupItem("related_note_shared", context.getString(R.string.Dialog_NoteDetail_ShareTo)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary)));
        }
        menuItems.add(new PopupWindowUtils.PopupItem("related_note_deleted", context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        return menuItems;
    }

    private static List<PopupWindowUtils.PopupItem> getOnlineCardItemData(Context context) {
        List<PopupWindowUtils.PopupItem> menuItems = new ArrayList<>();
        // Share here uses ID_SHARE_ONLINE_CARD rather than ID_SHARE, so a card share can be told
        // apart by id; copy and delete reuse the image-menu ids.
        menuItems.add(new PopupWindowUtils.PopupItem(ID_COPY, context.getString(R.string.notepad_handwrite_lasso_menu_1)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_copy, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(ID_SHARE_ONLINE_CARD, context.getString(R.string.Dialog_NoteDetail_ShareTo)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary)));
        menuItems.add(new PopupWindowUtils.PopupItem(ID_DELETE, context.getString(R.string.ToolBar_NoteDetail_Delete)).setLeftIcon(VoiceCardUtils.getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        return menuItems;
    }

    // Size sub-items; the currently selected size gets a tick icon.
    private static List<PopupWindowUtils.PopupItem> getResizeImageChildItem(Context context, int imageSize) {
        // The tick drawable is loaded once and passed only to the item whose constant equals
        // imageSize; e.g. imageSize 2 ticks only medium. Arrays.asList returns a fixed-size list,
        // so callers cannot add or remove sub-items.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.item_tick_checked_bg);
        return Arrays.asList(new PopupWindowUtils.PopupItem(ID_CHILD_SMALL, context.getString(R.string.image_size_small)).setRightIcon(imageSize == IMAGE_SIZE_SMALL ? drawable : null), new PopupWindowUtils.PopupItem(ID_CHILD_MEDIUM, context.getString(R.string.trigger_pressure_value_middle)).setRightIcon(imageSize == IMAGE_SIZE_MEDIUM ? drawable : null), new PopupWindowUtils.PopupItem(ID_CHILD_LARGE, context.getString(R.string.image_size_large)).setRightIcon(imageSize == IMAGE_SIZE_LARGE ? drawable : null));
    }
}
