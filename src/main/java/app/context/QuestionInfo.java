package app.context;

/**
 * A question the assistant sends to the document agent.
 */
public class QuestionInfo {
    private final String question;

    public QuestionInfo(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }
}
