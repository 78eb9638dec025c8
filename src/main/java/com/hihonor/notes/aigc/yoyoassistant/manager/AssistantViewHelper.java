package com.hihonor.notes.aigc.yoyoassistant.manager;

/**
 * The view helper that YoYoAssistantManager keeps a field of. No caller uses a member of it yet.
 */
class AssistantViewHelper {
}
