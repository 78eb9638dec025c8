/*
 * Fills one note row in the notes list or the search list from an EntityNoteBean. The constructor
 * looks up the child views once and, outside FolderManageActivity, sets up swipe-to-reveal of the
 * bottom layout. Callers pass per-bind state through setData, then call initData. initData runs in
 * this order: updateSimpleListIcon, the folder tint, the swipe cover buttons, the two-pane
 * selection, updateTitleAndDate (title first, then the excerpt), setListItemIcon and
 * setMagicSearchUi, so the magic-search pass can overwrite title and content text set earlier. The
 * static getSubTitle turns an empty excerpt into an attachment summary or a page count.
 */
package com.hihonor.notes.list.holder;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.util.AnimationHelper;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import language.LanguageUtils;

import app.cloud.codec.CloudSyncUtils;

/**
 * Row holder that reports item type 18 and keeps the bind state handed over by setData in its own
 * fields.
 */
public class SimpleListViewHolder extends BaseListViewHolder {
    private static final String TAG = "SimpleListViewHolder";
    public HwTextView itemTitle; //标题
    public HwImageView imageThumb; //图片
    public HwImageView imageThumbMask; //图片状态
    public HwImageView videoThumbIcon; //视频播放图标
    public HwTextView noteContent; //内容
    public HwTextView subTitleTime; //时间
    public NoteSwipeItem swipelayout; //itme布局
    public LinearLayout iconLayout; // title 图片
    public HwImageView imgTagCover; //标签图标
    public HwImageView imgFavoriteCover; //收藏图标
    public HwImageView imgDeleteCover; //删除图标
    public HwImageView imgPinToTopCover; //置顶图标
    public HwImageView todoIcon; //todo 图标
    public HwImageView noteTypeIcon;//type 图标
    public HwImageView recordIcon; //录音图标
    public HwImageView favouriteIcon; //收藏图标
    public HwImageView notificationIcon; //闹钟图标
    public HwImageView topIcon; //置顶图标
    public HwImageView folderIcon; //文件夹图标
    public HwCheckBox checkBox; //选择框
    public HwImageView lockIcon; //锁图标
    public RelativeLayout titleContent; //图片标题布局
    public RelativeLayout gridCoverBg; //选中时变暗布局
    public RelativeLayout simpleListTitleContentContainer;//标题内容布局
    /**
     * Shown only when cloud sync is switched on and the note is dirty and not an exchange note.
     */
    private HwImageView syncIcon; //同步图标
    public LinearLayout bottomview; //左右滑动时显示的底部布局
    public RelativeLayout imageThumbLayout; //imageview 布局
    public View cardContainerView; // cardLayout 布局
    private Context mContext;
    /**
     * Null or whitespace-only text counts as "no search" in checkSearchText, which turns off
     * keyword highlighting.
     */
    private String mSearchText = "";
    /**
     * Only the value 3 makes the row's checkbox visible; every other value hides it.
     */
    private int mState = 0; //标志位，根据不同的状态对用户界面进行不同的布局
    /**
     * Compared with CommonUtils2.isRecentlyDeletedType so the pinned icon is never shown in the
     * recently-deleted list.
     */
    private int mContentType = 0; //list 类别
    private int mDataSize = 0; //数据长度
    /**
     * Holder-owned list that setData clears and refills, so changes to the caller's list after
     * setData do not reach this row.
     */
    private CopyOnWriteArrayList<String> mSeletedIds = new CopyOnWriteArrayList<>();
    /**
     * Uuid of the note that counts as open; in a two-pane layout the row whose note uuid matches
     * is drawn selected.
     */
    private String mId;
    /**
     * Written from the cover layout width on each layout change while long-click mode is on, and
     * read through getItemWidth; it stays 0 until that happens.
     */
    public int longclickWidth;
    public Rect clickRect;

    public SimpleListViewHolder(View itemView) {
        super(itemView);
        // isSearchType depends on this context being the hosting activity, since it tests whether
        // it is a NoteSearchListActivity.
        mContext = itemView.getContext();
        cardContainerView = itemView.findViewById(R.id.list_card_container);
        bottomview = itemView.findViewById(R.id.swip_bottom);//滑动后item 底部布局
        recordIcon = itemView.findViewById(R.id.simple_item_icon_record);//录音图标
        imageThumbLayout = itemView.findViewById(R.id.image_thumb_layout);// image 布局
        imageThumb = itemView.findViewById(R.id.simple_image_thumb);//图片
        imageThumbMask = itemView.findViewById(R.id.simple_image_thumb_mask);//图片状态
        videoThumbIcon = itemView.findViewById(R.id.simple_video_button);//视频播放图标

        swipelayout = itemView.findViewById(R.id.swipelayout); // item 布局
        imgPinToTopCover =
                itemView.findViewById(R.id.simple_img_pin_top_cover); // item 置顶图标
        titleContent = itemView.findViewById(R.id.title_content); //图片，标题布局
        folderIcon = itemView.findViewById(R.id.simple_folder_icon);//文件夹图标
        subTitleTime = itemView.findViewById(R.id.simple_item_time);// 时间
        iconLayout = itemView.findViewById(R.id.simple_icon_layout);//标题图标
        noteTypeIcon = itemView.findViewById(R.id.simple_item_icon_note_type);
        simpleListTitleContentContainer =
                itemView.findViewById(
                        R.id.title_content_container);//标题内容容器
        //滑动处理
        if (!(mContext instanceof FolderManageActivity)) {
            // Under an RTL language the bottom layout is dragged in from the left edge instead of
            // the right, so it sits on the end side.
            if (NotesUtils.isRtlLanguage(mContext)) {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomview);
            } else {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomview);
            }
            swipelayout.addRevealListener(
                    R.id.swip_bottom,
                    new HnSwipeLayout.OnRevealListener() {
                        @Override
                        public void onReveal(
                                View view,
                                HnSwipeLayout.DragEdge dragEdge,
                               float fraction,
                                int oldShowedViewPosition) {
                        }
                    });
            swipelayout.setClickToClose(true);
        }
        imgTagCover = itemView.findViewById(R.id.simple_img_tag_cover);//标签
        imgFavoriteCover = itemView.findViewById(R.id.simple_img_favorite_cover);//收藏
        imgDeleteCover = itemView.findViewById(R.id.simple_img_delete_cover);//删除
        itemTitle = itemView.findViewById(R.id.item_title);// title
        noteContent = itemView.findViewById(R.id.item_content);//内容
        todoIcon = itemView.findViewById(R.id.simple_item_icon_todo);//todo 图标
        favouriteIcon = itemView.findViewById(R.id.simple_item_icon_favourite);//收藏图标
        notificationIcon =
                itemView.findViewById(R.id.simple_item_icon_notification);//闹钟图标
        topIcon = itemView.findViewById(R.id.simple_item_icon_top); //置顶图标
        lockIcon = itemView.findViewById(R.id.simple_item_icon_lock);//锁图标
        syncIcon = itemView.findViewById(R.id.simple_item_icon_sync);//同步图标
        checkBox = itemView.findViewById(R.id.checkbox_delete_item);//checkbox
        // With animation off, a recycled row switches its check state without animating when
        // setListItemIcon runs.
        checkBox.setNoAnimation(true);
        gridCoverBg = itemView.findViewById(R.id.list_view_cover);//遮罩层
        gridCoverBg.addOnLayoutChangeListener((new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // The width is recorded only in long-click mode, so getItemWidth keeps the last
                // value recorded while that mode was on.
                if (NotePadNewFragment.getLongClickMode()) {
                    setLongclikItemWidth(gridCoverBg.getWidth());
                }
            }
        }));
    }
    /**
     * True only for non-null text that has at least one non-whitespace character; for example " "
     * gives false.
     */
    private boolean checkSearchText() {
        return mSearchText != null && !"".equals(mSearchText.trim());
    }
    /**
     * For types 2 and 100, a non-empty subtitle is returned as is. An empty one becomes the "no
     * additional text" string when there are no attachments or only one of type 15; otherwise it
     * becomes a comma-joined count per attachment kind. Types 5 and 6 turn an empty subtitle into
     * a page count when writePageNum is above 0. Every other type gets its subtitle back
     * unchanged, and a null context gives "".
     */
    public static String getSubTitle(Context context, String subTitle, final EntityNoteBean item) {
        if (context == null) {
            return "";
        }
        if (item.type == 2 || item.type == 100) {
            if (!TextUtils.isEmpty(subTitle)) {
                NotePadLog.error(TAG, "not need deal");
                return subTitle; //正常显示
            }
            if (TextUtils.isEmpty(subTitle) && (item.getAttList() == null
                    || item.getAttList().size() == 0 || (item.getAttList().size() == 1
                    && item.getAttList().get(0).attachType == 15))) {
                return context.getResources().getString(R.string.notepad_list_no_additional_text);
            } else {
                // Only empty subtitles reach this branch, and only when the list holds a type-15
                // attachment next to others, or holds attachments of other types.
                if (item.getAttList() != null && item.getAttList().size() > 0) {
                    int videoCount = 0;
                    int scanCount = 0;
                    int imageCount = 0;
                    int attachmentCount = 0;

                    // Recordings are counted by distinct attachment group. For example, two wav
                    // parts in one group plus one type-25 attachment in another group count as 2.
                    Set<String> recordName = new HashSet<>();
                    for (EntityAttach entityAttach : item.getAttList()) {
                        // Videos are mp4 attachments whose file name has no "_import".
                        if (TextUtils.equals(entityAttach.mimetype, "video/mp4")
                                && entityAttach.fileName != null
                                && !entityAttach.fileName.contains("_import")) {
                            videoCount = videoCount + 1;
                        }

                        // Scans are type-5 attachments, skipping files whose name contains
                        // "_original".
                        if (entityAttach.attachType == 5
                                && entityAttach.fileName != null
                                && !entityAttach.fileName.contains("_original")) {
                            scanCount = scanCount + 1;
                        }

                        // Images are type-2 image attachments, skipping original copies, graffiti
                        // and background files, and video first frames or snapshots.
                        if (entityAttach.attachType == 2
                                && entityAttach.mimetype != null
                                && entityAttach.mimetype.contains("image/")
                                && entityAttach.fileName != null
                                && !entityAttach.fileName.contains("_original")
                                && !entityAttach.fileName.contains("graffiti.jpg")
                                && !entityAttach.fileName.contains("back.jpg")
                                && !entityAttach.fileName
                                        .contains("videoFirstFrame")
                                && !entityAttach.fileName
                                        .contains("videosnapshot")) {
                            imageCount = imageCount + 1;
                        }

                        // A type-2 file whose name contains "_import" counts as an attachment; a
                        // type-2 image with "_import" in its name also passes the image test, so
                        // it is counted in both.
                        if (entityAttach.attachType == 2
                                && entityAttach.fileName != null
                                && entityAttach.fileName.contains("_import")
                                && !entityAttach.fileName
                                        .contains("videoFirstFrame")) {
                            attachmentCount = attachmentCount + 1;
                        }

                        // Because && binds tighter than ||, this matches a wav with a non-empty
                        // group, or any attachment of type 25 or 19.
                        if (TextUtils.equals(entityAttach.mimetype, "audio/x-wav")
                                        && !TextUtils.isEmpty(entityAttach.attachGroup)
                                || entityAttach.attachType == 25
                                || entityAttach.attachType == 19) {
                            recordName.add(VoiceCardUtils.getEntityAttachGroup(entityAttach));
                        }
                    }
                    // subTitle is empty on this path, so the text is built only from the counts,
                    // in the order video, recording, image, scan, attachment, each followed by ",
                    // ".
                    SpannableStringBuilder recordBuild = new SpannableStringBuilder(subTitle);
                    if (videoCount > 0) {
                        recordBuild.append(
                                        String.format(
                                                context.getResources()
                                                        .getQuantityString(
                                                                R.plurals
                                                                        .notepad_list_video_numbers,
                                                                videoCount),
                                                videoCount))
                                .append(", ");
                    }
                    if (recordName.size() > 0) {
                        recordBuild.append(
                                        String.format(
                                                context.getResources()
                                                        .getQuantityString(
                                                                R.plurals
                                                                        .notepad_list_record_numbers,
                                                                recordName.size()),
                                                recordName.size()))
                                .append(", ");
                    }
                    if (imageCount > 0) {
                        recordBuild.append(
                                        String.format(
                                                context.getResources()
                                                        .getQuantityString(
                                                                R.plurals
                                                                        .notepad_list_nomal_image_numbers,
                                                                imageCount),
                                                imageCount))
                                .append(", ");
                    }

                    if (scanCount > 0) {
                        recordBuild.append(
                                        String.format(
                                                context.getResources()
                                                        .getQuantityString(
                                                                R.plurals.notepad_list_scan_numbers,
                                                                scanCount),
                                                scanCount))
                                .append(", ");
                    }

                    if (attachmentCount > 0) {
                        recordBuild.append(
                                        String.format(
                                                context.getResources()
                                                        .getQuantityString(
                                                                R.plurals.notepad_list_attachment_numbers,
                                                                attachmentCount),
                                                attachmentCount))
                                .append(", ");
                    }

                    // 去掉末尾的 ", "
                    if (recordBuild.length() > 3) {
                        // When no count was appended the builder is empty, the length test fails,
                        // and the method falls through to return the empty subTitle; otherwise the
                        // last two characters are cut, so a 10-character "X, " piece keeps its
                        // first 8.
                        return recordBuild
                                .toString()
                                .substring(0, recordBuild.length()
                                                - 2);
                    }
                }
            }
        } else if (item.type == 6
                || item.type == 5) {

            // Types 5 and 6 keep any non-empty excerpt, and an empty one stays empty when
            // writePageNum is 0 or less.
            if (TextUtils.isEmpty(subTitle)
                    && item.writePageNum
                            > 0) { //根据携带的writePageNum的数字显示不同的资源id
                subTitle =
                        String.format(
                                context.getResources()
                                        .getQuantityString(
                                                R.plurals.notepad_list_page_numbers,
                                                item.writePageNum),
                                item.writePageNum);
            }
        } else {
            // Types other than 2, 100, 5 and 6 fall to here and get the subtitle back unchanged.
            NotePadLog.error(TAG, "not need deal");
        }
        return subTitle;
    }

    /**
     * Returns true and puts the "has locked" text in the content view when
     * LockedUtils.isNoteLocked returns false, the same case in which updateSimpleListIcon shows
     * the filled lock icon; on true the caller skips setting the excerpt.
     */
    private boolean lockDeFineTitle(EntityNoteBean item) {
        if (!LockedUtils.isNoteLocked(item)) {
            noteContent.setText(mContext.getResources().getString(R.string.notepad_has_locked));
            return true;
        }
        return false;
    }

    private void setItemSubTitle(EntityNoteBean item, boolean isPrivacy) {
        long sortTime = NotesUtils.getSortTime(item, mContext);
        // Notes with deleteFlag 1 pass true here, so deleted notes get their time formatted
        // through that flag.
        String dateTimeString = DateFormatUtils.formatTime(mContext, sortTime, item.deleteFlag == 1);
        subTitleTime.setText(dateTimeString);
        String subTitle;
        if (isSearchType() && item.type != 100) {
            subTitle =
                    CommonUtils2.getKeywordExcerpt(
                            mContext, item.searchContent, mSearchText, 40, isPrivacy, false);
        } else {
            subTitle = LanguageUtils.sanitizeText(item.searchContent);
        }
        // A null excerpt becomes "" so the startsWith calls below work; in the non-search branch
        // the text ends up sanitized twice.
        if (subTitle == null) {
            subTitle = "";
        } else {
            subTitle = LanguageUtils.sanitizeText(subTitle);
        }
        // This needs the title view already filled for the current note, which updateTitleAndDate
        // ensures by setting the title first. Example: title "Shopping" and excerpt "Shopping milk
        // eggs" leave " milk eggs".
        if (TextUtils.equals(item.titleType, "auto")
                && itemTitle.getText() != null
                && subTitle.startsWith(itemTitle.getText().toString())) {
            subTitle = subTitle.substring(itemTitle.getText().toString().length());
        }
        // Runs after the title is stripped, so an excerpt that held only the auto title becomes
        // empty and can be replaced by the attachment summary.
        subTitle = getSubTitle(mContext, subTitle, item);
        // The time text was already set above, so locked rows still show their date.
        if (lockDeFineTitle(item)) {
            return;
        }
        SpannableStringBuilder subTitleBuilder = new SpannableStringBuilder(subTitle);
        // 将"√ " 替换成图片显示
        if (subTitle.startsWith("\u221a ")) {
            RichTextUtils.applyTodoSpans(mContext, subTitleBuilder, true);
        } else if (subTitle.startsWith("- ")) {
            RichTextUtils.applyTodoSpans(mContext, subTitleBuilder, false);
        }
        noteContent.setText(subTitleBuilder);
        setItemTextHot(noteContent, subTitle);
    }
    private void setItemTextHot(HwTextView textView, String searchvalue) {
        if (itemTextSearchprocessorIsNotValid(textView)) {
            return;
        }
        if (isSearchType()) {
            if (searchvalue.startsWith("\u221a ")
                    || searchvalue.startsWith("- ")) {
                String text = searchvalue.substring(2);
                // 在 itemTitle已经存在高亮的情况下，将原本的字符串替换成忽略 “√ ”的 itemTitle的字符串
                if (!TextUtils.isEmpty(textView.getText())) {
                    String currentText = textView.getText().toString();
                    // If the view text holds the whole prefixed value, that part is swapped for
                    // the unprefixed one, so "√ buy milk" shows as "buy milk". If it is not found,
                    // the view text is kept as it is.
                    text = currentText.replace(searchvalue, text);// 替换文本
                }
                textView.setText(text);
            }
        }
        if (checkSearchText() && !TextUtils.isEmpty(textView.getText())) {
            textView.setHighLightColor(mContext.getColor(R.color.notepad_magic_functional));
            textView.showHighLightTextIgnoreCase(
                    textView.getText().toString(), mSearchText);
        }
    }

    private boolean itemTextSearchprocessorIsNotValid(HwTextView textView) {
        return textView == null;
    }
    /**
     * Resets the checkbox margin to 0 and shows the box only in state 3. The checked state comes
     * from whether the note uuid is in the copied selection, and it is set even while the box is
     * hidden.
     */
    private void setListItemIcon(EntityNoteBean item) {
        AnimationHelper.setViewMargin(checkBox, 0, false);
        if (mState != 3) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setChecked(mSeletedIds.contains(item.uuid));
    }

    /**
     * Right swipe is turned back on at every bind, so a recycled row that a magic-search result
     * disabled gets it back. Only rows in the search activity with a search type above 0 are
     * changed further.
     */
    private void setMagicSearchUi(EntityNoteBean entityNoteBean) {
        if (entityNoteBean != null) {
            swipelayout.setRightSwipeEnabled(true);
            if (isSearchType() && entityNoteBean.getSearchType() > 0) {
                String content;
                if (entityNoteBean.isMagicSearchType()) {
                    // Setting the title again from its plain string drops any spans the title text
                    // carried.
                    if (!TextUtils.isEmpty(itemTitle.getText())) {
                        String itemTitleText = itemTitle.getText().toString();
                        itemTitle.setText("");
                        itemTitle.setText(itemTitleText);
                    }
                    // Magic-search rows show the picture size as content, cannot be swiped right,
                    // and hide six of the status icons.
                    noteContent.setText(
                            CommonUtils2.formatFileSize(entityNoteBean.getPicSize()));
                    //设置MagicSearch非右滑至触发状态
                    swipelayout.setRightSwipeEnabled(false);
                    lockIcon.setVisibility(View.GONE);//隐藏icon
                    topIcon.setVisibility(View.GONE);//隐藏icon
                    recordIcon.setVisibility(View.GONE);//隐藏icon
                    todoIcon.setVisibility(View.GONE);//隐藏icon
                    favouriteIcon.setVisibility(View.GONE);//隐藏icon
                    notificationIcon.setVisibility(View.GONE);//隐藏icon
                } else if (entityNoteBean.isMagicPicsSearchType()) {
                    // Keeps only the text before the first " | " and appends the picture count, so
                    // a rebind of "memo | 3 pictures" with 5 pictures gives "memo | 5 pictures"
                    // and does not add a second " | ".
                    if (!TextUtils.isEmpty(noteContent.getText())) {
                        content = noteContent.getText().toString();
                        if (content.contains(" | ")) {
                            int index = content.indexOf(" | ");
                            int startIndex = Math.max(0, Math.min(index, content.length()));
                            content = content.substring(0, startIndex);
                        }
                    } else {
                        content = "";
                    }
                    // The plural form and the number formatted into it both come from
                    // getPicNum().
                    String picNum =
                            mContext.getResources()
                                    .getQuantityString(
                                            R.plurals.magic_search_results_pic_item,
                                            entityNoteBean.getPicNum());
                    String stringPicNum =
                            String.format(picNum, entityNoteBean.getPicNum());
                    content = content + " | " + stringPicNum;
                    noteContent.setText(content);
                }
            }
        }
    }

    private void setMainTitleToView(String itemTitle, boolean isPrivacy) {
        if (TextUtils.isEmpty(itemTitle)) {
            this.itemTitle.setText("");
            return;
        }
        String title;
        if (isSearchType()) {
            String searchTitle = itemTitle;
            if (itemTitle.startsWith("\u221a ")
                    || itemTitle.startsWith("- ")) {
                searchTitle = itemTitle.substring(2);
            }
            String processSpan =
                    CommonUtils2.getKeywordExcerpt(
                            mContext, searchTitle, mSearchText, 100, isPrivacy, true);
            String preview =
                    CommonUtils2.ellipsizeByWidth(
                            processSpan, this.itemTitle.getPaint(), this.itemTitle.getMeasuredWidth());
            title = CommonUtils2.getHighlightDisplayText(preview, processSpan, mSearchText);
        } else {
            title = itemTitle;
        }
        this.itemTitle.setText(title);
        long timeStamp = System.currentTimeMillis();
        setTextDirection(this.itemTitle);
        this.itemTitle.setTag(timeStamp);
        // The original title is passed with its prefix; in search mode the shown title already
        // lacks "√ " or "- ", so the replace in setItemTextHot finds nothing and keeps the shown
        // text.
        setItemTextHot(this.itemTitle, itemTitle);
    }
    /**
     * The direction follows CommonUtils2.isRtlLayout, not the characters of the text, and it is
     * reset at every bind.
     */
    private void setTextDirection(HwTextView textView) {
        if (textView == null) {
            return;
        }
        if (CommonUtils2.isRtlLayout()) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }
   /**
    * Each status icon that is shown sets showTitleIcons, and the whole icon row is hidden when
    * none apply. The pin and favorite swipe buttons also switch their drawable and talkback text
    * between the set and unset actions.
    */
   private void updateSimpleListIcon(EntityNoteBean item) {
       boolean showTitleIcons = false;
       // 置顶 固定
       if (item.isTop == 1 && !CommonUtils2.isRecentlyDeletedType(mContentType)
               && (isSearchType() || NotesUtils.getSortMode(mContext) == 2L)) {
           showTitleIcons = true;
           topIcon.setVisibility(View.VISIBLE);
       } else {
           topIcon.setVisibility(View.GONE);
       }
       // 录音  笔记 typeIcon
       if (item.type == 6 || item.type == 5) {
           noteTypeIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           noteTypeIcon.setVisibility(View.GONE);
       }
       // 置顶遮罩层
       if(item.isTop == 1){
           imgPinToTopCover.setContentDescription(mContext.getString(R.string.notepad_talkback_Unpin));
           imgPinToTopCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_cancel_top_collect,mContext.getTheme()));
       }else{
           imgPinToTopCover.setContentDescription(mContext.getString(R.string.toolbar_pin_to_top));
           imgPinToTopCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pin_top_collect,mContext.getTheme()));
       }
       // 收藏 遮罩层
       if (item.favorite == 1) { // 是否收藏
           favouriteIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
           imgFavoriteCover.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_cancel_collect));
           imgFavoriteCover.setContentDescription(mContext.getString(R.string.ToolBar_NoteDetail_Favorites_cancel));
       } else {
           favouriteIcon.setVisibility(View.GONE);
           imgFavoriteCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_collect,mContext.getTheme()));
           imgFavoriteCover.setContentDescription(mContext.getString(R.string.ToolBar_NoteDetail_Favorites_880));
}
       boolean isSetReminder = ReminderUtils.isReminderSet(item);
       NotePadLog.info(TAG, "isSetReminder: " + isSetReminder);
       if (isSetReminder) { //是否设置闹钟
           notificationIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           notificationIcon.setVisibility(View.GONE);
       }
       // 加锁，遮罩层
       if (item.lockStatus == 0) {
           lockIcon.setVisibility(View.GONE);
       } else if (!LockedUtils.isNoteLocked(item)) {
           lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
           lockIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
           lockIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       }

       // The sync icon needs the cloud switch on, a note that is not an exchange note, and a
       // non-zero dirty value.
       if (CloudSyncUtils.isSwitchOpened()
               && !item.getIsExchange()
               && item.dirty != 0) {
           syncIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           syncIcon.setVisibility(View.GONE);
       }

       if (item.hasTodo == 1) {
           todoIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           todoIcon.setVisibility(View.GONE);
       }

       if (item.hasRecord == 1) {
           recordIcon.setVisibility(View.VISIBLE);
           showTitleIcons = true;
       } else {
           recordIcon.setVisibility(View.GONE);
       }

       if (showTitleIcons) {
           iconLayout.setVisibility(View.VISIBLE);
       } else {
           iconLayout.setVisibility(View.GONE);
       }
   }

    /**
     * The privacy flag is true only for a note with a first attachment uuid, a true isNoteLocked,
     * and a defaultNote other than "preset". It is passed to both keyword excerpts. The title is
     * set before the subtitle because setItemSubTitle reads the title view to strip an auto title.
     */
    private void updateTitleAndDate(EntityNoteBean item) {
        boolean isLocked = LockedUtils.isNoteLocked(item);
        String titleTemp = NotesUtils.getNoteDisplayTitle(item, isSearchType()).trim();
        boolean isHasTitle =
                !TextUtils.isEmpty(item.firstAttachUuid)
                        && isLocked
                        && !TextUtils.equals(
                                item.defaultNote, "preset");
        setMainTitleToView(titleTemp, isHasTitle);
        setItemSubTitle(item, isHasTitle);
    }

    /**
     * Returns the cover width recorded in long-click mode, or 0 if none has been recorded.
     */
    public int getItemWidth() {
        return longclickWidth;
    }

    public boolean getSwipeLayoutIsOpen() {
        return swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
    }

    /**
     * Expects setData to have run for this bind, since the selection, checkbox, search and
     * pin-icon logic read the state it stores.
     */
    public void initData(EntityNoteBean item, int position, EntityFolder folder){
        itemView.setFocusable(true);
        swipelayout.setPosition(position);
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(NotesUtils.getSortTime(item, mContext));
        updateSimpleListIcon(item);
        // The folder's color and display name are written onto the bean, so they stay on the item
        // after this bind.
        if (folder != null) {
            item.folderColor = folder.color;
            item.folderName = folder.getDisplayName();
        }
        // With no folder color the tint is the default bright color; otherwise the normalized
        // color string is mapped to a color resource.
        if (TextUtils.isEmpty(item.folderColor)) {
            folderIcon.setImageTintList(
                    mContext.getColorStateList(R.color.notepad_high_bright_color));
        } else {
            String folderColor = NotesUtils.normalizeColor(item.folderColor);
            folderIcon.setImageTintList(
                    mContext.getColorStateList(
                            CategorySpinnerUtils.getFolderColorRes(
                                    folderColor)));

        }
        // Type-100 and deleted notes hide all three swipe cover buttons; exchange notes hide only
        // the tag button.
        if (item.type == 100
                || item.deleteFlag == 1) {
            imgFavoriteCover.setVisibility(View.GONE);
            imgTagCover.setVisibility(View.GONE);
            imgPinToTopCover.setVisibility(View.GONE);
        } else {
            imgFavoriteCover.setVisibility(View.VISIBLE);
            if (item.getIsExchange()) {
                imgTagCover.setVisibility(View.GONE);
            } else {
                imgTagCover.setVisibility(View.VISIBLE);
            }
            imgPinToTopCover.setVisibility(View.VISIBLE);
        }
        // The row is drawn selected only in a two-pane layout and only for the note whose uuid
        // equals the stored id.
        if(CommonUtils2.getPaneCount(mContext) == 2){
            if(TextUtils.equals(mId, item.uuid)){
                itemView.setSelected(true);
            }else{
                itemView.setSelected(false);
            }
        }else {
            itemView.setSelected(false);
        }
        // setMagicSearchUi must stay after updateTitleAndDate, because it rewrites the title and
        // content text that updateTitleAndDate sets.
        updateTitleAndDate(item);
        setListItemIcon(item);
        setMagicSearchUi(item);
    }

    @Override
    public void initItemType() {
        setItemType(18);
    }

    /**
     * Search mode depends only on the type of the hosting activity, not on whether search text is
     * present.
     */
    public boolean isSearchType() {
        return mContext instanceof NoteSearchListActivity;
    }

    /**
     * Stores the bind state that initData reads, and copies the selected ids into the holder's own
     * list. dataSize is only stored.
     */
    public void setData(String id, String searchText, int state, int contentType, int dataSize,
                        CopyOnWriteArrayList<String> selectedIds){
        mId = id;
        mSearchText = searchText;
        mState = state;
        mContentType = contentType;
        mDataSize = dataSize;
        mSeletedIds.clear();
        mSeletedIds.addAll(selectedIds);
    }
    public void setLongclikItemWidth(int longclickWidthNum) {
        this.longclickWidth = longclickWidthNum;
    }
}
