package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Input image Wraps data to be analyzed by feature extraction.The supported input formats are{@link Bitmap},
 * bytes array ({@code byte[]}), {@link ByteBuffer},path
 */
public class InputImage {
    /**
     * TAG for logging information
     */
    private static final String TAG = "InputImage";

    /**
     * bitmap data
     */
    private Bitmap mBitmap;

    /**
     * ByteBuffer format data
     */
    private ByteBuffer mByteBuffer;

    /**
     * Byte array format data
     */
    private byte[] mBytes;

    /**
     * Input image metadata, used to create {@link InputImage} based on {@link ByteBuffer} or bytes array
     */
    private InputImageMetadata mMetadata;

    /**
     * Input image constructor
     *
     * @param bitmap the pictures to be entered
     */
    private InputImage(Bitmap bitmap) {
        // The caller's Bitmap is held as given, not copied, so changes the caller makes to it
        // later show through this instance.
        mBitmap = bitmap;
    }

    /**
     * Input image constructor
     *
     * @param byteBuffer the pictures to be entered
     * @param metadata   pictures captured metadata
     */
    private InputImage(ByteBuffer byteBuffer, InputImageMetadata metadata) {
        // The buffer is held without copying. Metadata may be null here; that is only checked when
        // a bitmap is decoded.
        mByteBuffer = byteBuffer;
        mMetadata = metadata;
    }

    /**
     * Input image constructor
     *
     * @param byteArray the pictures to be entered
     * @param metadata  pictures captured metadata
     */
    private InputImage(byte[] byteArray, InputImageMetadata metadata) {
        mBytes = byteArray;
        mMetadata = metadata;
    }

    /**
     * Check whether the metadata parameters meet the requirements
     *
     * @return Successfully returned true, returned false otherwise
     */
    private boolean checkMetadata() {
        // height, width can't be 0, or else, information from metadata will be regarded as invalid
        return mMetadata != null && mMetadata.getHeight() != 0 && mMetadata.getWidth() != 0;
    }

    /**
     * Bitmap format constructor
     *
     * @param bitmap input format picture
     * @return Constructed input image
     */
    public static InputImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new VisionRuntimeException("bitmap is null");
        }
        return new InputImage(bitmap);
    }

    /**
     * byte array format constructor
     *
     * @param byteArray the byte array of the input picture
     * @param metadata  pictures captured metadata
     * @return Constructed input image
     */
    public static InputImage fromByteArray(byte[] byteArray, InputImageMetadata metadata) {
        if (byteArray == null) {
            // Metadata is not validated here. Null or zero-sized metadata makes getBitmap() return
            // null later instead of throwing.
            throw new VisionRuntimeException("byteArray is null");
        }
        return new InputImage(byteArray, metadata);
    }

    /**
     * byteBuffer constructor
     *
     * @param byteBuffer input format picture
     * @param metadata   pictures captured metadata
     * @return Constructed input image
     */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, InputImageMetadata metadata) {
        if (byteBuffer == null) {
            throw new VisionRuntimeException("byteBuffer is null");
        }
        return new InputImage(byteBuffer, metadata);
    }

    /**
     * uri format constructor
     *
     * @param context context
     * @param fileUri file path uri
     * @return Constructed input image
     */
    public static InputImage fromFilePath(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            throw new VisionRuntimeException("context or uri is null");
        }
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(fileUri);
            // decodeStream yields null when the data cannot be decoded. The instance then holds no
            // bitmap and no metadata, so getBitmap() returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The finally block still closes the stream before this value reaches the caller.
            return new InputImage(bitmap);
        } catch (FileNotFoundException e) {
            // Only an unopenable file is caught. After the stream is closed, control falls through
            // to the throw below.
            RunLog.e(TAG, "file not found");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    RunLog.e(TAG, "close bitmap stream failed!");
                }
            }
        }
        // Reached only when the file could not be opened. Callers get a NullPointerException here,
        // not the VisionRuntimeException used for null arguments.
        throw new NullPointerException();
    }

    /**
     * Decodes the picture in bytes(byte[] or ByteBuffer) format into Bitmap.
     * Returns Bitmap, or null if it cannot be decoded
     *
     * @return the bitmap decoded from bytes (byte[] or ByteBuffer)
     */
    private Bitmap getBitmapFromBytes() {
        if (!checkMetadata()) {
            return null;
        }

        // Only NV21 is decoded. Any other format, YV12 included, ends in null.
        if (mMetadata.getFormat() == InputImageMetadata.IMAGE_FORMAT_NV21) {
            // if mBytes(byte[]) is available, then decode mBytes.
            if (mBytes != null && mBytes.length != 0) {
                // The byte array takes precedence over the buffer. An empty array falls through to
                // the buffer check.
                return BitmapUtils.decodeNv21ToBitmap(mBytes, mMetadata.getWidth(), mMetadata.getHeight());
            }

            // If mBytes(byte[]) is not available, then decode ByteBuffer.
            if (mByteBuffer != null && ((Buffer) mByteBuffer).remaining() != 0) {
                // copy ByteBuffer to byte[]
                byte[] byteArray = new byte[mByteBuffer.remaining()];
                // Copied through a duplicate so the buffer's own position stays put and a second
                // getBitmap() decodes the same bytes again. For example, a 4x2 NV21 frame copies
                // 12 bytes.
                mByteBuffer.duplicate().get(byteArray);
                return BitmapUtils.decodeNv21ToBitmap(byteArray, mMetadata.getWidth(), mMetadata.getHeight());
            }
        }

        // Also reached when neither source holds any bytes.
        return null;
    }

    /**
     * Perform image format conversion for inputImage and replace the held bitmap with the converted copy
     *
     * @param config input image configuration parameters
     * @return Returns 0 if the conversion is successful, otherwise returns 101
     */
    public int convertBitmapConfig(Bitmap.Config config) {
        if (mBitmap == null) {
            // Byte-based instances have no held bitmap, so they always get 101 and are left
            // unconverted.
            return 101;
        }
        // The copy is mutable. The previous bitmap is not recycled here and stays the caller's to
        // manage.
        mBitmap = mBitmap.copy(config, true);
        return 0;
    }

    /**
     * Judge the existing image form, if the image is a bitmap, output it directly, if the picture is byte data,
     * decode it into a bitmap
     *
     * @return the bitmap image after decoding
     */
    public Bitmap getBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        } else {
            // Decoding is repeated on every call and is never cached in mBitmap.
            return getBitmapFromBytes();
        }
    }

    /**
     * Obtain pictures in the form of byte arrays for analysis
     *
     * @return pictures in the form of byte arrays
     */
    public byte[] getByteArray() {
        return mBytes;
    }

    /**
     * Obtain pictures in the format of byte cache and analyze them
     *
     * @return the picture content in the byte cache form
     */
    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * Obtain pictures in the form of bitmap, facilitate subsequent extraction analysis
     *
     * @return Pictures in the form of bitmap
     */
    public Bitmap getImageBitmap() {
        // Unlike getBitmap(), this never decodes and is null for byte-based instances.
        return mBitmap;
    }

    /**
     * Obtain metadata information in the process of picture parsing
     *
     * @return metadata information in the process of image parsing
     */
    public InputImageMetadata getMetadata() {
        return this.mMetadata;
    }
}
