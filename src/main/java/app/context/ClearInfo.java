package app.context;

/**
 * Asks the presenter to clear the current conversation.
 */
public class ClearInfo {
}
