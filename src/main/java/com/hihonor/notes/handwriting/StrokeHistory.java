package com.hihonor.notes.handwriting;

import java.util.ArrayList;

/**
 * Keeps the recorded stroke counts for undo and redo.
 *
 */
public class StrokeHistory {
    /**
     * Records hold stroke counts in ascending order; the undo and redo walks rely on that order,
     * and isReverse switches which comparison they use.
     */
    public boolean isReverse;
    // list of size history
    private ArrayList sizeHistory = new ArrayList<>();
    // current step
    public int currentSize = 0;
    // last step
    public int lastSize = 0;

    // Check if the given stroke set is mergeable with previous record.
    private boolean isMergeable(ArrayList<StrokeItem> sh) {
        // Merging needs an earlier record whose count is smaller than the new count.
        if (sizeHistory == null || sh == null) {
            return false;
        }
        int size = sh.size();
        if (sizeHistory.size() > 0) {
            int lastIndex = sizeHistory.size() - 1;
            int lastSize = (Integer) sizeHistory.get(lastIndex);
            // No merge when the stroke count did not grow.
            if (lastSize >= size) {
                return false;
            }

            // Erase strokes can't be merged.
            for (int i = lastSize; i < sh.size(); i++) {
                if (!sh.get(i).paintOrErase) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    // save
    public void record(ArrayList<StrokeItem> strokeItems) {
        if (strokeItems == null) {
            return;
        }

        // erase redone history
        truncateHistory();

        int size = strokeItems.size();
        // Both counters jump to the new count, so a recording always ends any undo or redo
        // position.
        currentSize = size;
        lastSize = size;

        // merge last history if needed
        if (isMergeable(strokeItems)) {
            // A run of non-erase strokes collapses into one record, so undo removes them together.
            sizeHistory.remove(sizeHistory.size() - 1);
        }
        sizeHistory.add(size);

        isReverse = false;
    }

    // get is reverse
    public boolean isReverse() {
        return isReverse;
    }

    // get last size
    public int getLastSize() {
        return lastSize;
    }

    // check historical data
    public boolean containsSize(int size) {
        if (sizeHistory.size() > 0) {
            int len = sizeHistory.size();
            for (int i = 0; i < len; i++) {
                if (size == (Integer) sizeHistory.get(i)) {
                    return true;
                }
            }
        }

        return false;
    }

    // delete taillog
    public void truncateHistory() {
        // A current count of zero means everything was undone, so the whole history is discarded.
        if (currentSize == 0) {
            // Clear all history because all strokes are canceled
            sizeHistory.clear();
            return;
        }
        // drop every record after the current one
        int idx = sizeHistory.indexOf(currentSize);
        if (idx != -1) {
            for (int i = sizeHistory.size() - 1; i > idx; i--) {
                sizeHistory.remove(i);
            }
        }
    }

    // sign of backsliding
    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    // move the current step back to the last record below size
    public void stepBack(int size) {
        // Walks the records upward, keeping the last one below size; if even the first record is
        // not below, the step becomes zero, e.g. records 2,5,9 and size 5 give 2.
        if (sizeHistory.size() > 0) {
            int len = sizeHistory.size();
            for (int i = 0; i < len; i++) {
                if (!isReverse) {
                    // stop at the first record not below size
                    if (size <= (Integer) sizeHistory.get(i)) {
                        if (i == 0) {
                            currentSize = 0; // cancel all
                        }
                        return;
                    }
                    // new history
                    currentSize = (Integer) sizeHistory.get(i);
                } else {
                    // stop at the first record above size
                    if (size < (Integer) sizeHistory.get(i)) {
                        if (i == 0) {
                            currentSize = 0; // cancel all
                        }
                        return;
                    }
                    // new history
                    currentSize = (Integer) sizeHistory.get(i);
                }
            }
        }
    }

    // move the current step forward according to size
    public void stepForward(int size) {
        // Same walk as stepBack with the comparison chosen by the opposite isReverse value, e.g.
        // records 2,5,9 and size 6 not reversed give 5.
        if (sizeHistory.size() > 0) {
            int len = sizeHistory.size();
            for (int i = 0; i < len; i++) {
                if (isReverse) {
                    // stop at the first record not below size
                    if (size <= (Integer) sizeHistory.get(i)) {
                        if (i == 0) {
                            currentSize = 0; // cancel all
                        }
                        return;
                    }
                    // new history
                    currentSize = (Integer) sizeHistory.get(i);
                } else {
                    // stop at the first record above size
                    if (size < (Integer) sizeHistory.get(i)) {
                        if (i == 0) {
                            currentSize = 0; // cancel all
                        }
                        return;
                    }
                    // new history
                    currentSize = (Integer) sizeHistory.get(i);
                }
            }
        }
    }
}
