/*
 * Holds one process-wide agreed flag that starts false; the nested holder class creates the single
 * instance the first time getInstance runs.
 */
package com.hihonor.notes.settings.services;

public class AgreementState {

    private boolean agreed = false;

    private AgreementState() {
    }

    public static AgreementState getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean getAgreed() {
        return agreed;
    }

    public void setAgreed(boolean value) {
        this.agreed = value;
    }

    private static final class InstanceHolder {

        private static final AgreementState INSTANCE = new AgreementState();

        static AgreementState getInstance() {
            return INSTANCE;
        }
    }
}
