/*
 * Listener asked whether the agent must finish now and told when an animation finishes.
 */
package notes.voice;

public interface AgentFinishListener {
    boolean needFinishAgentNow();

    void onAnimationFinish();
}
