/*
 * Binds one note row of the notes list or grid to its views and keeps the row's per-list display
 * state. The constructor looks up the child views and sets up a spring press animation. It also
 * adds a swipe-to-reveal action bar, except when hosted in FolderManageActivity. Callers are
 * expected to call setData first, since initData reads that stored state, and then call initData
 * for each note. initData sets the lock and attachment icons and picks the row tint from the
 * folder color. It then fills the title and the date/summary line, applies selection and batch
 * layout, and finally adjusts the row for magic search results.
 */
package com.hihonor.notes.list;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.ui.SpannableStyler;
import com.hihonor.baselib.util.DateFormatter;
import com.hihonor.baselib.util.ViewModeUtil;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.locked.util.NoteLockUtil;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import core.notes.base.log.Logger;
import core.notes.base.ui.SpringAnimationManager;
import core.notes.base.ui.ViewLayoutUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.c;

public class SimpleListViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "SimpleListViewHolder";

    /**
     * Budget of icons a row may show; updateSimpleListIcon takes one off for each lock, favorite
     * and pin icon before spending the rest on attachment and content icons.
     */
    private static final int ICON_MAX_NUM = 5;

    public ImageView imageThumb;

    public RelativeLayout imageThumbLayout;

    public ImageView recordIcon;

    public ImageView vidoIcon;

    public ImageView scanIcon;

    public ImageView cardIcon;

    public ImageView pdfIcon;

    public LinearLayout bottomview;

    public ImageView imageThumbMask;

    public RelativeLayout titleContent;

    public RelativeLayout gridCoverBg;

    public HwTextView noteContent;

    public HwTextView itemTitle;

    public HwCheckBox checkBox;

    public NoteSwipeItem swipelayout;

    public ImageView tableIcon;

    public ImageView lockIcon;

    public ImageView imgPinToTopCover;

    public ImageView imgFavoriteCover;

    public ImageView imgTagCover;

    public ImageView imgDeleteCover;

    public ImageView videoThumbIcon;

    public ImageView todoIcon;

    public ImageView favouriteIcon;

    /**
     * On-screen bounds of the card, captured just before the press animation starts; stays null
     * until the first press, or if the layout has no card container.
     */
    public Rect clickRect;

    /**
     * Width of the cover view, recorded on each layout pass while long-click mode is on and
     * returned by getItemWidth.
     */
    public int longclickWidth;

    public ImageView topIcon;

    public View cardContainerView;

    public RelativeLayout titleContentContainer;

    /**
     * When true, rows with no folder (colorId -1) never get the selected grid background.
     */
    private boolean mIsVertical;

    /**
     * Uuid of the note that should get the selected grid background; compared against each bound
     * note's uuid.
     */
    private String mId;

    private Context mContext;

    private NoteSwipeItem mNoteSwipeItem = null;

    /**
     * Any non-zero value makes rows that have a folder use the default item color instead of the
     * folder tint.
     */
    private int mTagTypeColor = 0;

    /**
     * Text being searched for; drives snippets and case-insensitive highlighting in the title and
     * content.
     */
    private String mSearchText = "";

    /**
     * 1 means the list shows search results (see isSearchType); other values mean normal listing.
     */
    private int mSearchType = 0;

    /**
     * 3 means selection mode: the checkbox is shown, fully opaque, and the title loses its start
     * padding.
     */
    private int mState = 0;

    /**
     * Passed to CommonUtils.isPinHiddenContentType to decide whether the pin icon may show.
     */
    private int mContentType = 0;

    private int mDataSize = 0;

    /**
     * Holder-owned list of selected note uuids, refilled by setData; initData ticks the checkbox
     * when the bound note's uuid is in it.
     */
    private CopyOnWriteArrayList<String> mSeletedIds = new CopyOnWriteArrayList<>();

    private SpringAnimationManager mSpringAnimationManager = new SpringAnimationManager();

    /**
     * listViewHolderUpdateUI may be null; it is only called after the press animation ends.
     */
    public SimpleListViewHolder(View itemView, final ListViewHolderUpdateUI listViewHolderUpdateUI) {
        super(itemView);
        mContext = itemView.getContext();
        // springAnim
        mSpringAnimationManager.setupSpringAnimation(itemView,
            cardContainerView = itemView.findViewById(R.id.list_card_container),
            new SpringAnimationManager.OperateCallback() {
                @Override
                public void onOperateBeforeAniStart() {
                    // Guards against layouts without list_card_container; clickRect then keeps its
                    // previous value or stays null.
                    if (null != cardContainerView) {
                        clickRect = new Rect();
                        cardContainerView.getGlobalVisibleRect(clickRect);
                    }
                }

                @Override
                public void onOperateAfterAniEnd() {
                    // Forwards the end of the press animation to the list so it can act on the
                    // tap.
                    if (listViewHolderUpdateUI != null) {
                        listViewHolderUpdateUI.onOperateAfterAniEnd();
                    }
                }
            });
        bottomview = itemView.findViewById(R.id.swip_bottom);
        recordIcon = itemView.findViewById(R.id.item_icon_record);
        cardIcon = itemView.findViewById(R.id.item_icon_card);
        vidoIcon = itemView.findViewById(R.id.item_icon_video);
        scanIcon = itemView.findViewById(R.id.item_icon_scan);
        pdfIcon = itemView.findViewById(R.id.item_icon_pdf);
        tableIcon = itemView.findViewById(R.id.item_icon_table);
        imageThumbLayout = itemView.findViewById(R.id.image_thumb_layout);
        imageThumb = itemView.findViewById(R.id.image_thumb);
        imageThumbMask = itemView.findViewById(R.id.image_thumb_mask);
        videoThumbIcon = itemView.findViewById(R.id.video_button);

        swipelayout = itemView.findViewById(R.id.swipelayout);
        imgPinToTopCover = itemView.findViewById(R.id.img_pin_top_cover);
        titleContent = itemView.findViewById(R.id.title_content);
        titleContentContainer = itemView.findViewById(R.id.title_content_container);
        // Inside FolderManageActivity no drag edge or reveal listener is added, so the action bar
        // behind the row is never wired up for swiping there.
        if (!(mContext instanceof FolderManageActivity)) {
            // In right-to-left layouts the action bar is dragged in from the left edge, otherwise
            // from the right.
            if (DeviceUtils.isLayoutRtl(mContext)) {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomview);
            } else {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomview);
            }
            swipelayout.addRevealListener(R.id.swip_bottom, new HnSwipeLayout.OnRevealListener() {
                @Override
                public void onReveal(View child, HnSwipeLayout.DragEdge edge,
                    float fraction, int distance) {
                    return;
                }
            });
            // Tapping an open row closes it instead of passing the click through.
            swipelayout.setClickToClose(true);
        }
        imgTagCover = itemView.findViewById(R.id.img_tag_cover);
        imgFavoriteCover = itemView.findViewById(R.id.img_favorite_cover);
        imgDeleteCover = itemView.findViewById(R.id.img_delete_cover);
        itemTitle = itemView.findViewById(R.id.item_title);
        noteContent = itemView.findViewById(R.id.item_content);
        todoIcon = itemView.findViewById(R.id.item_icon_todo);
        favouriteIcon = itemView.findViewById(R.id.item_icon_favourite);
        topIcon = itemView.findViewById(R.id.item_icon_top);
        lockIcon = itemView.findViewById(R.id.item_icon_lock);
        checkBox = itemView.findViewById(R.id.checkbox_delete_item);
        // Checkbox state changes are applied without animation, so recycled rows do not animate
        // when rebinding.
        checkBox.setNoAnimation(true);
        gridCoverBg = itemView.findViewById(R.id.list_view_cover);
        gridCoverBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top,
                final int right, final int bottom, final int oldLeft, final int oldTop,
                final int oldRight, final int oldBottom) {
                // Width is only recorded while the fragment is in long-click mode; otherwise
                // longclickWidth keeps its last value.
                if (NotePadNewFragment.getLongClickMode()) {
                    setLongclikItemWidth(gridCoverBg.getWidth());
                }
            }
        });
    }

    /**
     * True only for non-null text with at least one non-space character; for example "  " gives
     * false, so nothing is highlighted.
     */
    private boolean checkSearchText() {
        if (mSearchText != null && !"".equals(mSearchText.trim())) {
            return true;
        }
        return false;
    }

    public int getItemWidth() {
        return longclickWidth;
    }

    /**
     * True only when the swipe layout reports fully open; opening or closing states count as
     * closed.
     */
    public boolean getSwipeLayoutIsOpen() {
        if (swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads mState, mSearchType, mSearchText, mId, mTagTypeColor and mSeletedIds, so setData must
     * have run for the current list state first.
     */
    public void initData(EntityNoteBean noteBean, int position,
        int listMode, EntityFolder folder, boolean isBatchProcess) {
        itemView.setFocusable(true);
        // A fresh pressed-state background is set on every bind, so a recycled holder does not
        // keep a background from a previous note.
        swipelayout.setBackground(mContext.getResources()
            .getDrawable(R.drawable.list_pressed_bg));
        swipelayout.setPosition(position);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DeviceUtils.getDisplayTime(noteBean, mContext));
        // Lock icon first, then attachment and content icons; the title and covers follow after
        // the color is resolved.
        updateHolder(noteBean);
        updateSimpleListIcon(noteBean);

        int colorId = R.color.note_list_item_default;
        // Older notes take their color only from the folderColor stored on the bean; a parse
        // result of -1 keeps the default item color.
        if (noteBean.getIsOld()) {
            final int xmlParseColor = FolderDataController.parseColor(noteBean.folderColor);
            if (xmlParseColor != -1) {
                colorId = this.getNoteMorandiTagColor(xmlParseColor);
            }
        } else {
            // Copies the folder's color and display name onto the bean, so later code and callers
            // see the current folder values.
            if (folder != null) {
                noteBean.folderColor = folder.color;
                noteBean.folderName = folder.getDisplayName();
                // A non-default folder with no color falls back to yellow; the default folder
                // always uses the default item color.
                if (!FolderDataController.isDefaultFolder(folder.uuid)) {
                    if (TextUtils.isEmpty(folder.color)) {
                        colorId = R.color.note_list_item_yellow;
                    } else {
                        colorId = this.getNoteMorandiTagColor(FolderDataController.parseColor(folder.color));
                    }
                } else {
                    colorId = R.color.note_list_item_default;
                }
            } else {
                // No folder for a non-old note: -1 makes setItemBackgroundColor use the default
                // color with its own selection rule.
                colorId = -1;
            }
        }

        // type 100 and deleted notes show no swipe covers
        if (noteBean.type == 100 || noteBean.deleteFlag == 1) {
            imgFavoriteCover.setVisibility(View.GONE);
            imgTagCover.setVisibility(View.GONE);
            imgPinToTopCover.setVisibility(View.GONE);
        } else {
            // Exchange notes keep favorite and pin covers but hide the tag cover.
            if (noteBean.getIsExchange()) {
                imgTagCover.setVisibility(View.GONE);
            } else {
                imgTagCover.setVisibility(View.VISIBLE);
            }
            imgFavoriteCover.setVisibility(View.VISIBLE);
            imgPinToTopCover.setVisibility(View.VISIBLE);
        }
        // The grid-mode flag is passed on as the isLongClick argument, so the selected background
        // is only possible in grid mode.
        boolean isGridMode = ViewModeUtil.isGridMode(listMode);
        setItemBackgroundColor(mContext, gridCoverBg, isGridMode, noteBean.uuid, colorId);
        updateTitleAndDate(noteBean);
        setListItemIcon(noteBean, isBatchProcess);
        // Runs last because it rewrites the title and content text that updateTitleAndDate just
        // set.
        setMagicSearchUi(noteBean);
    }

    public void setLongclikItemWidth(int width) {
        longclickWidth = width;
    }

    /**
     * The mDataSize parameter shadows the field of the same name; this.mDataSize is the field.
     */
    public void setData(boolean isVertical, String id, int tagTypeColor, String searchText, int type,
        int state, int contentType, int mDataSize, CopyOnWriteArrayList<String> selectedIds) {
        this.mIsVertical = isVertical;
        this.mId = id;
        this.mTagTypeColor = tagTypeColor;
        this.mSearchText = searchText;
        this.mSearchType = type;
        this.mState = state;
        this.mContentType = contentType;
        this.mDataSize = mDataSize;
        // Clears and refills rather than keeping the caller's list, so later changes to the
        // caller's list do not reach this holder; selectedIds must not be null.
        mSeletedIds.clear();
        mSeletedIds.addAll(selectedIds);
    }

    private void updateHolder(EntityNoteBean noteBean) {
        // Any non-zero lockStatus shows an icon: filled lock while NoteLockUtil.isUnlocked is
        // false, open lock once unlocked.
        if (noteBean.lockStatus != 0) {
            if (!NoteLockUtil.isUnlocked(noteBean)) {
                lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
                lockIcon.setVisibility(View.VISIBLE);
            }
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    private void updateSimpleListIcon(EntityNoteBean noteBean) {
        int maxIconNum = ICON_MAX_NUM;
        if (noteBean.lockStatus == 1) {
            maxIconNum--;
        }
        if (noteBean.favorite == 1) {
            maxIconNum--;
        }
        if (noteBean.isTop == 1) {
            maxIconNum--;
        }
        final List<EntityAttach> list = noteBean.getAttList();
        boolean videoIconVisible = false;
        boolean cardIconVisible = false;
        boolean scanIconVisible = false;
        if (list != null && list.size() > 0) {
            for (final EntityAttach att : list) {
                if (TextUtils.equals(att.mimetype, "video/mp4")) {
                    videoIconVisible = true;
                    // When hosted in NotePadActivity, the note is registered there as a video
                    // note; the same happens in getSubTitle.
                    if (mContext instanceof NotePadActivity) {
                        ((NotePadActivity) mContext).markVideoNote(noteBean.uuid);
                    }
                }
                // A video snapshot image also registers the note as a video note but does not turn
                // on the video icon.
                if (att.fileName != null && att.fileName.endsWith("videosnapshot.jpg")) {
                    if (mContext instanceof NotePadActivity) {
                        ((NotePadActivity) mContext).markVideoNote(noteBean.uuid);
                    }
                }
                // Only the flags are set inside the loop; the icons are shown afterwards, so a
                // note with several such attachments still shows one icon of each kind.
                if (att.attachType == 6) {
                    cardIconVisible = true;
                }
                if (att.attachType == 5) {
                    scanIconVisible = true;
                }
            }
        }
        if (videoIconVisible) {
            vidoIcon.setVisibility(View.VISIBLE);
            // Sets hasVideo on the bean, so callers see the flag after binding.
            noteBean.hasVideo = true;
            maxIconNum--;
        } else {
            vidoIcon.setVisibility(View.GONE);
        }

        if (noteBean.hasRecord == 1) {
            recordIcon.setVisibility(View.VISIBLE);
            maxIconNum--;
        } else {
            recordIcon.setVisibility(View.GONE);
        }

        // Only notes of type 5 can show the pdf icon.
        if (noteBean.type == 5 && maxIconNum >= 1) {
            pdfIcon.setVisibility(View.VISIBLE);
            maxIconNum--;
        } else {
            pdfIcon.setVisibility(View.GONE);
        }

        if (cardIconVisible && maxIconNum >= 1) {
            cardIcon.setVisibility(View.VISIBLE);
            maxIconNum--;
        } else {
            cardIcon.setVisibility(View.GONE);
        }

        if (scanIconVisible && maxIconNum >= 1) {
            scanIcon.setVisibility(View.VISIBLE);
            maxIconNum--;
        } else {
            scanIcon.setVisibility(View.GONE);
        }

        if (DeviceUtils.hasTable(noteBean.data1) && maxIconNum >= 1) {
            tableIcon.setVisibility(View.VISIBLE);
            maxIconNum--;
        } else {
            tableIcon.setVisibility(View.GONE);
        }

        if (noteBean.hasTodo == 1 && maxIconNum >= 1) {
            todoIcon.setVisibility(View.VISIBLE);
        } else {
            todoIcon.setVisibility(View.GONE);
        }
    }

    private void updateTitleAndDate(EntityNoteBean noteBean) {
        // The variable holds the result of isUnlocked, so the attachment prefix applies only to
        // notes that are not locked or have been unlocked.
        final boolean locked = NoteLockUtil.isUnlocked(noteBean);
        boolean hasAttachPrefix = false;
        // In search mode getNoteTitle is asked for a search title; surrounding whitespace is
        // dropped before display.
        String subTitle = DeviceUtils.getNoteTitle(noteBean, isSearchType()).trim();
        // The attachment prefix needs a first attachment uuid and is never used for notes whose
        // defaultNote is "preset".
        if (!TextUtils.isEmpty(noteBean.firstAttachUuid) && locked
            && !TextUtils.equals(noteBean.defaultNote, "preset")) {
            hasAttachPrefix = true;
        }
        setMainTitleToView(subTitle, hasAttachPrefix);
        setItemSubTitle(noteBean, hasAttachPrefix);
    }

    /**
     * Returns desc unchanged unless it is empty and the note type calls for a generated summary.
     * Types 100 and 2 get attachment counts; types 5 and 6 get a page count. For example, two
     * videos and one image give "<2 videos>, <1 image>, "; the final ", " is then cut off.
     */
    private String getSubTitle(final String desc, EntityNoteBean noteBean) {
        String subTitle = desc;
        switch (noteBean.type) {
            case 100:
            case 2:
                if (TextUtils.isEmpty(desc)) {
                    // No attachments, or a single attachment of type 15, gives the "no additional
                    // text" string instead of counts.
                    if ((TextUtils.isEmpty(desc) && noteBean.getAttList() == null) || noteBean.getAttList().size() == 0 || (
                        noteBean.getAttList().size() == 1 && (noteBean.getAttList().get(0)).attachType == 15)) {
                        subTitle = mContext.getResources()
                            .getString(R.string.notepad_list_no_additional_text);
                    } else {
                        if (noteBean.getAttList() != null && noteBean.getAttList().size() > 0) {
                            int numImage = 0;
                            int numVideo = 0;
                            int numScan = 0;
                            int numAttachment = 0;
                            final Set<String> recordGroups = new HashSet<String>();
                            for (final EntityAttach att : noteBean.getAttList()) {
                                if (TextUtils.equals(att.mimetype, "video/mp4")) {
                                    if (mContext instanceof NotePadActivity) {
                                        ((NotePadActivity) mContext).markVideoNote(noteBean.uuid);
                                    }
                                }
                                // Videos whose file name contains "_import" are not counted as
                                // videos; they are not counted as attachments either unless their
                                // attachType is 2.
                                if (TextUtils.equals(att.mimetype, "video/mp4") && att.fileName != null &&
                                    !att.fileName.contains("_import")) {
                                    numVideo++;
                                }
                                // Scan files whose name contains "_original" are skipped, so each
                                // scan is counted once.
                                if (att.attachType == 5 && att.fileName != null &&
                                    !att.fileName.contains("_original")) {
                                    numScan++;
                                }
                                if (att.attachType == 2) {
                                    // Images count only for attachType 2 with an image mime type,
                                    // skipping originals, back.jpg files and video snapshots.
                                    if (att.mimetype != null &&
                                        att.mimetype.contains("image/") && att.fileName != null && !att.fileName.contains("_original")
                                        && !att.fileName.contains("back.jpg") && !att.fileName.contains("videosnapshot")) {
                                        numImage++;
                                    }
                                }
                                if (att.attachType == 2 &&
                                    att.fileName != null && att.fileName.contains("_import")) {
                                    numAttachment++;
                                }
                                // Recordings are counted by distinct attachGroup, so three wav
                                // files in two groups count as 2; wav files with no group are
                                // ignored.
                                if (TextUtils.equals(att.mimetype, "audio/x-wav") &&
                                    !TextUtils.isEmpty(att.attachGroup)) {
                                    recordGroups.add(att.attachGroup);
                                }
                            }
                            // desc is empty in this branch, so the builder starts empty and holds
                            // only the appended counts.
                            SpannableStringBuilder sb = new SpannableStringBuilder(desc);
                            if (numVideo > 0) {
                                String txtVideo = mContext.getResources()
                                    .getQuantityString(R.plurals.notepad_list_video_numbers, numVideo);
                                String textShow = String.format(txtVideo, numVideo);
                                sb.append(textShow).append(", ");
                            }
                            if (recordGroups.size() > 0) {
                                String txtRecord = mContext.getResources()
                                    .getQuantityString(R.plurals.notepad_list_record_numbers, recordGroups.size());
                                String textShow = String.format(txtRecord, recordGroups.size());
                                sb.append(textShow).append(", ");
                            }
                            if (numImage > 0) {
                                String txtImage = mContext.getResources()
                                    .getQuantityString(R.plurals.notepad_list_nomal_image_numbers, numImage);
                                String textShow = String.format(txtImage, numImage);
                                sb.append(textShow).append(", ");
                            }
                            if (numScan > 0) {
                                String txtScan = mContext.getResources()
                                    .getQuantityString(R.plurals.notepad_list_scan_numbers, numScan);
                                String textShow = String.format(txtScan, numScan);
                                sb.append(textShow).append(", ");
                            }
                            if (numAttachment > 0) {
                                String txtAttachment = mContext.getResources()
                                    .getQuantityString(R.plurals.notepad_list_attachment_numbers, numAttachment);
                                String textShow = String.format(txtAttachment, numAttachment);
                                sb.append(textShow).append(", ");
                            }
                            // With no counts appended, sb is empty and subTitle stays the empty
                            // desc.
                            if (sb.length() > 3) {
                                subTitle = sb.toString()
                                    .substring(0, sb.length() - 2);
                            }
                        }
                    }
                } else {
                    Logger.debug(TAG, "not need deal");
                }
                break;
            case 5:
            case 6:
                // Page count is only used when there is no text and at least one written page.
                if (TextUtils.isEmpty(desc) && noteBean.writePageNum > 0) {
                    String txtPage = mContext.getResources()
                        .getQuantityString(R.plurals.notepad_list_page_numbers, noteBean.writePageNum);
                    subTitle = String.format(txtPage, noteBean.writePageNum);
                }
                break;
            default:
                Logger.debug(TAG, "not need deal");
                break;
        }
        return subTitle;
    }

    // title
    private void setMainTitleToView(String text, boolean hasAttachPrefix) {
        if (TextUtils.isEmpty(text)) {
            itemTitle.setText("");
            return;
        }
        String dataShowText = text;
        if (isSearchType()) {
            String dataShowText1 = text;
            if (text.startsWith("\u221a ")
                || text.startsWith("- ")) {
                dataShowText1 = text.substring(2);
            }
            // Snippet of up to 100 around the search text, shortened to the title's measured
            // width, then trimmed so the highlighted part stays visible.
            String showText = CommonUtils.getSearchSnippet(mContext, dataShowText1,
                mSearchText, 100, hasAttachPrefix, true);
            String fittedText = CommonUtils.ellipsizeText(showText, itemTitle.getPaint(), itemTitle.getMeasuredWidth());
            dataShowText = CommonUtils.fitHighlightText(fittedText, showText, mSearchText);
        }
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(dataShowText);
        if (text.startsWith("\u221a ")) {
            SpannableStyler.applyTodoStyle(mContext, stringBuilder, true);
        } else if (text.startsWith("- ")) {
            SpannableStyler.applyTodoStyle(mContext, stringBuilder, false);
        }
        itemTitle.setText(stringBuilder);
        final long time = System.currentTimeMillis();
        setTextDirection(itemTitle);
        // The tag is the time this title was set.
        itemTitle.setTag(time);
        // In search mode this may replace the styled text with plain text, and it adds search
        // highlighting.
        setItemTextHot(itemTitle, text);
    }

    // title and description
    private void setItemSubTitle(EntityNoteBean noteBean, boolean hasAttachPrefix) {
        String dataText = "";
        // Search snippets are limited to 40 and are never used for type 100 notes.
        if (isSearchType() && noteBean.type != 100) {
            dataText = CommonUtils.getSearchSnippet(mContext, noteBean.searchContent, mSearchText,
                40, hasAttachPrefix, false);
        }
        String subTitle = "";
        // A null snippet gives an empty description; otherwise normal lists and type 100 notes use
        // the full searchContent.
        if (dataText != null) {
            if (!isSearchType() || noteBean.type == 100) {
                dataText = noteBean.searchContent;
            }
            dataText = c.m(dataText);
        } else {
            dataText = "";
        }
        final String description = dataText;
        subTitle = getSubTitle(description, noteBean);
        long selectTimeMillis = DeviceUtils.getDisplayTime(noteBean, mContext);
        String showDate = DateFormatter.formatDate(mContext, selectTimeMillis,
            noteBean.deleteFlag == 1);
        // Locked notes show only the date and the locked label; the subtitle computed above is
        // discarded.
        if (lockDeFineTitle(noteBean, showDate)) {
            return;
        }
        final SpannableStringBuilder info = new SpannableStringBuilder(showDate);
        final SpannableStringBuilder description1 = new SpannableStringBuilder(subTitle);
        if (subTitle.startsWith("\u221a ")) {
            SpannableStyler.applyTodoStyle(mContext, description1, true);
        } else if (subTitle.startsWith("- ")) {
            SpannableStyler.applyTodoStyle(mContext, description1, false);
        }
        // With no subtitle the line is just the date, with no " | " separator.
        if (!TextUtils.isEmpty(subTitle)) {
            info.append(" | ").append(description1);
        }
        noteContent.setText(info);
        setItemTextHot(noteContent, subTitle);
    }

    /**
     * Returns true when it has already written the content line for a locked note, telling the
     * caller to stop.
     */
    private boolean lockDeFineTitle(EntityNoteBean entityNoteBean, String dateString) {
        if (NoteLockUtil.isUnlocked(entityNoteBean)) {
            return false;
        }
        String result = dateString + " | ";
        SpannableStringBuilder info = new SpannableStringBuilder(result);
        String strLock = mContext.getResources()
            .getString(R.string.notepad_has_locked);
        info.append(strLock);
        noteContent.setText(info);
        return true;
    }

    /**
     * Updates the favorite and pin covers' icons and spoken descriptions to match the note's
     * current state, then applies the checkbox layout.
     */
    private void setListItemIcon(EntityNoteBean noteBean, boolean isBatchProcess) {
        if (noteBean.favorite == 1) {
            favouriteIcon.setVisibility(View.VISIBLE);
            imgFavoriteCover.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_cancel_collect));
            imgFavoriteCover.setContentDescription(mContext.getString(R.string.ToolBar_NoteDetail_Favorites_cancel));
        } else {
            favouriteIcon.setVisibility(View.GONE);
            imgFavoriteCover.setImageDrawable(mContext.getResources()
                .getDrawable(R.drawable.ic_favorite_collect, mContext.getTheme()));
            imgFavoriteCover.setContentDescription(mContext.getString(R.string.ToolBar_NoteDetail_Favorites_880));
        }
        if (noteBean.isTop == 1) {
            imgPinToTopCover.setContentDescription(mContext.getString(R.string.notepad_talkback_Unpin));
        } else {
            imgPinToTopCover.setContentDescription(mContext.getString(R.string.toolbar_pin_to_top));
        }
        // The top icon and the pin cover drawable are set together so they stay consistent.
        setPinTopIconVisibility(topIcon, imgPinToTopCover, noteBean);

        setListBatchParam(isBatchProcess);
        // Runs after setListBatchParam, so the checkbox visibility it set in batch mode is
        // overridden here: only mState 3 leaves it visible.
        checkBox.setVisibility(mState == 3 ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mSeletedIds.contains(noteBean.uuid));
    }

    private void setPinTopIconVisibility(ImageView topIconView, ImageView pinCover, EntityNoteBean noteBean) {
        // A pinned note still hides its top icon for content types that
        // CommonUtils.isPinHiddenContentType rejects; the cover drawable below does not depend on
        // this.
        if (noteBean.isTop == 1 && !CommonUtils.isPinHiddenContentType(mContentType)) {
            topIconView.setVisibility(View.VISIBLE);
        } else {
            topIconView.setVisibility(View.GONE);
        }
        if (pinCover == null) {
            return;
        }
        if (noteBean.isTop == 1) {
            pinCover.setImageDrawable(mContext.getResources()
                .getDrawable(R.drawable.ic_cancel_top_collect, mContext.getTheme()));
        } else {
            pinCover.setImageDrawable(mContext.getResources()
                .getDrawable(R.drawable.ic_pin_top_collect, mContext.getTheme()));
        }
    }

    /**
     * In non-batch binds the card margin is the same in both branches; only selection mode (3)
     * removes the title padding and the checkbox margin. Otherwise the title gets a 16dp start
     * padding.
     */
    private void setListBatchParam(boolean isBatchProcess) {
        if (mContext == null) {
            return;
        }
        if (!isBatchProcess) {
            if (3 == mState) {
                ViewLayoutUtil.setStartMargin(cardContainerView,
                    CommonUtils.getAttrValue(mContext, 33620169), false);
                ViewLayoutUtil.setStartPadding(titleContentContainer, 0);
                ViewLayoutUtil.setStartMargin(checkBox, 0, false);
            } else {
                ViewLayoutUtil.setStartMargin(cardContainerView,
                    CommonUtils.getAttrValue(mContext, 33620169), false);
                ViewLayoutUtil.setStartPadding(titleContentContainer,
                    mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_16dp));
            }
        }
        // Outside batch mode, alpha rather than visibility is used here: 1 in selection mode, 0
        // otherwise.
        if (isBatchProcess) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            if (mState == 3) {
                checkBox.setAlpha(1f);
            } else {
                checkBox.setAlpha(0);
            }
        }
    }

    // check search string type.
    public boolean isSearchType() {
        return mSearchType == 1;
    }

    // strips the todo prefix in search mode and highlights the search text
    private void setItemTextHot(HwTextView textView, String str) {
        if (null == textView) {
            return;
        }
        if (isSearchType() && (str.startsWith("\u221a ")
            || str.startsWith("- "))) {
            String dataText = str.substring(2);
            String newText = dataText;
            if (!TextUtils.isEmpty(textView.getText())) {
                String oldString = textView.getText()
                    .toString();
                newText = oldString.replace(str, dataText);
            }
            textView.setText(newText);
        }
        // Highlights every match of the search text in whatever the view now shows, ignoring case.
        if (checkSearchText() && !TextUtils.isEmpty(textView.getText())) {
            textView.showHighLightTextIgnoreCase(textView.getText()
                .toString(), mSearchText);
        }
    }

    /**
     * isLongClick is the grid-mode flag from initData; the selected background also needs uuid to
     * equal mId.
     */
    private void setItemBackgroundColor(Context context, View background, boolean isLongClick,
        String uuid, int colorId) {
        if (context == null || background == null) {
            return;
        }
        // For the no-folder case the grid selection is turned off when mIsVertical is true; the
        // folder case below uses isLongClick directly.
        boolean longClickInGrid = mIsVertical ? false : isLongClick;
        if (colorId == -1) {
            setItemBackground(context, background, longClickInGrid
                    && TextUtils.equals(mId, uuid),
                R.color.note_list_item_default);
            return;
        }
        // A non-zero mTagTypeColor replaces the folder tint with the default color, but only for
        // rows that have a folder.
        if (mTagTypeColor != 0) {
            colorId = R.color.note_list_item_default;
        }
        setItemBackground(context, background, isLongClick
                && TextUtils.equals(mId, uuid),
            colorId);
    }

    public static void setItemBackground(Context context, View background,
        boolean isLongClick, int color) {
        if (context == null || background == null) {
            return;
        }
        int drawableId = R.drawable.list_state_nomal_bg;
        // The selected drawable needs both the flag and view mode 2; otherwise the normal list
        // background is used.
        if (isLongClick && CommonUtils.getViewMode(context) == 2) {
            drawableId = R.drawable.grid_state_selected_bg;
        }
        final Drawable backGroundDrawable = context.getDrawable(drawableId);
        if (backGroundDrawable == null) {
            return;
        }
        // mutate gives this view its own drawable state, so the setColor below does not recolor
        // other views loaded from the same resource.
        backGroundDrawable.mutate();
        background.setBackground(backGroundDrawable);
        // Only GradientDrawable backgrounds can be tinted; others keep the resource's own colors.
        if (background.getBackground() != null && background.getBackground() instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background.getBackground();
            if (color == -1) {
                color = R.color.note_list_item_default;
            }
            gradientDrawable.setColor(context.getColor(color));
        }
    }

    private void setMagicSearchUi(EntityNoteBean noteBean) {
        if (noteBean == null) {
            return;
        }
        // Right swipe is turned back on every bind, because a recycled holder may have had it
        // turned off by a magic search row.
        swipelayout.setRightSwipeEnabled(true);
        // Only search results whose bean search type is positive get magic search handling.
        if (!isSearchType() || noteBean.getSearchType() <= 0) {
            return;
        }
        if (noteBean.isMagicSearchType()) {
            if (!TextUtils.isEmpty(itemTitle.getText())) {
                String tempTitle = itemTitle.getText()
                    .toString();
                itemTitle.setText("");
                itemTitle.setText(tempTitle);
            }
            // Magic search rows show the picture size instead of date and summary, cannot be
            // swiped, and hide all status icons.
            noteContent.setText(CommonUtils.formatSize(noteBean.getPicSize()));
            swipelayout.setRightSwipeEnabled(false);
            lockIcon.setVisibility(View.GONE);
            topIcon.setVisibility(View.GONE);
            recordIcon.setVisibility(View.GONE);
            todoIcon.setVisibility(View.GONE);
            favouriteIcon.setVisibility(View.GONE);
        } else if (noteBean.isMagicPicsSearchType()) {
            String result = "";
            if (!TextUtils.isEmpty(noteContent.getText())) {
                result = noteContent.getText()
                    .toString();
                // Keeps only the part before the first " | ", normally the date, and then appends
                // the picture count.
                if (result.contains(" | ")) {
                    result = result.substring(0, Math.max(0, Math.min(result.indexOf(" | "), result.length())));
                }
            }
            String magicSearchPic = String.format(mContext.getResources()
                .getQuantityString(R.plurals.magic_search_results_pic_item, noteBean.getPicNum()), noteBean.getPicNum());
            result = result + " | " + magicSearchPic;
            noteContent.setText(result);
        }
    }

    private void setTextDirection(HwTextView title) {
        if (title == null) {
            return;
        }
        // Direction follows the language returned by CommonUtils.isRtlLanguage rather than the
        // text itself, so mixed-script titles align with the UI.
        if (CommonUtils.isRtlLanguage()) {
            title.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            title.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Maps a parsed folder color value to one of the row color resources, with several values
     * sharing a group; any value not listed gives yellow.
     */
    private int getNoteMorandiTagColor(final int xmlParseColor) {
        int colorId = R.color.note_list_item_yellow;
        switch (xmlParseColor) {
            case -382419:
            case -42936:
            case -52448:
                colorId = R.color.note_list_item_red;
                break;
            case -16640:
            case -151258:
            case -17893:
                colorId = R.color.note_list_item_yellow;
                break;
            case -12071865:
            case -13708897:
            case -3934976:
                colorId = R.color.note_list_item_green;
                break;
            case -16733458:
            case -12658433:
                colorId = R.color.note_list_item_blue;
                break;
            case -16728119:
                colorId = R.color.note_list_item_navy_blue;
                break;
            case -7722014:
            case -56684:
                colorId = R.color.note_list_item_purple;
                break;
            case -35584:
                colorId = R.color.note_list_item_orange;
                break;
            case -12626198:
                colorId = R.color.note_list_item_indigo_blue;
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * Called once the press spring animation has finished, so the list can act on the tap after
     * the visual feedback.
     */
    interface ListViewHolderUpdateUI {
        void onOperateAfterAniEnd();
    }
}
