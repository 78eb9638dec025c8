/* Stand-in for the cloud sync SDK's RegisterState (outside code, not served): the names of the states of the SDK's
 * callback registration with the cloud service, for its logs (1: not registered, 2: registered). */
package com.hihonor.android.hncloud;

public final class RegisterState {
    public static final int UNREGISTERED = 1;

    public static final int REGISTERED = 2;

    private RegisterState() {
    }

    public static String getStateName(int state) {
        switch (state) {
            case UNREGISTERED:
                return "UNREGISTERED";
            case REGISTERED:
                return "REGISTERED";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
