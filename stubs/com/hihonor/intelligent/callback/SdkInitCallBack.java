package com.hihonor.intelligent.callback;

/**
 * Stand-in for the intelligent voice kit's init callback (that part of the kit is not in the tree): receives the
 * result code of the kit's auth at init (0 is success) and its description.
 */
public interface SdkInitCallBack {
    void result(int code, String desc);
}
