/*
 * Describes a rectangle read from a Bundle: top-left position, width and height.
 */
package eraser;

import android.os.Bundle;

import app.vision.log.VisionLog;

public class MainCharacterRect {

    private int positionX;

    private int positionY;

    private int width;

    private int height;

    /**
     * Builds and returns a new rectangle and leaves this object unchanged. A null bundle is logged
     * and gives null.
     */
    public MainCharacterRect fromBundle(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error("MainCharacterRect", "bundle is empty");
            return null;
        }
        final MainCharacterRect rect = new MainCharacterRect();
        // Bundle.getInt returns 0 when a key is missing, so a bundle with only width and height
        // gives a rectangle at position zero.
        rect.setHeight(bundle.getInt("height"));
        rect.setWidth(bundle.getInt("width"));
        rect.setPositionX(bundle.getInt("position_x"));
        rect.setPositionY(bundle.getInt("position_y"));
        return rect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
}
