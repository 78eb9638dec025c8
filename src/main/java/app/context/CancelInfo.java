package app.context;

/**
 * Asks the agent to cancel a running request.
 */
public class CancelInfo {
}
