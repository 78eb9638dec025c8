/*
 * Receives an AiTask through onResult and onFinish. concern() returns null unless overridden.
 */
package app.ai;

public interface ResultListener {
    default String concern() {
        return null;
    }

    void onResult(AiTask task);

    void onFinish(AiTask task);
}
