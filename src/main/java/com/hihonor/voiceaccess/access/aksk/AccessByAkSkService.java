/*
 * Binds the shared access flow to AK_SK, so every call authenticates through that auth type and
 * logs under its own tag.
 */
package com.hihonor.voiceaccess.access.aksk;

import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.access.AbstractAccessService;

/**
 * access implement by aksk
 */
public class AccessByAkSkService extends AbstractAccessService {
    private static final String TAG = "AccessByAkSkService";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected VoiceAccessAuthType getAuthType() {
        return VoiceAccessAuthType.AK_SK;
    }
}
