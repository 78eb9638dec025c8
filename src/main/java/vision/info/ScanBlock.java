/*
 * Records one detected region of a scan: its bounding Rect and the CodeType found there.
 */
package vision.info;

import android.graphics.Rect;

public class ScanBlock {
    private Rect bounds;

    private CodeType type;

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setType(CodeType type) {
        this.type = type;
    }
}
