/*
 * Animator listener that AudioWaveEditManager passes to the panel animation. When that animation
 * ends, it resets the record hint view's alpha to 1 and makes the action view invisible. Both
 * views are read through the manager's static accessors at callback time, so the manager's current
 * fields are used.
 */
package app.audio.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.recorder.AnimationUtils2;

public class EditAnimationListener extends AnimatorListenerAdapter {
    /**
     * Holds the manager strongly for as long as this listener is referenced.
     */
    public final AudioWaveEditManager manager;

    public EditAnimationListener(AudioWaveEditManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimationUtils2.safeRun(AudioWaveEditManager.getRecordHintView(manager), () -> {
            if (AudioWaveEditManager.getRecordHintView(manager) != null) {
                AudioWaveEditManager.getRecordHintView(manager).setAlpha(1.0f);
            }
        });
        AnimationUtils2.safeRun(AudioWaveEditManager.getActionView(manager), () -> {
            if (AudioWaveEditManager.getActionView(manager) != null) {
                AudioWaveEditManager.getActionView(manager).setVisibility(View.INVISIBLE);
            }
        });
        AnimationUtils2.safeRun(AudioWaveEditManager.getActionView(manager), () -> {
            if (AudioWaveEditManager.getActionView(manager) != null) {
                AudioWaveEditManager.getActionView(manager).setVisibility(View.INVISIBLE);
            }
        });
    }
}
