package listener;

/**
 * Told when the stylus draft's step count is back at 0.
 */
public interface StepChangeListener {
    void onStepChanged();
}
