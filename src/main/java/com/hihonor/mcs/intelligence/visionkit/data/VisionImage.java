/*
 * Wraps one input image for the vision pipeline, holding either a decoded Bitmap or raw bytes plus
 * VisionImageMetadata. fromBitmap, fromFilePath and fromMediaImage decode up front into the bitmap
 * field, while fromByteArray keeps the bytes and metadata. When no bitmap is set, getBitmap
 * converts NV21 bytes on each call through createBitmapFromBuffer, which needs metadata with
 * non-zero width and height. setBitmap and convertBitmapConfig replace the held bitmap in place.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import annotation.RemoteMethod;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * VisionImage
 *
 * @see VisionImage#fromBitmap(Bitmap)
 * @see VisionImage#fromFilePath(Context, Uri)
 * @see VisionImage#fromByteArray(byte[], VisionImageMetadata)
 * @see VisionImage#fromMediaImage(Image, int)
 */
public class VisionImage {
    
    /**
     * When non-null, getBitmap returns this directly and the byte sources are not consulted.
     */
    private Bitmap bitmap;
    
    /**
     * Fallback NV21 source, read only when byteArray is null or empty.
     */
    private ByteBuffer buffer;
    
    /**
     * getByteArray returns this same array reference, not a copy.
     */
    private byte[] byteArray;
    
    /**
     * Dimensions and format used to interpret byteArray or buffer; the bitmap-based factories
     * leave it null.
     */
    private VisionImageMetadata metadata;
    
    /**
     * Leaves every field null, and byteArray and buffer have no setters, so getBitmap returns null
     * until setBitmap is called.
     */
    @RemoteMethod
    public VisionImage() {
    }
    
    private VisionImage(Bitmap bitmap, ByteBuffer buffer, byte[] byteArray,
            VisionImageMetadata metadata) {
        this.bitmap = bitmap;
        this.buffer = buffer;
        this.byteArray = byteArray;
        this.metadata = metadata;
    }

    /**
     * Only zero is rejected, so a negative width or height passes here, unlike
     * VisionImageMetadata.isValidSize, which requires both to be positive.
     */
    private boolean hasValidSize() {
        return metadata != null && metadata.getHeight() != 0 && metadata.getWidth() != 0;
    }

    /**
     * fromByteArray
     *
     * @param byteArray byte, byteArray
     * @param metadata VisionImageMetadata, Metadata
     * @return VisionImage
     */
    public static VisionImage fromByteArray(byte[] byteArray, VisionImageMetadata metadata) {
        // Metadata is not checked here, so a null or zero-sized metadata only shows up later as a
        // null from getBitmap.
        if (byteArray == null) {
            VisionLog.error("VisionImage", "byteArray is null");
            return null;
        }
        return new VisionImage(null, null, byteArray, metadata);
    }

    /**
     * Returns null when the size is invalid, the format is not NV21, or both sources are empty;
     * byteArray takes precedence over buffer, e.g. 640 by 480 with non-empty NV21 bytes goes
     * straight to BitmapUtils.yuvToBitmap.
     */
    private Bitmap createBitmapFromBuffer() {
        if (!hasValidSize()) {
            return null;
        }

        // 格式判断，目前只支持格式 NV21
        if (metadata.getFormat() == ImageFormat.NV21) {
            // 数据为空，认为是非法数据
            if (byteArray != null && byteArray.length != 0) {
                return BitmapUtils.yuvToBitmap(byteArray, metadata.getWidth(),
                        metadata.getHeight());
            }
            if (buffer == null || buffer.remaining() == 0) {
                return null;
            }
            // get advances the buffer's position, so a later call on the same buffer finds nothing
            // remaining and returns null unless its position is reset.
            byte[] temp = new byte[buffer.remaining()];
            buffer.get(temp);
            return BitmapUtils.yuvToBitmap(temp, metadata.getWidth(),
                    metadata.getHeight());
        }
        return null;
    }

    /**
     * fromBitmap
     *
     * @param bitmap Bitmap, Bitmap
     * @return VisionImage
     */
    @RemoteMethod
    public static VisionImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            VisionLog.error("VisionImage", "bitmap is null");
            return null;
        }
        return new VisionImage(bitmap, null, null, null);
    }
    
    /**
     * fromFilePath
     *
     * @param context Context, context
     * @param uri  Uri, uri
     * @return VisionImage
     */
    @RemoteMethod
    public static VisionImage fromFilePath(final Context context, final Uri uri) {
        // Past this check a missing file or undecodable stream does not return null: the caller
        // gets an instance whose bitmap is null.
        if (context == null || uri == null) {
            VisionLog.error("VisionImage", "context or uri is null");
            return null;
        }

        Bitmap bitmap = null;
        InputStream bitmapStream = null;
        try {
            bitmapStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(bitmapStream);
        } catch (FileNotFoundException error) {
            VisionLog.error("VisionImage", "file not found");
        } finally {
            // Closing in finally releases the stream whether decoding succeeded or not; the null
            // guard covers a failed open.
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e) {
                    VisionLog.error("VisionImage", "close bitmap stream failed!");
                }
            }
        }
        return new VisionImage(bitmap, null, null, null);
    }
    
    /**
     * fromMediaImage
     *
     * @param image Image, Image
     * @param rotationDegrees int, rotationDegrees
     * @return VisionImage
     */
    @RemoteMethod
    public static VisionImage fromMediaImage(Image image, int rotationDegrees){
        // 校验参数
        if (image == null) {
            // Unlike the other factories, a null image throws instead of returning null.
            throw new IllegalArgumentException("image is null");
        }
        Bitmap bitmap;
        if (image.getFormat() == ImageFormat.JPEG) {
            // For JPEG, plane 0's bytes are copied out and decoded whole; rotationDegrees is not
            // applied on this path.
            Image.Plane[] planes = image.getPlanes();
            // 获取图像的缓冲区,包含图像的像素数据
            ByteBuffer buffer = planes[0].getBuffer();
            // 创建一个与图像像素数据大小相同的字节数组用来接收内存中的数据
            byte[] bytes = new byte[buffer.capacity()];
            // 将缓冲区中的数据读取到字节数组中
            buffer.get(bytes);
            BitmapFactory.Options options = null;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            // The bytes from BitmapUtils.imageToYuv are passed with the image size and
            // rotationDegrees to BitmapUtils.toRotatedBitmap.
            byte[] temp = BitmapUtils.imageToYuv(image, true).getBuffer();
            bitmap = BitmapUtils.toRotatedBitmap(temp,
                    image.getWidth(), image.getHeight(), rotationDegrees);
        } else {
            // 仅支持 JPEG 和 YUV_420_888
            throw new IllegalArgumentException("image format only support JPEG and YUV_420_888");
        }
        // No metadata is recorded, so getMetadata returns null for media images.
        return new VisionImage(bitmap, null, null, null);
    }
    
    /**
     * convertBitmapConfig
     *
     * @param config Bitmap.Config, 要转换的颜色
     * @return int, 返回是否转换成功
     */
    @RemoteMethod
    public int convertBitmapConfig(Bitmap.Config config) {
        // Only a stored bitmap can be converted: an image built by fromByteArray returns 200 here
        // even though getBitmap would produce one from its bytes.
        if (bitmap == null) {
            return 200;
        }
        // copy with true makes a mutable copy in the requested config and replaces the field; the
        // previous bitmap is not recycled here.
        bitmap = bitmap.copy(config, true);
        return 0;
    }
    
    public byte[] getByteArray() {
        return byteArray;
    }
    
    /**
     * Without a stored bitmap, each call reconverts the raw bytes; the result is not cached in the
     * bitmap field.
     */
    @RemoteMethod
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        } else {
            return createBitmapFromBuffer();
        }
    }
    
    @RemoteMethod
    public VisionImageMetadata getMetadata() {
        return metadata;
    }

    /**
     * Passing null restores the byte-based fallback in getBitmap.
     */
    @RemoteMethod
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @RemoteMethod
    public void setMetadata(VisionImageMetadata metadata) {
        this.metadata = metadata;
    }
}
