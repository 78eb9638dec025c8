/* Stand-in for the PDF engine SDK's page size (outside code, not served): a width and height in points. */
package org.beltalia.androidpdfium.util;

public class Size {
    private final int width;

    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
