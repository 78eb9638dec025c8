/*
 * Safety verdict with integer indexes, 0 for safe and 1 for unsafe.
 */
package app.collect;

public enum SafetyLevel {
    SAFE(0),
    UNSAFE(1);

    private int index;

    SafetyLevel(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
