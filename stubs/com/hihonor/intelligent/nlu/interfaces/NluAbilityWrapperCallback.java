package com.hihonor.intelligent.nlu.interfaces;

/**
 * Stand-in for the intelligent voice kit's NLU init callback, which is not in the tree:
 * NluAbilityWrapper.init reports through it whether the NLU service is ready (0) or not (-1).
 */
public interface NluAbilityWrapperCallback {
    void onServiceConnect(int errorCode, String message);
}
