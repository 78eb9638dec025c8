/*
 * Holds an image both as a Bitmap and as a byte array; setImageResult copies both references from
 * another result and does nothing for null.
 */
package valvono;

import android.graphics.Bitmap;

public class ImageResult
{
    private Bitmap bitmap;
    private byte[] bytes;
    private boolean dirty = false;

    public Bitmap getBitmap()
    {
        return this.bitmap;
    }

    public byte[] getBytes()
    {
        return this.bytes;
    }

    public void setBitmap(Bitmap newBitmap)
    {
        this.bitmap = newBitmap;
    }

    public void setImageResult(ImageResult result)
    {
        if (null == result)
        {
            return;
        }
        // Both fields are replaced even when the source's are null, so a partly filled source
        // clears existing data.
        this.bitmap = result.getBitmap();
        this.bytes = result.getBytes();
    }
}
