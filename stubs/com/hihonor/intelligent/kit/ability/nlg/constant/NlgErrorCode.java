/*
 * Stand-in for the intelligent kit's NlgErrorCode (outside code, not in the tree): the errors the NLG kit itself
 * reports, for its cloud and its on-device paths, each a code with its message.
 */
package com.hihonor.intelligent.kit.ability.nlg.constant;

public final class NlgErrorCode {
    private NlgErrorCode() {
    }

    public enum CloudNlgErrorCode {
        BUSINESS_REQUEST_INFOS_NULL(1001, "business request infos is null"),
        SCENE_NOT_SUPPORT(1002, "scene type is not supported");

        private final int code;

        private final String message;

        CloudNlgErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum DeviceNlgErrorCode {
        BUSINESS_REQUEST_INFOS_NULL(2001, "business request infos is null"),
        SCENE_NOT_SUPPORT(2002, "scene type is not supported");

        private final int code;

        private final String message;

        DeviceNlgErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
