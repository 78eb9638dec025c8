/*
 * Binds the shared access flow to PKI, so every call authenticates through that auth type and logs
 * under its own tag.
 */
package com.hihonor.voiceaccess.access.pki;

import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.access.AbstractAccessService;

/**
 * access implement by pki
 */
public class AccessByPkiService extends AbstractAccessService {
    private static final String TAG = "AccessByPkiService";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected VoiceAccessAuthType getAuthType() {
        return VoiceAccessAuthType.PKI;
    }
}
