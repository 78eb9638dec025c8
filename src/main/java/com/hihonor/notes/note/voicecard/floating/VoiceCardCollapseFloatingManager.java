package com.hihonor.notes.note.voicecard.floating;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.note.edit.ui.SplitMenuBar;
import com.hihonor.notes.note.voicecard.manager.VoiceCardControlManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Manages a floating button for voice card collapse functionality
 */
public class VoiceCardCollapseFloatingManager {
    private static final String TAG = "VoiceCardCollapseFloatingManager";

    private final Context mContext;
    private final WeakReference<Activity> mActivityRef;
    private final VoiceCardControlManager mVoiceCardControlManager;
    private final FrameLayout rootView;

    private double mToolbarHeight;
    private double mContentTrueHeight;
    private double mContentTitleHeight;
    private FrameLayout mShowFloatingRootView;
    private View buttonView;
    private HwTextView textView;
    private String mVoiceUuid;
    private ImageAttach mVoiceCardAttachInfo;
    private OnFloatingButtonClickListener externalClickListener;

    private int lastMarginLeftPx;
    private int lastMarginTopPx;
    private boolean mShowPending;

    /**
     * Callback interface for handling floating button click events.
     */
    public interface OnFloatingButtonClickListener {
        /**
         * Called when the floating button is clicked.
         *
         * @param uuid                The UUID of the voice card associated with the click.
         * @param voiceCardAttachInfo The complete info of the voice card associated with the click.
         */
        void onClick(String uuid, ImageAttach voiceCardAttachInfo);
    }

    /**
     * Constructor for VoiceCardCollapseFloatingManager.
     *
     * @param context         The context
     * @param activity        The activity context
     * @param rootView        The root view to attach the floating button to
     * @param voiceCardManager The voice card control manager
     */
    public VoiceCardCollapseFloatingManager(Context context, Activity activity, FrameLayout rootView, 
                                            VoiceCardControlManager voiceCardManager) {
        mContext = context;
        mActivityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        mVoiceCardControlManager = voiceCardManager;
        initFloatingButton();
    }

    /**
     * Gets the activity reference safely.
     *
     * @return The activity or null if garbage collected
     */
    private Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Initializes the floating button UI and its click listener.
     */
    private void initFloatingButton() {
        Activity activity = getActivity();
        // Without an activity or root view, buttonView stays null, and every show and hide call
        // afterwards returns early.
        if (activity == null || rootView == null) {
            return;
        }
        NotePadLog.info(TAG, "initFloatingButton");
        mShowFloatingRootView = rootView.findViewById(R.id.audio_tips_container);
        buttonView = activity.getLayoutInflater().inflate(
                R.layout.layout_voice_card_simple_floating_button, mShowFloatingRootView, false);

        buttonView.setOnClickListener(v -> {
            NotePadLog.info(TAG, "setOnClickListener ");
            if (externalClickListener != null) {
                // Clicks are ignored while no candidate UUID is selected, which covers a late
                // click after the button was hidden.
                if (!TextUtils.isEmpty(mVoiceUuid)) {
                    externalClickListener.onClick(mVoiceUuid, mVoiceCardAttachInfo);
                }
            } else {
                NotePadLog.info(TAG, "floating button clicked, but no listener set.");
            }
        });
    }


    /**
     * Initializes the heights of UI components if they haven't been set.
     */
    private void initHeightsIfNeed() {
        // Measurement is retried on every call while any height is still zero, because views
        // report a height of 0 before their first layout pass.
        if (rootView != null && (mToolbarHeight == 0 || mContentTrueHeight == 0 || mContentTitleHeight == 0)) {
            SplitMenuBar toolbar = rootView.findViewById(R.id.split_editor_tool_bar);
            if (toolbar == null) {
                return;
            }
            RelativeLayout title = rootView.findViewById(R.id.title_layout);
            LinearLayout contentTitleHead = rootView.findViewById(R.id.head_layout);

            // If either the title or the head layout is missing, all heights stay zero and the
            // caller hides the button.
            if (title != null && contentTitleHead != null) {
                mToolbarHeight = title.getHeight();
                mContentTitleHeight = contentTitleHead.getHeight();
                // Visible content height is the root height minus the bottom toolbar, the system
                // bar inset and the title bar. For example, 2400 - 150 - 90 - 160 gives 2000 px.
                mContentTrueHeight = rootView.getHeight() - toolbar.getHeight() - NotesUtils.getSystemBarsBottomInset(getActivity()) - mToolbarHeight;
            }
        }
    }

    /**
     * Checks if a voice card is collapsed based on its UUID.
     *
     * @param uuid The UUID of the voice card.
     * @return true if the content is collapsed, false otherwise.
     */
    private boolean isVoiceCardContentCollapse(String uuid) {
        if (mVoiceCardControlManager != null) {
            return mVoiceCardControlManager.getVoiceCardCollapseStatus(uuid);
        }
        return false;
    }

    /**
     * Finds the best UUID of a voice card to display the button for.
     *
     * @param scrollY The current scroll Y position of the content.
     * @param imageAttaches The list of all attachments in the note.
     * @return The best UUID string, or null if none is found.
     */
    private String pickBestCandidateUuid(int scrollY, List<ImageAttach> imageAttaches) {
        if (imageAttaches == null || imageAttaches.isEmpty() || mContext == null) {
            return null;
        }

        String higherCandidateUuid = null;

        // Zero means initHeightsIfNeed could not measure the layout yet, so no visible window
        // exists to test cards against; showing nothing is preferred to comparing against a zero
        // height.
        if (mContentTrueHeight == 0) {
            return null;
        }

        for (ImageAttach voicePlayHolderImageAttach : imageAttaches) {
            if (voicePlayHolderImageAttach == null) {
                continue;
            }

            String uuid = voicePlayHolderImageAttach.getUuid();
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }

            if (!isVoiceCardContentCollapse(uuid)) {
                continue;
            }

            // Attachment tops are stored in dp and measured from below the content title. For
            // example, a top of 100 dp at density 3 with a 60 px title gives 360 px, which is then
            // shifted by scrollY to get a position relative to the viewport.
            double top = CommonUtils2.dpToPx(mContext, voicePlayHolderImageAttach.getTop()) + mContentTitleHeight;
            double relativeTop = top - scrollY;

            // A collapsed card qualifies only when its placeholder top is above the bottom of the
            // visible content area while its "voiceSliderBarArea" entry with the same UUID lies
            // below it. In other words, the card starts on screen but its slider is off the
            // bottom.
            if (relativeTop < mContentTrueHeight) {
                ImageAttach voiceCardImageAttach = null;
                for (ImageAttach attach : imageAttaches) {
                    if (attach != null && uuid.equals(attach.getUuid()) && "voiceSliderBarArea".equals(attach.getType())) {
                        voiceCardImageAttach = attach;
                        break;
                    }
                }

                if (voiceCardImageAttach != null) {
                    double cardTop = CommonUtils2.dpToPx(mContext, voiceCardImageAttach.getTop()) + mContentTitleHeight;
                    double cardRelativeTop = cardTop - scrollY;

                    if (cardRelativeTop > mContentTrueHeight) {
                        higherCandidateUuid = uuid;
                        // The first match in list order wins, so list order decides which card the
                        // button serves when several qualify.
                        break;
                    }
                }
            }
        }

        return higherCandidateUuid;
    }

    /**
     * Finds and stores the full ImageAttach info for the currently selected voice card UUID.
     *
     * @param imageAttachList The list of all attachments.
     */
    private void updateVoiceCardAttachInfo(List<ImageAttach> imageAttachList) {
        // The info is cleared first so that a stale card from a previous scroll never stays
        // attached to the current UUID.
        mVoiceCardAttachInfo = null;
        if (mVoiceUuid != null) {
            for (ImageAttach attach : imageAttachList) {
                // Only the "voiceCard" entry for the chosen UUID is kept. The click listener may
                // therefore receive null info when that entry is absent.
                if (attach != null && isVoiceCardContentCollapse(attach.getUuid())
                        && "voiceCard".equals(attach.getType()) 
                        && TextUtils.equals(attach.getUuid(), mVoiceUuid)) {
                    mVoiceCardAttachInfo = attach;
                    break;
                }
            }
        }
    }

    /**
     * Hides the floating button.
     */
    public void hide() {
        // Posting work for a button that is not shown and has no queued show is skipped, but the
        // caller still clears the selected UUID.
        if (buttonView == null || mShowFloatingRootView == null || (!buttonView.isShown() && !mShowPending)) {
            return;
        }
        // Removal is posted to the container's queue so it is ordered after any pending showAt
        // work. Otherwise a queued show could re-add the button after it was hidden.
        mShowFloatingRootView.post(() -> {
            ViewParent parent = buttonView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(buttonView);
            }
            if (mShowFloatingRootView != null) {
                mShowFloatingRootView.setVisibility(View.GONE);
            }
            if (buttonView != null) {
                buttonView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Check if the floating button is currently showing.
     * @return true if showing, false otherwise.
     */
    public boolean isShowing() {
        return buttonView != null && buttonView.getVisibility() == View.VISIBLE;
    }

    /**
     * Releases all resources held by this manager.
     */
    public void release() {
        if (mShowFloatingRootView != null && buttonView != null) {
            // References are cleared inside the posted task so that an already queued show or hide
            // task still finds the view. The posted null checks in showAt rely on this.
            mShowFloatingRootView.post(() -> {
                ViewParent parent = buttonView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(buttonView);
                }
                buttonView = null;
                textView = null;
            });
        } else {
            buttonView = null;
            textView = null;
        }
    }

    /**
     * Sets a listener for the floating button click events.
     *
     * @param listener The listener to be called when the button is clicked.
     */
    public void setOnButtonClickListener(OnFloatingButtonClickListener listener) {
        this.externalClickListener = listener;
    }

    /**
     * Displays the floating button at its calculated position.
     */
    public void showAt() {
        if (buttonView == null || mShowFloatingRootView == null) {
            NotePadLog.info(TAG, "some views is null");
            return;
        }
        // This avoids re-posting layout work on every scroll event while the button is already
        // visible.
        if (mShowFloatingRootView.getVisibility() == View.VISIBLE && buttonView.getVisibility() == View.VISIBLE) {
            return;
        }
        mShowPending = true;
        mShowFloatingRootView.post(() -> {
            mShowPending = false;
            // The check is repeated because release may have cleared buttonView between posting
            // and running this task.
            if (buttonView == null || mShowFloatingRootView == null) {
                NotePadLog.info(TAG, "mShowFloatingRootView is null");
                return;
            }
            mShowFloatingRootView.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams floatBtnParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            floatBtnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The button sits 72 dp above the bottom edge plus the system bar inset, so it stays
            // clear of the navigation bar.
            floatBtnParams.bottomMargin = CommonUtils2.dpToPx(mContext, 72.0)
                    + NotesUtils.getSystemBarsBottomInset(getActivity());

            // The button is detached from any previous parent first, since addView throws when a
            // view already has a parent.
            ViewParent parent = buttonView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(buttonView);
            }

            if (mShowFloatingRootView.indexOfChild(buttonView) == -1) {
                mShowFloatingRootView.addView(buttonView, floatBtnParams);
            } else {
                mShowFloatingRootView.updateViewLayout(buttonView, floatBtnParams);
            }
        });
    }

    /**
     * Updates the collapsed voice card floating button's display state.
     */
    public void updateVoiceCollapseFloating(int scrollY, List<ImageAttach> imageAttachList) {
        // Empty input resets all selection state so that a later click cannot report a card that
        // is gone.
        if (imageAttachList == null || imageAttachList.isEmpty()) {
            hide();
            mVoiceUuid = null;
            mVoiceCardAttachInfo = null;
            return;
        }

        initHeightsIfNeed();
        if (mContentTrueHeight == 0) {
            hide();
            mVoiceUuid = null;
            mVoiceCardAttachInfo = null;
            return;
        }

        mVoiceUuid = pickBestCandidateUuid(scrollY, imageAttachList);
        updateVoiceCardAttachInfo(imageAttachList);

        if (mVoiceUuid != null && mShowFloatingRootView != null) {
            showAt();
        } else {
            hide();
            // The attach info is not cleared here; updateVoiceCardAttachInfo already set it to
            // null when no UUID was picked.
            mVoiceUuid = null;
        }
    }
}
