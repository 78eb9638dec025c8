/*
 * Coordinates the view animations that move a waveform card into and out of edit mode. It fades
 * the floating buttons, hint and action views in and out. It resizes the card back and edit button
 * bar between the layout's minimum voice height and a 72dp dimension. It dims the playing surface
 * while that surface switches editor mode. The two public start methods are the entry points, and
 * the private methods are the steps they chain. Many steps are deferred through a main-looper
 * Handler or through animator start and end actions, so visible changes land after earlier fades
 * rather than at call time.
 */
package app.audio.edit;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;
import com.hihonor.pelrivex.waveform.view.WaveformBaseSurfaceView;
import com.hihonor.pelrivex.waveform.view.WaveformPlayAndEditorSurfaceView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import app.recorder.AnimationUtils2;
import interpolator.SmoothInterpolator;

public class AudioWaveEditManager {

    /**
     * Shared by every instance and used in the enter animation. The exit animation builds its own
     * instance.
     */
    public static final SmoothInterpolator interpolator = new SmoothInterpolator();
    /**
     * Passed to waveLayout.showPanel on the edit-mode enter path. When the panel animation ends,
     * it resets the hint alpha and hides the action view.
     */
    private final AnimatorListenerAdapter animatorListener = new EditAnimationListener(this);
    private AudioWaveLayout waveLayout;
    private HwFloatingActionButton primaryButton;
    private HwFloatingActionButton secondaryButton;
    private WaveformBaseSurfaceView baseSurface;
    private View recordHintView;
    private View actionView;
    private View tagEditView;

    private EditButtonView editButtonView;
    private WaveformPlayAndEditorSurfaceView playingSurface;
    private View cardBackView;
    private Context context;
    private String waveformTag;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written only by startEnterEditModeAnimation, after its null checks pass. The enter animation
     * callbacks read it to choose when the edit toolbar appears.
     */
    private boolean inEditMode;

    public AudioWaveEditManager(Context context, AudioWaveLayout waveLayout,
                                HwFloatingActionButton pb, HwFloatingActionButton sb,
                                WaveformBaseSurfaceView baseSurface,
                                View recordHintView,
                                View actionView, View tagEditView,
                                EditButtonView editButtonView,
                                WaveformPlayAndEditorSurfaceView playingSurface,
                                String tag, boolean inEditMode) {
        this.context = context;
        this.waveLayout = waveLayout;
        this.primaryButton = pb;
        this.secondaryButton = sb;
        this.baseSurface = baseSurface;
        this.recordHintView = recordHintView;
        this.actionView = actionView;
        this.tagEditView = tagEditView;
        this.editButtonView = editButtonView;
        this.playingSurface = playingSurface;
        this.waveformTag = tag;
        this.inEditMode = inEditMode;
        // The constructor dereferences waveLayout here, so a null layout throws even though the
        // other methods null-check it.
        cardBackView = waveLayout.findViewById(R.id.voice_container_card_back);
    }

    // Accessors used by EditAnimationListener
    public static View getRecordHintView(AudioWaveEditManager manager) {
        return manager.recordHintView;
    }

    public static View getActionView(AudioWaveEditManager manager) {
        return manager.actionView;
    }

    /**
     * Does nothing without an edit button view. The floating buttons and base surface are hidden
     * before the playing-surface check, so a null surface leaves them hidden and inEditMode
     * unchanged. A true argument shows the panel and grows the edit bar after a delay, then
     * animates the waveform directly. A false argument hides the action view, and hideActionView
     * then starts the same waveform animation, so both branches end there.
     */
    public void startEnterEditModeAnimation(boolean inEditMode) {
        if (editButtonView == null) {
            return;
        }
        // The end action disables the button and sets it GONE, so it cannot be tapped once faded.
        AnimationUtils2.fadeOutView(primaryButton, 200, null, () -> {
            if (primaryButton != null) {
                primaryButton.setClickable(false);
                primaryButton.setEnabled(false);
                primaryButton.setVisibility(View.GONE);
            }
        }, 0.0f);
        AnimationUtils2.fadeOutView(secondaryButton, 200, null, () -> {
            if (secondaryButton != null) {
                secondaryButton.setClickable(false);
                secondaryButton.setEnabled(false);
                secondaryButton.setVisibility(View.GONE);
            }
        }, 0.0f);

        AnimationUtils2.safeRun(baseSurface, () -> baseSurface.setVisibility(View.GONE));

        if (playingSurface == null) {
            Log.w("AudioWaveEditManager", "startEnterEditModeAnimation: mWaveformPlayingView is null");
            return;
        }

        this.inEditMode = inEditMode;
        View editButton = editButtonView.findViewById(R.id.edit_button);
        View tagListButton = editButtonView.findViewById(R.id.tag_list_button);
        // The exit animation fades these inner buttons to alpha 0 and nothing else restores them,
        // so they are reset before the bar is shown again.
        if (editButton != null) {
            editButton.setAlpha(1.0f);
        }
        if (tagListButton != null) {
            tagListButton.setAlpha(1.0f);
        }

        if (cardBackView != null) {
            cardBackView.setVisibility(View.VISIBLE);
        }

        if (waveLayout != null) {
            // The card back grows from the layout's minimum height, truncated to int, to the 72dp
            // dimension over 200 ms. The exit method runs the same bounds in reverse.
            AnimationUtils2.animateHeight(cardBackView, (int) waveLayout.getVoiceLayoutMinHeight(""), context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp), 200);
        }

        if (this.inEditMode) {
            if (actionView != null) {
                // In this branch the action view loses its listener and disappears at once,
                // without a fade.
                actionView.setOnClickListener(null);
                actionView.setVisibility(View.INVISIBLE);
            }

            if (waveLayout != null) {
                waveLayout.showPanel(false, 0.5f, animatorListener);
            }

            // Posted, so the hint fade starts on a later looper pass, after showPanel has been
            // called.
            handler.post(() -> AnimationUtils2.fadeOutView(recordHintView, 300, null, null, 0.0f));
            // The edit bar receives the surface's current mark list before it is shown.
            editButtonView.setMaskList(playingSurface.getMarkList());

            // The 200 ms delay equals the floating buttons' fade-out duration, so the bar grows
            // and fades in once those fades would be done.
            handler.postDelayed(() -> {
                if (waveLayout != null) {
                    AnimationUtils2.animateHeight(editButtonView, (int) waveLayout.getVoiceLayoutMinHeight(""),
                            context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp), 200);
                }
                // The hint is set INVISIBLE rather than GONE, and only when the bar's fade-in
                // ends, so it keeps its layout space.
                AnimationUtils2.fadeInView(editButtonView, 250, null, () -> {
                    if (recordHintView != null) {
                        recordHintView.setVisibility(View.INVISIBLE);
                    }
                }, 0.0f, 1.0f);
            }, 200);

            animateWaveformEnterEditMode();

        } else {

            handler.post(() -> AnimationUtils2.fadeOutView(recordHintView, 200, null, () -> {
                if (recordHintView != null) {
                    recordHintView.setVisibility(View.INVISIBLE);
                }
            }, 0.0f));

            handler.postDelayed(() -> AnimationUtils2.fadeInView(editButtonView, 250, null, null, 0.0f, 1.0f), 200);

            // Here the edit bar grows immediately, whereas in the edit-mode branch it grows inside
            // the delayed runnable.
            if (waveLayout != null) {
                AnimationUtils2.animateHeight(editButtonView, (int) waveLayout.getVoiceLayoutMinHeight(""),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp), 200);
            }

            if (waveLayout != null) {
                AnimationUtils2.animateHeight(editButtonView, (int) waveLayout.getVoiceLayoutMinHeight(""),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp), 200);
            }
            editButtonView.setMaskList(playingSurface.getMarkList());

            // Besides fading out the action view, this starts animateWaveformEnterEditMode.
            hideActionView();
        }
    }

    /**
     * Dims the surface to alpha 0.2 over 200 ms. At the start it fades the tag edit view and posts
     * the layout's enter animation. When that dim ends, the surface switches to editor mode and
     * returns to alpha 1 over 250 ms, then the layout flag is cleared, the card back is hidden and
     * the surface is refreshed. The edit toolbar is shown once per call: with inEditMode false it
     * appears when the tag view fade ends, and with inEditMode true it appears when the dim ends.
     */
    private void animateWaveformEnterEditMode() {
        if (playingSurface == null) {
            return;
        }

        playingSurface.animate()
                .alpha(0.2f)
                .setDuration(200)
                .setInterpolator(interpolator)
                .withStartAction(() -> {
                    AnimationUtils2.fadeOutView(tagEditView, 200, interpolator, () -> {
                        if (!inEditMode) {
                            String name = context.getResources().getString(R.string.tag_edit);
                            tagEditView.setVisibility(View.VISIBLE);
                            if (waveLayout != null) {
                                waveLayout.showEditToolbar(name, true, false);
                            }
                        }
                        // Runs whatever inEditMode is, so the tag view always fades back to full
                        // alpha after its fade-out.
                        tagEditView.animate().alpha(1.0f).setDuration(200)
                                .setInterpolator(interpolator)
                                .start();
                    }, 0.2f);

                    // Posted rather than called directly, so the layout animation starts after the
                    // surface animator has begun.
                    handler.post(() -> {
                        if (waveLayout != null) {
                            waveLayout.enterEditModeAnimate(waveformTag);
                        }
                    });
                })
                .withEndAction(() -> {
                    if (inEditMode) {
                        String name = context.getResources().getString(R.string.tag_edit);
                        tagEditView.setVisibility(View.VISIBLE);
                        if (waveLayout != null) {
                            waveLayout.showEditToolbar(name, true, false);
                        }
                    }

                    if (playingSurface != null) {
                        playingSurface.enterEditorMode();
                        playingSurface.animate()
                                .alpha(1.0f)
                                .setDuration(250)
                                .setInterpolator(interpolator)
                                .withEndAction(() -> {
                                    if (waveLayout != null) {
                                        waveLayout.setEnterOrExitEditMode(false);
                                    }
                                    if (cardBackView != null) {
                                        cardBackView.setVisibility(View.GONE);
                                    }
                                    // Refreshed last, after editor mode is on and alpha is back at
                                    // 1.
                                    playingSurface.refresh();
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Reverses the enter animation. The inner bar buttons fade out and refresh the mark list. The
     * floating buttons fade in and are re-enabled. The hint fades in after 100 ms. The edit bar
     * shrinks over 50 ms and the card back over 100 ms, and the bar becomes GONE at 50 ms. With
     * exitWaveLayout true, the surface and action view are restored at once with no dim animation;
     * otherwise the animated exit runs. inEditMode is not changed here.
     */
    public void startExitEditModeAnimation(boolean exitWaveLayout) {
        View editButton = null;
        View tagListButton = null;
        if (editButtonView != null) {
            editButton = editButtonView.findViewById(R.id.edit_button);
            tagListButton = editButtonView.findViewById(R.id.tag_list_button);

            if (editButton != null) {
                AnimationUtils2.fadeOutView(editButton, 250, null, () -> AnimationUtils2.safeRun(editButtonView, () -> {
                    if (editButtonView != null) {
                        // A missing surface passes a null mark list.
                        editButtonView.setMaskList(playingSurface != null ? playingSurface.getMarkList() : null);
                    }
                }), 0.0f);
            }
            if (tagListButton != null) {
                AnimationUtils2.fadeOutView(tagListButton, 250, null, () -> AnimationUtils2.safeRun(editButtonView, () -> {
                    if (editButtonView != null) {
                        editButtonView.setMaskList(playingSurface != null ? playingSurface.getMarkList() : null);
                    }
                }), 0.0f);
            }
        }

        // The end action restores clickable, enabled and VISIBLE, which the enter path removed.
        AnimationUtils2.fadeInView(primaryButton, 250, null, () -> {
            if (primaryButton != null) {
                primaryButton.setClickable(true);
                primaryButton.setEnabled(true);
                primaryButton.setVisibility(View.VISIBLE);
            }
        }, 0.0f, 1.0f);

        AnimationUtils2.fadeInView(secondaryButton, 250, null, () -> {
            if (secondaryButton != null) {
                secondaryButton.setClickable(true);
                secondaryButton.setEnabled(true);
                secondaryButton.setVisibility(View.VISIBLE);
            }
        }, 0.0f, 1.0f);

        handler.postDelayed(() -> AnimationUtils2.fadeInView(recordHintView, 350, null, null, 0.0f, 1.0f), 100);

        if (cardBackView != null) {
            cardBackView.setVisibility(View.VISIBLE);
        }

        if (waveLayout != null) {
            // Sizes run from the 72dp dimension down to the minimum height: 50 ms for the bar and
            // 100 ms for the card back.
            AnimationUtils2.animateHeight(editButtonView,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp),
                    (int) waveLayout.getVoiceLayoutMinHeight(""), 50);
            AnimationUtils2.animateHeight(cardBackView,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp),
                    (int) waveLayout.getVoiceLayoutMinHeight(""), 100);
        }

        // The 50 ms delay equals the bar's shrink duration, so the bar is removed when it reaches
        // minimum height.
        handler.postDelayed(() -> {
            if (editButtonView != null) {
                editButtonView.setVisibility(View.GONE);
            }
        }, 50);

        if (exitWaveLayout) {
            // The instant path: the surface leaves editor mode right away and the action view is
            // restored with no fade of the waveform.
            showPlayingSurface();
            restoreActionView();

            if (waveLayout != null) {
                waveLayout.setEnterOrExitEditMode(false);
            }
        } else {
            animateWaveformExitEditMode();
        }

        // The base surface is hidden on exit as well as on enter.
        AnimationUtils2.safeRun(baseSurface, () -> baseSurface.setVisibility(View.GONE));
    }

    /**
     * Runs the layout's exit animation and clears its enter/exit flag, then sets the action view
     * from the layout's empty-card state. With an empty card the action view stays invisible.
     * Otherwise it becomes visible, uses waveLayout as its click listener and fades in with zero
     * duration.
     */
    private void restoreActionView() {
        boolean isShowEmptyCard = false;
        if (waveLayout != null) {
            waveLayout.exitEditModeAnimate(waveformTag);
            waveLayout.setEnterOrExitEditMode(false);
            isShowEmptyCard = waveLayout.isShowEmptyCard();
        }

        // The lambda needs an effectively final variable, and isShowEmptyCard is reassigned above,
        // so it is copied.
        final boolean finalIsShowEmptyCard = isShowEmptyCard;

        AnimationUtils2.safeRun(actionView, () -> {
            if (actionView != null) {
                if (finalIsShowEmptyCard) {
                    actionView.setVisibility(View.INVISIBLE);
                } else {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setOnClickListener(waveLayout);
                    AnimationUtils2.fadeInView(actionView, 0, null, null, 0.0f, 1.0f);
                }
            }
        });
    }

    /**
     * Fades the action view out over 200 ms, clearing its listener and hiding it when the fade
     * ends. The waveform enter animation starts immediately and does not wait for that fade.
     */
    private void hideActionView() {
        AnimationUtils2.fadeOutView(actionView, 200, null, () -> {
            AnimationUtils2.safeRun(actionView, () -> {
                if (actionView != null) {
                    actionView.setOnClickListener(null);
                    actionView.setVisibility(View.INVISIBLE);
                }
            });
        }, 0.0f);

        animateWaveformEnterEditMode();
    }

    /**
     * Makes the playing surface visible and takes it out of editor mode, without animating it.
     */
    private void showPlayingSurface() {
        AnimationUtils2.safeRun(playingSurface, () -> {
            if (playingSurface != null) {
                playingSurface.setVisibility(View.VISIBLE);
                playingSurface.quitEditorMode();
            }
        });
    }

    /**
     * Mirrors the enter animation. The surface dims to 0.2 over 250 ms while the layout's exit
     * animation runs with its flag set true. When the dim ends, the action view is set as in
     * restoreActionView but with a 200 ms fade. The surface then leaves editor mode and returns to
     * alpha 1 over 200 ms. Finally the flag is cleared, the card back hidden and the surface
     * refreshed.
     */
    private void animateWaveformExitEditMode() {
        if (playingSurface == null) {
            Log.e("AudioWaveEditManager", "animateWaveformExitEditMode: mWaveformPlayingView is null");
            return;
        }

        // One local interpolator serves both the dim and the restore stage of this animation.
        SmoothInterpolator smoothInterpolator = new SmoothInterpolator();
        playingSurface.animate().alpha(0.2f).setDuration(250)
                .setInterpolator(smoothInterpolator)
                .withStartAction(() -> {
                    if (waveLayout != null) {
                        waveLayout.exitEditModeAnimate(waveformTag);
                    }
                    if (waveLayout != null) {
                        waveLayout.setEnterOrExitEditMode(true);
                    }
                })
                .withEndAction(() -> {
                    // A null layout counts as no empty card, so the action view is shown.
                    boolean isShowEmptyCard = waveLayout != null && waveLayout.isShowEmptyCard();

                    if (actionView != null) {
                        if (isShowEmptyCard) {
                            actionView.setVisibility(View.INVISIBLE);
                        } else {
                            actionView.setVisibility(View.VISIBLE);
                            actionView.setOnClickListener(waveLayout);
                            AnimationUtils2.fadeInView(actionView, 200, null, null, 0.0f, 1.0f);
                        }
                    }

                    if (playingSurface != null) {
                        playingSurface.quitEditorMode();
                        playingSurface.animate()
                                .setInterpolator(smoothInterpolator)
                                .alpha(1.0f)
                                .setDuration(200)
                                .withEndAction(() -> {
                                    if (waveLayout != null) {
                                        waveLayout.setEnterOrExitEditMode(false);
                                    }
                                    if (cardBackView != null) {
                                        cardBackView.setVisibility(View.GONE);
                                    }
                                    playingSurface.refresh();
                                })
                                .start();
                    }
                })
                .start();
    }
}
