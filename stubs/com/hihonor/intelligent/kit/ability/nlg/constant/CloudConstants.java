package com.hihonor.intelligent.kit.ability.nlg.constant;

import okhttp3.MediaType;

/**
 * Stand-in for the intelligent kit's cloud NLG constants (not in the tree): the media type of the
 * JSON request bodies.
 */
public final class CloudConstants {
    public static final MediaType JSON_TYPE_VALUE = MediaType.parse("application/json; charset=utf-8");

    private CloudConstants() {
    }
}
