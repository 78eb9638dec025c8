/*
 * Adapter for a RecyclerView grid of paper and cover template tiles, plus an optional footer row
 * after the last item. onBindViewHolder picks a tile kind from each item's flag, type and subType
 * and hands off to one of three bind methods. Those call setViewState to switch the tile's child
 * views, then load a thumbnail from a bundled resource, a decoded-file cache filled on a worker
 * thread, or Glide for user images. Taps, the per-tile popup menus and the rename dialog all end
 * in OnTemplateActionListener.onTemplateAction with an integer action code. The orientation, tint
 * colour, decor style and selected item are adapter-wide state; changing any of them rebinds the
 * affected rows.
 */
package com.hihonor.notes.writenote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.BitmapDrawableCache;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.BaseListAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.notes.pdfviewer.main.crop.TipTextLayout;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.notes.util.NoteLog;
import paper.template.CoverArtRenderer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lint's notifyDataSetChanged warning is silenced for the whole class, because updateItems and the
 * three setters rebind every row with that call.
 */
@SuppressLint("NotifyDataSetChanged")
public class TemplateAdapter extends BaseListAdapter<BaseListViewHolder> {
    private static final String TAG = "TemplateAdapter";
    /**
     * The adapter's own list, filled by the constructor and updateItems, so later changes to the
     * caller's list do not alter the rows until updateItems is called again.
     */
    private final List<PaperItemEntity> items = new ArrayList<>();
    /**
     * May be null; every dispatch site checks it before calling onTemplateAction.
     */
    private final OnTemplateActionListener listener;
    /**
     * Used for inflation, Glide, dialogs and dp conversion; async thumbnail updates and
     * recycle-time clearing only happen when this is an Activity.
     */
    private Context context;
    /**
     * Only 0 is tested; 0 selects portrait drawables and sizes, and any other value selects the
     * landscape ones.
     */
    private int orientation; //方向 横向、纵向
    /**
     * Read once in the constructor; when true, built-in cover tiles first look for a cover file
     * path and the bitmap cache before falling back to the bundled resource.
     */
    private boolean useThumbnailCache; //是否使用缩略图缓存
    /**
     * Created lazily on the first tile menu and reused by both showPaperMenu and showCoverMenu;
     * its click listeners are replaced on every show.
     */
    private HwPopupWindow paperPopup;
    /**
     * Created lazily on the first tap of a type 0 add tile and reused afterwards, together with
     * coverPopupView.
     */
    private HwPopupWindow coverPopup;
    /**
     * Holds the field of the most recently shown rename dialog; the dialog's close handlers detach
     * the text watcher from it.
     */
    private HwEditText renameEditText;
    private String renameText;
    /**
     * Holds the positive button of the latest rename dialog; the text watcher enables it only
     * while the text differs from the old name.
     */
    private Button renameButton;
    /**
     * Passed to getSmartCoverResId and used to tint the vector background of type 1 tiles;
     * setTintColor rebinds all rows when it changes.
     */
    private int tintColor;
    /**
     * Used only for type 0 tiles with subType 4, through BackgroundUtils.updateSmartCoverColor.
     */
    private int decorStyle;
    private View paperPopupView;
    private View coverPopupView;
    /**
     * Changed only by notifySelectedChanged. Built-in tiles compare it with equals; custom tiles
     * match it by customEntity label or lookupKey.
     */
    private PaperItemEntity selectedItem;

    /**
     * datas is copied element by element into the adapter's own list. The cover-cache flag is
     * taken once here and is not refreshed later.
     */
    public TemplateAdapter(List<PaperItemEntity> datas, OnTemplateActionListener listener, Context context) {
        this.items.clear();
        this.items.addAll(datas);
        this.listener = listener;
        this.context = context;
        useThumbnailCache = TemplateResource.isCloudCoverReady(context);
    }

    /**
     * Inflates without a parent, so the layout params in the XML are not applied.
     * measurePopupWidth runs view.measure, which must happen before getMeasuredHeight is read for
     * the popup height.
     */
    private void initPaperPopup(final RecyclerView.ViewHolder holder) {
        paperPopupView = LayoutInflater.from(holder.itemView.getContext()).
                inflate(R.layout.popwindow_edit_paper_template, null);
        paperPopupView.setBackground(context.getDrawable(R.drawable.graffiti_tool_clear_all_bg));
        int maxWidth = measurePopupWidth(paperPopupView);
        paperPopup = new HwPopupWindow(paperPopupView, maxWidth, paperPopupView.getMeasuredHeight());
    }

    /**
     * Listeners are set again on every call so they capture this tile's item and position rather
     * than those of an earlier tile. A popup already open is dismissed first, and focusability is
     * turned off before every dismiss and on before every show.
     */
    private void showPaperMenu(TemplateViewHolder holder, PaperItemEntity item,
                               int position, View view) {
        if (paperPopup == null) {
            initPaperPopup(holder);
        }
        if (paperPopup.isShowing()) {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
        }
        paperPopupView.findViewById(R.id.tv_rename).setOnClickListener((view1 -> {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
            // Marks the shared cloud resource state with this item's label before the rename
            // dialog opens; every close path of that dialog resets it to null and false.
            CloudResState.getInstance().setResVersion(item.customEntity.label).setCloudReady(true);
            showRenameDialog(holder.nameText.getText().toString(), position, item, false);
        }));
        paperPopupView.findViewById(R.id.tv_delete).setOnClickListener((view1 -> {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
            if (listener != null) {
                //删除选中的纸张模版
                listener.onTemplateAction(position, item, 21);
            }
        }));
        // The popup is placed relative to the menu icon, not the tapped view passed in as view.
        int[] offset = computePopupOffset(holder, paperPopup, holder.menuButton);
        paperPopup.setFocusable(true);
        paperPopup.showAsDropDown(holder.menuButton, offset[0], offset[1]);
    }

    /**
     * Uses the same popup and views as showPaperMenu. It differs only in passing cover=true to the
     * rename dialog and sending delete code 11 instead of 21.
     */
    private void showCoverMenu(TemplateViewHolder holder, PaperItemEntity item,
                               int position, View view) {
        if (paperPopup == null) {
            initPaperPopup(holder);
        }
        if (paperPopup.isShowing()) {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
        }
        paperPopupView.findViewById(R.id.tv_rename).setOnClickListener((view1 -> {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
            CloudResState.getInstance().setResVersion(item.customEntity.label).setCloudReady(true);
            showRenameDialog(holder.nameText.getText().toString(), position, item, true);
        }));
        paperPopupView.findViewById(R.id.tv_delete).setOnClickListener((view1 -> {
            paperPopup.setFocusable(false);
            paperPopup.dismiss();
            if (listener != null) {
                //删除选中的封面模版
                listener.onTemplateAction(position, item, 11);
            }
        }));
        int[] offset = computePopupOffset(holder, paperPopup, holder.menuButton);
        paperPopup.setFocusable(true);
        paperPopup.showAsDropDown(holder.menuButton, offset[0], offset[1]);
    }

    /**
     * Clearing the previous target first stops a late bitmap from the item this recycled holder
     * showed earlier from landing in its image. A null item or a null customEntity still leaves a
     * consistent tile: menu state, empty name and the default paper background.
     */
    @SuppressLint("CheckResult")
    private void bindCustomCoverViews(final TemplateViewHolder holder, final PaperItemEntity item,
                                      final int position) {
        Glide.with(context).clear(holder.customTarget);
        if (item == null || item.customEntity == null) {
            NoteLog.error(TAG, "bindCustomCoverViews:item[NULL]=" + item);
            setViewState(holder, 4);
            holder.nameText.setText("");
            int defaultSrc = orientation == 0 ? R.drawable.note_paper_bg :
                    R.drawable.note_paper_bg_land;
            Glide.with(context).load(defaultSrc).into(holder.customThumbImage);
            return;
        }
        int defaultSrc = orientation == 0 ? R.drawable.note_paper_bg :
                R.drawable.note_paper_bg_land;
        // A custom tile counts as selected when either the label or the lookupKey matches the
        // selected item, so one matching key is enough.
        if (selectedItem != null && selectedItem.customEntity != null && (Objects
                .equals(selectedItem.customEntity.label, item.customEntity.label) ||
                Objects.equals(selectedItem.customEntity.lookupKey, item.customEntity.lookupKey))) {
            setViewState(holder, 6);
        } else {
            setViewState(holder, 4);
        }
        holder.nameText.setText(item.customEntity.description);
        holder.thumbImage.setBackgroundColor(Color.TRANSPARENT);
        // The menu is bound per bind so it always refers to the current item and position of this
        // holder.
        holder.menuButton.setOnClickListener((view -> showCoverMenu(holder, item, position, view)));

        // The decode size follows orientation: 132x176 dp in portrait and 176x132 dp in landscape,
        // so the bitmap matches the tile's aspect ratio.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        if (orientation == 0) {
            requestOptions.override(CommonUtils2.dpToPx(context, 132), CommonUtils2.dpToPx(context, 176));
        } else {
            requestOptions.override(CommonUtils2.dpToPx(context, 176), CommonUtils2.dpToPx(context, 132));
        }
        // lookupKey is the Glide load source. Glide applies a centre crop and 4 dp rounded
        // corners, then onResourceReady composes the result with applyPaperTransform. The target
        // is kept on the holder so the next bind or clear can cancel it.
        holder.customTarget = Glide.with(context)
                .asBitmap()
                .load(item.customEntity.lookupKey)
                .error(defaultSrc)
                .placeholder(defaultSrc)
                .apply(requestOptions)
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(CommonUtils2.dpToPx(context, 4)))
                )
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                  Transition<? super Bitmap> transition) {
                        Bitmap bitmapClip = applyPaperTransform(bitmap, TemplateAdapter.this.orientation);
                        holder.customThumbImage.setImageBitmap(bitmapClip);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // When Glide clears the request, the image is removed, so the view no
                        // longer refers to a bitmap Glide may reuse.
                        holder.customThumbImage.setImageBitmap(null);
                    }
                });
    }

    /**
     * Identical to bindCustomCoverViews except that the tile menu opens showPaperMenu, which
     * deletes with code 21 and renames with cover=false.
     */
    @SuppressLint("CheckResult")
    private void bindCustomPaperViews(final TemplateViewHolder holder, final PaperItemEntity item,
                                      final int position) {
        Glide.with(context).clear(holder.customTarget);
        if (item == null || item.customEntity == null) {
            NoteLog.error(TAG, "bindCustomPaperViews:item[NULL]=" + item);
            setViewState(holder, 4);
            holder.nameText.setText("");
            int defaultSrc = orientation == 0 ? R.drawable.note_paper_bg :
                    R.drawable.note_paper_bg_land;
            Glide.with(context).load(defaultSrc).into(holder.customThumbImage);
            return;
        }
        int defaultSrc = orientation == 0 ? R.drawable.note_paper_bg :
                R.drawable.note_paper_bg_land;
        if (selectedItem != null && selectedItem.customEntity != null && (Objects
                .equals(selectedItem.customEntity.label, item.customEntity.label) ||
                Objects.equals(selectedItem.customEntity.lookupKey, item.customEntity.lookupKey))) {
            setViewState(holder, 6);
        } else {
            setViewState(holder, 4);
        }
        holder.nameText.setText(item.customEntity.description);
        holder.thumbImage.setBackgroundColor(Color.TRANSPARENT);
        holder.menuButton.setOnClickListener((view -> showPaperMenu(holder, item, position, view)));
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        if (orientation == 0) {
            requestOptions.override(CommonUtils2.dpToPx(context, 132), CommonUtils2.dpToPx(context, 176));
        } else {
            requestOptions.override(CommonUtils2.dpToPx(context, 176), CommonUtils2.dpToPx(context, 132));
        }
        holder.customTarget = Glide.with(context)
                .asBitmap()
                .load(item.customEntity.lookupKey)
                .error(defaultSrc)
                .placeholder(defaultSrc)
                .apply(requestOptions)
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(CommonUtils2.dpToPx(context, 4)))
                )
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                  Transition<? super Bitmap> transition) {
                        Bitmap bitmapClip = applyPaperTransform(bitmap, TemplateAdapter.this.orientation);
                        holder.customThumbImage.setImageBitmap(bitmapClip);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        holder.customThumbImage.setImageBitmap(null);
                    }
                });
    }

    /**
     * Binds built-in tiles. Item types 0 and 1 that equal selectedItem show the checked state 1,
     * and every other item shows state 0. The thumbnail and name are then chosen from type,
     * subType, position and orientation.
     */
    private void bindTemplateViews(final TemplateViewHolder holder, final PaperItemEntity item,
                                   final int position) {
        if (item.type == 0 &&
                item.equals(selectedItem)) {
            setViewState(holder, 1);
        } else if (item.type == 1 &&
                item.equals(selectedItem)) {
            setViewState(holder, 1);
        } else {
            setViewState(holder, 0);
        }
        Resources resources = holder.itemView.getResources();
        // 设置背景和缩略图
        if (item.type == 0) {
            // The bundled resource id is looked up first so it can be shown immediately, whether
            // or not a cached cover exists.
            int imgResId = TemplateResource.getCoverThumbResId(item.normalEntity.pageId,
                    item.subType, orientation);
            if (useThumbnailCache) {
                String thumbnailPath = CoverFinder.getInstance().findCoverPath(item.normalEntity.pageId,
                        item.subType, orientation);

                // No cover file found for this page, so the bundled thumbnail is used.
                if (TextUtils.isEmpty(thumbnailPath)) {
                    holder.thumbImage.setImageResource(imgResId);
                } else {
                    BitmapDrawable cacheBitmapDrawable = BitmapDrawableCache.getInstance()
                            .getDrawable(thumbnailPath);
                    // Cache miss: the bundled image is shown now, and the file is decoded on the
                    // thread pool. loadThumbnailAsync swaps the image in later only if the
                    // holder's tag still equals this position.
                    if (cacheBitmapDrawable == null) {
                        holder.thumbImage.setImageResource(imgResId);
                        ThreadPoolManager.getInstance()
                                .execute(() -> loadThumbnailAsync(thumbnailPath, holder, position));
                    } else {
                        holder.thumbImage.setImageBitmap(cacheBitmapDrawable.getBitmap());
                    }
                }
            } //没有更新封面素材资源
            else {
                holder.thumbImage.setImageResource(imgResId);
            }
            holder.thumbImage.setBackgroundColor(Color.TRANSPARENT);
            // subType 4 covers get their colour recomputed from position, decorStyle and
            // orientation after the thumbnail is set.
            if (item.subType == 4) {
                BackgroundUtils.updateSmartCoverColor(holder.thumbImage,
                        position, decorStyle, orientation);
            }
        }
        // Type 1 tiles draw the foreground from getSmartCoverResId over a paper background, and
        // that background is then tinted with tintColor.
        if (item.type == 1) {
            int imgResId = TemplateResource.getSmartCoverResId(item.normalEntity.pageId,
                    item.subType, orientation, tintColor);
            holder.thumbImage.setImageResource(imgResId);
            if (orientation == 0) {
                holder.thumbImage.setBackgroundResource(R.drawable.note_paper_bg);
            } else {
                holder.thumbImage.setBackgroundResource(R.drawable.note_paper_bg_land);
            }
            // Must follow setBackgroundResource, because it tints whatever drawable is the
            // background at this point.
            tintVectorBackground(holder.thumbImage, tintColor);
        }

        // 设置名称
        if (item.type == 0) {
            if (item.subType == 2) {
                // subType 2 names are numbered from one, so position 0 becomes 1 in the format
                // string.
                holder.nameText.setText(resources.getString(item.normalEntity.nameRes, position + 1));
            } else if (item.subType == 3) {
                holder.nameText.setText(item.normalEntity.nameRes);
            } else {
                holder.nameText.setText(item.normalEntity.nameRes);
            }
        } else if (item.type == 1) {
            if (item.subType == 0) {
                // Positions 1 to 3 format with the position itself, and positions 4 to 6 format
                // with position minus 3. For example, position 5 shows number 2, so both groups of
                // three are numbered 1 to 3.
                switch (position) {
                    case 1:
                    case 2:
                    case 3:
                        holder.nameText.setText(resources.getString(item.normalEntity.nameRes, position));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        holder.nameText.setText(resources.getString(item.normalEntity.nameRes, position - 3));
                        break;
                    default:
                        holder.nameText.setText(item.normalEntity.nameRes);
                        break;
                }
            } else {
                holder.nameText.setText(item.normalEntity.nameRes);
            }
        } else {
            holder.nameText.setText(item.normalEntity.nameRes);
        }
    }

    /**
     * Returns the {x, y} offsets for showAsDropDown on anchor. By default the popup's right edge
     * sits at the anchor's centre: a 400 px popup and a 48 px anchor give x = -376.
     */
    private int[] computePopupOffset(TemplateViewHolder viewHolder,
                                     HwPopupWindow popup, HwImageView anchor) {
        final int marginEnd = -300; //向上移动
        final int popupHeight = 300;
        int xOffset = -popup.getWidth() + anchor.getWidth() / 2;
        // When the anchor's x plus the item's x is smaller than the popup width, the popup would
        // run off the left edge, so x becomes -anchorWidth/2 (for example -24).
        if ((int) (anchor.getX() + viewHolder.itemView.getX()) < popup.getWidth()) { // 菜单按钮左侧空间不足弹窗宽度
            xOffset = -anchor.getWidth() / 2; //左移
        }
        int[] screen = new int[2];
        anchor.getLocationOnScreen(screen);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Space below the anchor is the full display height minus the anchor's bottom on screen.
        // Under a fixed 300 px, the popup is lifted by 300 plus the anchor height, for example
        // -348 for a 48 px anchor.
        int y = displayMetrics.heightPixels - screen[1] - anchor.getHeight();
        int yOffset = 0;
        if (y < popupHeight) {
            yOffset = marginEnd - anchor.getHeight();
        }
        return new int[]{xOffset, yOffset};
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the view takes its natural size; the measured
     * height it leaves is what the callers read next. The width is raised to at least two grid
     * columns of HwColumnSystem.
     */
    private int measurePopupWidth(View view) {
        view.measure(0, 0);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        return Math.max(view.getMeasuredWidth(),
                (int) hwColumnSystem.getColumnWidth(2));
    }

    /**
     * Every case sets all seven child visibilities and the container's selected flag, so a
     * recycled holder carries nothing over from its previous state. Values without a case, such as
     * 3, change nothing.
     */
    private void setViewState(TemplateViewHolder holder, int viewState) {
        switch (viewState) {
            // Built-in thumbnail and name, no check mark or menu.
            case 0:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.customThumbImage.setVisibility(View.GONE);
                holder.selectContainer.setSelected(false);
                break;
            // As state 0, but with the check mark shown and the container selected.
            case 1:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.GONE);
                holder.customThumbImage.setVisibility(View.GONE);
                holder.selectContainer.setSelected(true);
                break;
            // Add tile: the add icon over its background, with the customize label written into
            // the name.
            case 2:
                holder.addIconBackground.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.customThumbImage.setVisibility(View.GONE);
                holder.selectContainer.setSelected(false);
                holder.nameText.setText(R.string.note_tab_cover_customize);
                break;
            // Custom image with its menu button; the built-in thumbnail is hidden.
            case 4:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.customThumbImage.setVisibility(View.VISIBLE);
                holder.selectContainer.setSelected(false);
                break;
            // As state 4, but with the check mark shown and the container selected.
            case 6:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.customThumbImage.setVisibility(View.VISIBLE);
                holder.selectContainer.setSelected(true);
                break;
            case 5:
                holder.nameText.setVisibility(View.GONE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.customThumbImage.setVisibility(View.VISIBLE);
                holder.selectContainer.setSelected(false);
                break;
            case 7:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.customThumbImage.setVisibility(View.GONE);
                holder.selectContainer.setSelected(true);
                break;
            case 8:
                holder.nameText.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.customThumbImage.setVisibility(View.GONE);
                holder.selectContainer.setSelected(false);
                break;
            case 9:
                holder.nameText.setVisibility(View.GONE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.addIconBackground.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
                holder.customThumbImage.setVisibility(View.VISIBLE);
                holder.selectContainer.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        // The extra row at index items.size(), present only when the footer height is positive, is
        // bound as the navigation footer and gets no template data.
        if ((mNavigationFooterBottom > 0) && (position == items.size())) {
            if (holder != null) {
                holder.setShowNavigationFooter(null, mNavigationFooterBottom);
            }
            return;
        }

        // A null item covers any other out-of-range position; the instanceof check also guards the
        // casts below.
        PaperItemEntity item = getItem(position);
        if (item == null || !(holder instanceof TemplateViewHolder)) {
            return;
        }
        NoteLog.debug("TemplateAdapter", "onBindViewHolder:item=" + item);
        int padding;
        int marign;
        // Padding and check mark margins depend on orientation and screen size: portrait 5 dp and
        // 12 dp (7 and 16 on large screens), landscape 4 dp and 10 dp (6 and 14).
        if (orientation == 0) {
            padding = CommonUtils2
                    .dpToPx(context, CommonUtils2.isLargeScreen() ? 7 : 5);
            marign = CommonUtils2.dpToPx(context, CommonUtils2.isLargeScreen() ? 16 : 12);
            ((TemplateViewHolder) holder).selectContainer.setBackground(context.getDrawable(R.drawable.note_cover_item_bg));
        } else {
            padding = CommonUtils2
                    .dpToPx(context, CommonUtils2.isLargeScreen() ? 6 : 4);
            marign = CommonUtils2.dpToPx(context, CommonUtils2.isLargeScreen() ? 14 : 10);
            ((TemplateViewHolder) holder).selectContainer.setBackground(context.getDrawable(R.drawable.note_cover_item_bg_land));
        }
        final TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        templateViewHolder.selectContainer.setPadding(padding, padding, padding, padding);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                templateViewHolder.checkBox.getLayoutParams();
        layoutParams.setMargins(marign, marign, marign, marign);
        templateViewHolder.checkBox.setLayoutParams(layoutParams);

        // The position tag is set before binding, so loadThumbnailAsync can tell whether this
        // holder still shows the same row when its decode finishes.
        templateViewHolder.thumbImage.setTag(position);

        // flag 0 tiles are real templates: type 1 or type 0 with subType 1 are user images, and
        // everything else is built in. Any other flag value binds the add tile in state 2.
        if (item.flag == 0) {
            if (item.type == 1 &&
                    item.subType == 1) {
                bindCustomPaperViews(templateViewHolder, item, position);
            } else if (item.type == 0 &&
                    item.subType == 1) {
                bindCustomCoverViews(templateViewHolder, item, position);
            } else {
                bindTemplateViews(templateViewHolder, item, position);
            }
        } else if (item.flag == 2) {
            setViewState(templateViewHolder, 2);
            if (orientation == 0) {
                templateViewHolder.addIconBackground.setImageResource(R.drawable.shape_template_paper);
            } else {
                templateViewHolder.addIconBackground.setImageResource(R.drawable.shape_template_paper_land);
            }
        } else {
            setViewState(templateViewHolder, 2);
            if (orientation == 0) {
                templateViewHolder.addIconBackground.setImageResource(R.drawable.shape_template_paper);
            } else {
                templateViewHolder.addIconBackground.setImageResource(R.drawable.shape_template_paper_land);
            }
        }

        //点击事件
        templateViewHolder.selectContainer.setOnClickListener((view) ->
                onCoverItemClicked(item, holder, position, position, view));

        // 名称达到三行时缩小字号
        templateViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Size is reset to 12 sp first, because a recycled holder may still be at 10 sp. The
        // posted check runs after layout, when getLineCount reflects the new text, and drops to 10
        // sp at three or more lines.
        templateViewHolder.nameText.post(() -> {
            if (templateViewHolder.nameText.getLineCount() >= 3) {
                templateViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                templateViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        });
        // 菜单按钮与名称重叠时，横向缩短一些
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                templateViewHolder.nameText.getLayoutParams();
        // This reads the menu visibility that setViewState just applied during this bind, so the
        // order of these steps matters.
        if (templateViewHolder.menuButton.getVisibility() == View.VISIBLE) {
            templateViewHolder.nameText.setMaxLines(3);
            templateViewHolder.nameText.setEllipsize(TextUtils.TruncateAt.END);
            params.setMargins(CommonUtils2
                            .dpToPx(context, 20.0),
                    params.topMargin,
                    CommonUtils2
                            .dpToPx(context, 20.0),
                    params.bottomMargin);
        } else {
            templateViewHolder.nameText.setMaxLines(Integer.MAX_VALUE);
            templateViewHolder.nameText.setEllipsize(null);
            params.setMargins(CommonUtils2
                            .dpToPx(context, 4.0),
                    params.topMargin,
                    CommonUtils2
                            .dpToPx(context, 4.0),
                    params.bottomMargin);
        }
        templateViewHolder.nameText.setLayoutParams(params);
    }

    /**
     * Acts only when the current background is a VectorDrawable; any other background is left
     * untinted.
     */
    private void tintVectorBackground(HwImageView imageView, int color) {
        if (imageView.getBackground() instanceof VectorDrawable) {
            VectorDrawable background = (VectorDrawable) imageView.getBackground();
            background.setTint(color);
            imageView.setBackground(background);
            imageView.invalidate();
        }
    }

    /**
     * Maps a tap to an action code for the listener. Type 0 add tiles open the photo or gallery
     * popup instead, and return without a direct callback.
     */
    private void onCoverItemClicked(PaperItemEntity item, BaseListViewHolder holder, int position,
                                    int clickedPosition, View view) {
        if (listener == null) {
            return;
        }
        // Stays 2 for type 1 items that have neither flag 1 nor subType 1; other types get -1.
        int action = 2;
        switch (item.type) {
            case 0:
                if (item.flag == 2) {
                    // The popup is built once. Without blur it gets the tool background and a
                    // measured width of at least two columns; with blur it wraps its content, and
                    // the blur is applied before each show.
                    if (coverPopup == null) {
                        coverPopupView = LayoutInflater.from(holder.itemView.getContext()).
                                inflate(R.layout.popwindow_edit_cover_template, null);
                        if (!BlurUtils.isBlurEnabled()) {
                            coverPopupView.setBackground(context.getDrawable(R.drawable.graffiti_tool_clear_all_bg));
                            int maxWidth = measurePopupWidth(coverPopupView);
                            coverPopup = new HwPopupWindow(coverPopupView, maxWidth, coverPopupView.getMeasuredHeight(),
                                    false);
                        } else {
                            coverPopup = new HwPopupWindow(coverPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        }
                    }
                    // A popup still open from an earlier tap is closed before its listeners are
                    // rebound.
                    if (coverPopup.isShowing()) {
                        coverPopup.setFocusable(false);
                        coverPopup.dismiss();
                    }
                    // Popup buttons report position while the final callback reports
                    // clickedPosition; onBindViewHolder passes the same value for both.
                    coverPopupView.findViewById(R.id.custom_take_photo).setOnClickListener((view1 -> {
                        coverPopup.setFocusable(false);
                        coverPopup.dismiss();
                        if (listener != null) {
                            //拍照
                            listener.onTemplateAction(position, item, 13);
                        }
                    }));
                    coverPopupView.findViewById(R.id.custom_select_from_gallery).setOnClickListener((view1 -> {
                        coverPopup.setFocusable(false);
                        coverPopup.dismiss();
                        if (listener != null) {
                            //选择图库
                            listener.onTemplateAction(position, item, 10);
                        }
                    }));

                    TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
                    int[] offset = computePopupOffset(templateViewHolder, coverPopup, templateViewHolder.addIcon);
                    coverPopup.setFocusable(true);
                    BlurUtils.blurHwPopupWindow(coverPopup);
                    coverPopup.showAsDropDown(templateViewHolder.addIcon, offset[0], offset[1]);
                    return;
                }
                // Type 0 items that are not add tiles send 1 for subType 1 and 0 otherwise.
                action = item.subType == 1 ? 1 : 0;
                break;
            case 1:
                // flag 1 sends 20 and takes precedence over subType 1, which sends 3.
                if (item.flag == 1) {
                    action = 20;
                } else if (item.subType == 1) {
                    action = 3;
                }
                break;
            default:
                action = -1;
                break;
        }
        listener.onTemplateAction(clickedPosition, item, action);
    }

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 256 marks the footer row, matching getItemViewType; every other type builds a template
        // tile.
        if (viewType == 256) {
            return new BaseListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_view, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paper_style_item, parent, false);
        return new TemplateViewHolder(view);
    }

    /**
     * Replaces the contents and notifies as little as the data allows. An empty adapter or a
     * change in size triggers a full rebind. Otherwise each index is compared and only changed
     * rows are notified: old [A,B,C] and new [A,X,C] rebind index 1 only.
     */
    public void updateItems(List<PaperItemEntity> newItems) {
        //如果为初始化数据，则将新数据直接刷新到adapter中
        if (items.isEmpty()) {
            items.addAll(newItems);
            notifyDataSetChanged();
        } else {
            final int oldSize = items.size();
            final int newSize = newItems.size();
            if (oldSize != newSize) {
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
                return;
            }
            for (int index = 0; index < newSize; ++index) {
                final PaperItemEntity newData = newItems.get(index);
                final PaperItemEntity oldData = items.get(index);
                if (!Objects.equals(newData, oldData)) {
                    items.set(index, newData);
                    notifyItemChanged(index);
                } else if (newData.customEntity != null && oldData.customEntity != null) {
                    if (!TextUtils.equals(newData.customEntity.description,
                            oldData.customEntity.description)) {
                        items.set(index, newData);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Rebinds every row only when the value actually changes, because thumbnails, sizes and
     * backgrounds all depend on it.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            notifyDataSetChanged();
        }
    }

    public void setTintColor(int tintColor) {
        if (this.tintColor != tintColor) {
            this.tintColor = tintColor;
            notifyDataSetChanged();
        }
    }

    public void setDecorStyle(int decorStyle) {
        if (this.decorStyle != decorStyle) {
            this.decorStyle = decorStyle;
            notifyDataSetChanged();
        }
    }

    /**
     * Rename dialog for a custom template. Confirming trims the text, rejects anything over 50
     * characters, writes the description into item.customEntity and reports 12 for covers or 22
     * for papers.
     */
    public void showRenameDialog(final String oldName, final int position, final PaperItemEntity item,
                                 final boolean cover) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.rename_dialog, null);
        final TipTextLayout tipTextLayout = dialogView.findViewById(R.id.error_tip_bubble);

        // Enables save only while the text differs from oldName. From 45 to 49 characters it shows
        // an "n/50" tip, and at 50 or more it shows the "50/50" error.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String newName = s.toString();
                if (newName.equals(oldName)) {
                    if (renameButton != null) {
                        renameButton.setEnabled(false);
                    }
                } else {
                    if (renameButton != null) {
                        renameButton.setEnabled(true);
                    }
                }

                if (s.length() >= 50) {
                    tipTextLayout.setError("50/50");
                } else if (s.length() >= 45) {
                    tipTextLayout.setTips(s.length() + "/50");
                } else {
                    tipTextLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        renameEditText = dialogView.findViewById(R.id.dialog_rename);
        ChangeViewColorController.updateCursorAndSelectHandleColor(renameEditText);
        renameEditText.setText(oldName);
        // The watcher is attached after setText(oldName), so the initial text does not fire it;
        // save is disabled explicitly further down instead.
        renameEditText.addTextChangedListener(textWatcher);
        builder.setTitle(R.string.audio_perform_tool_bar_rename);
        builder.setView(dialogView);
        // A null listener here is replaced after show by a custom click handler, so a rejected
        // name keeps the dialog open instead of dismissing it automatically.
        builder.setPositiveButton(R.string.dialog_notedetail_savechange, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog renameDialog = builder.create();
        // Back or outside-touch cancel takes this path and does the same cleanup as the cancel
        // button.
        renameDialog.setOnCancelListener(d -> {
            if (renameEditText != null) {
                renameEditText.removeTextChangedListener(textWatcher);
            }
            CloudResState.getInstance().setResVersion(null).setCloudReady(false);
        });
        renameDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(context, renameDialog);
        renameEditText.requestFocus();
        // The keyboard is requested 300 ms after focus, giving the dialog's window time to appear
        // first.
        renameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showSoftInput(renameEditText);
            }
        }, 300);
        // AlertDialog buttons exist only after show(), so they are fetched and wired here.
        renameButton = renameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (renameButton != null) {
            renameButton.setTextColor(context.getColorStateList(R.color.selector_button_text));
            renameButton.setEnabled(false);
            renameButton.setOnClickListener(v -> {
                if (renameEditText == null || item == null) {
                    NoteLog.error(TAG, "buttonConfirm setOnClickListener editText or item is null");
                    return;
                }
                renameText = renameEditText.getText().toString().trim();
                // Names longer than 50 characters leave the dialog open with nothing saved.
                if (!TextUtils.isEmpty(renameText) && renameText.length() > 50) {
                    return;
                }
                // An unchanged name skips both the data update and the callback, but the dialog
                // still closes.
                if (!TextUtils.equals(renameText, item.customEntity.description)) {
                    item.customEntity.description = renameText;
                    notifyItemChanged(position);
                    if (listener != null) {
                        if (cover) {
                            listener.onTemplateAction(position, item,
                            12);
                        } else {
                            listener.onTemplateAction(position, item,
                                    22);
                        }
                    }
                }
                // The watcher is removed on every close path so it no longer fires on this
                // dialog's field.
                renameEditText.removeTextChangedListener(textWatcher);
                CloudResState.getInstance().setResVersion(null).setCloudReady(false);
                renameDialog.dismiss();
            });
        }
        // The cancel button detaches the watcher and resets the cloud state itself before
        // dismissing.
        Button buttonNegative = renameDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(t -> {
            if (renameEditText != null) {
                renameEditText.removeTextChangedListener(textWatcher);
            }
            CloudResState.getInstance().setResVersion(null).setCloudReady(false);
            renameDialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the navigation footer when its height is positive.
        return (mNavigationFooterBottom > 0) ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((mNavigationFooterBottom > 0) && (position == items.size()))
        ? 256 : 257;
    }

    /**
     * Rebinds only the previously selected row and the new one. For example, moving the selection
     * from index 2 to 5 rebinds rows 2 and 5, and selecting the current item again does nothing.
     */
    public void notifySelectedChanged(PaperItemEntity item) {
        if (Objects.equals(selectedItem, item)) {
            return;
        }
        if (selectedItem != null) {
            notifyItemChanged(items.indexOf(selectedItem));
        }
        int selectedPosition = items.indexOf(item);
        selectedItem = item;
        notifyItemChanged(selectedPosition);
    }

    public PaperItemEntity getItem(int position) {
        if (items == null) {
            return null;
        }
        // Positions at or beyond the list size, including the footer row, give null, which
        // onBindViewHolder treats as nothing to bind.
        return (position < items.size()) ? items.get(position) : null;
    }

    /**
     * A new renderer is made for each bitmap. Orientation 0 composes a portrait cover and any
     * other value a landscape one, and the orientation is passed on as well.
     */
    public Bitmap applyPaperTransform(Bitmap bitmap, int orientation) {
        CoverArtRenderer coverArtRenderer = new CoverArtRenderer(context);
        if (orientation == 0) {
            return coverArtRenderer.composePortraitCover(bitmap, orientation);
        } else {
            return coverArtRenderer.composeLandscapeCover(bitmap, orientation);
        }
    }

    /**
     * Runs on a thread-pool thread. The file is decoded and cached by path, so later binds can
     * take it straight from BitmapDrawableCache.
     */
    private void loadThumbnailAsync(String thumbnailPath, TemplateViewHolder holder, int position) {
        final Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            BitmapDrawableCache.getInstance().putDrawable(thumbnailPath, bitmapDrawable);
            // UI updates need an Activity to reach the main thread; with any other context the
            // bitmap is only cached.
            if (context instanceof Activity) {
                //在主线程进行刷新UI操作
                ((Activity) context).runOnUiThread(() -> {
                    if (holder.thumbImage != null && bitmapDrawable != null) {
                        //判断当前View绑定的position是否变化，如果position变化了则不要更新图片，有错乱
                        Object tag = holder.thumbImage.getTag();
                        // The tag is compared with the position this load started for, so a holder
                        // already rebound to another row keeps its new image.
                        if (tag instanceof Integer && (position == (Integer) tag)) {
                            holder.thumbImage.setImageBitmap(bitmapDrawable.getBitmap());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewRecycled(BaseListViewHolder holder) {
        super.onViewRecycled(holder);
        //清空view资源数据
        if (holder instanceof TemplateViewHolder) {
            //仅在页面未销毁时清理图片
            if (context instanceof Activity && !((Activity) context).isFinishing()
                    && !((Activity) context).isDestroyed()) {
                // Glide.with rejects a destroyed Activity, so clearing is skipped once the screen
                // is finishing or gone. The custom image's target is cleared at the next bind
                // instead.
                Glide.with(context).clear(((TemplateViewHolder) holder).thumbImage);
            }
        }
    }

    /**
     * Single callback for every tile action. The codes sent from this class are 0, 1, 2, 3, 10,
     * 11, 12, 13, 20, 21, 22 and -1.
     */
    public interface OnTemplateActionListener {
        void onTemplateAction(int position, PaperItemEntity item, int actionType);
    }

    /**
     * Caches the tile's child views once per inflated view, so binds do not repeat findViewById.
     */
    static class TemplateViewHolder extends BaseListViewHolder {
        ConstraintLayout selectContainer;
        HwImageView thumbImage;
        HwImageView addIconBackground;
        HwImageView addIcon;
        HwTextView nameText;
        HwImageView checkBox;
        HwImageView menuButton;
        View thumbFrame;
        HwImageView customThumbImage;
        /**
         * The last Glide target started for customThumbImage, cleared at the start of each custom
         * bind.
         */
        CustomTarget<Bitmap> customTarget;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.thumbFrame = itemView.findViewById(R.id.fl_thumb);
            this.thumbImage = itemView.findViewById(R.id.image_thumb);
            this.checkBox = itemView.findViewById(R.id.checkBox);
            // The check mark is hidden from accessibility services; the selected state is carried
            // by the container.
            checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.addIcon = itemView.findViewById(R.id.image_add);
            this.addIconBackground = itemView.findViewById(R.id.image_add_bg);
            this.menuButton = itemView.findViewById(R.id.hiv_menu);
            this.selectContainer = itemView.findViewById(R.id.select_container);
            this.customThumbImage = itemView.findViewById(R.id.image_thumb_custom);
        }
    }
}
