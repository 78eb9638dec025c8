package aitask;

/**
 * The AI task helper that YoYoAssistantManager keeps a field of. No caller uses a member of it yet.
 */
public class AiTaskHelper {
}
