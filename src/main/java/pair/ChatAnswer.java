package pair;

/**
 * The answer the document agent gives to a question sent through sendQuestion.
 */
public class ChatAnswer {
}
