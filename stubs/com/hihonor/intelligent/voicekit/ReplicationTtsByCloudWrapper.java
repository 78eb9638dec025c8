package com.hihonor.intelligent.voicekit;

/**
 * Stand-in for the intelligent voice kit's cloud replication-TTS manager (not in the tree):
 * VoiceKit.createReplicationTtsMgt hands one out, built on the kit's configuration. The app calls
 * none of its voice management requests, so it holds only that configuration.
 */
public class ReplicationTtsByCloudWrapper {
    private final VoiceKitConfig sdkConfig;

    public ReplicationTtsByCloudWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
