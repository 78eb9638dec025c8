/* Stand-in for the device platform's FusionAuthType (outside code, not served): which kind of user authentication a
 * device offers. */
package com.hihonor.android.coauth.fusion;

public final class FusionAuthType {
    public static final int TYPE_PIN = 1;
    public static final int TYPE_FINGERPRINT = 2;
    public static final int TYPE_FACE = 4;

    private final int type;

    public FusionAuthType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
