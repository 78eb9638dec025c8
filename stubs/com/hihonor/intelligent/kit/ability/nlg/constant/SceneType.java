/*
 * Stand-in for the intelligent kit's NLG SceneType (outside code, not in the tree): what a language generation
 * request asks for (a call or note summary, a call reply, a call fraud check), named to the service by its tag.
 */
package com.hihonor.intelligent.kit.ability.nlg.constant;

public enum SceneType {
    CALL_SUMMARIZATION("call_summarization"),
    CALL_REPLY_GENERATION("call_reply_generation"),
    CALL_ANTIFRAUD("call_antifraud"),
    NOTE_SUMMARIZATION("note_summarization");

    private final String sceneTypeTag;

    SceneType(String sceneTypeTag) {
        this.sceneTypeTag = sceneTypeTag;
    }

    public String getSceneTypeTag() {
        return sceneTypeTag;
    }
}
