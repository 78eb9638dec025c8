/*
 * Maps the two compliance check outcomes to fixed integer indexes: 0 for safe, 1 for unsafe.
 */
package com.hihonor.notes.offlinecollect.utils.enums;

/**
 * 合规检查类型
 */
public enum CheckResult {

    SAFE(0), UNSAFE(1);

    private int index;

    CheckResult(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
