/*
 * Helpers for moving image bytes between processes and reordering YUV frame bytes.
 * createMemoryFileDescriptor copies bytes into shared memory and returns a descriptor for a
 * request bundle, readFileDescriptorBytes reads a descriptor back into an array, and
 * closeMemoryFileDescriptor closes the one a bundle carries.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import app.vision.log.VisionLog;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * BundleParamsUtil
 */
public class BundleParamsUtil {
    /**
     * Returns null for null input or any caught failure; the caller owns the returned descriptor
     * and must close it.
     */
    public static ParcelFileDescriptor createMemoryFileDescriptor(Context context, byte[] bitmapBytes) {
        if (bitmapBytes == null) {
            return null;
        }
        MemoryFile memoryFile = null;
        ParcelFileDescriptor memoryFileDescriptor = null;
        try {
            // The region is named after the app package and sized exactly to the input, and
            // writeBytes copies all of it to offset 0.
            memoryFile = new MemoryFile(context.getPackageName(), bitmapBytes.length);
            memoryFile.writeBytes(bitmapBytes, 0, 0, bitmapBytes.length);
            // getFileDescriptor is looked up by reflection; if it is absent, NoSuchMethodException
            // is caught and null is returned.
            Method method = memoryFile.getClass().getDeclaredMethod("getFileDescriptor");
            Object fd = method.invoke(memoryFile);
            if (fd instanceof FileDescriptor) {
                // dup gives a separate descriptor, so it stays usable after the memory file is
                // closed below.
                memoryFileDescriptor = ParcelFileDescriptor.dup((FileDescriptor) method.invoke(memoryFile));
            }
        } catch (NoSuchMethodException | IOException | IllegalAccessException | InvocationTargetException e) {
            VisionLog.error("BundleParamsUtil", "write memoryFile exception=" + e.getMessage());
        }
        if (memoryFile != null) {
            memoryFile.close();
        }
        return memoryFileDescriptor;
    }

    /**
     * Closes the descriptor that a request bundle carries under "parcel_file_descriptor", once the
     * engine has been called with it.
     *
     * @param bundle request bundle
     */
    public static void closeMemoryFileDescriptor(Bundle bundle) {
        // A bundle without this key is left alone; a failed close is only logged.
        ParcelFileDescriptor parcelFileDescriptor = bundle.getParcelable("parcel_file_descriptor");
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                VisionLog.error("BundleParamsUtil", "close parcel file descriptor failed");
            }
        }
    }

    /**
     * Both arrays must hold at least width*height*3/2 bytes, or the copies throw
     * ArrayIndexOutOfBoundsException; a null array returns without work.
     */
    public static void convertNv21ToNv12(byte[] nv21, byte[] nv12, int widthAfterRotate, int heightAfterRotate) {
        if (nv21 == null || nv12 == null) {
            return;
        }
        int frameSize = widthAfterRotate * heightAfterRotate;
        System.arraycopy(nv21, 0, nv12, 0, frameSize); // Y
        for (int index = 0; index < frameSize; index++) {
            nv12[index] = nv21[index];
        }
        // Uv data. V and U are staggered
        for (int index = 0; index < frameSize / 2; index += 2) {
            // Example for 4x2: frameSize is 8, and NV21 chroma V0,U0,V1,U1 at 8..11 becomes
            // U0,V0,U1,V1; this loop puts each V at the odd slot, the next loop each U at the even
            // slot.
            nv12[frameSize + index + 1] = nv21[index + frameSize];
        }
        for (int index = 0; index < frameSize / 2; index += 2) {
            nv12[index + frameSize] = nv21[frameSize + index + 1]; // U
        }
    }

    /**
     * Copies the first two thirds of the input and swaps each adjacent byte pair after that.
     *
     * @param input input bytes
     * @return byte[]
     */
    public static byte[] swapAdjacentBytes(byte[] input) {
        if (input == null || input.length <= 0) {
            return input;
        }
        byte[] output = new byte[input.length];
        // The first two thirds are copied as is; for length 6, bytes 0..3 are copied and bytes 4
        // and 5 swapped.
        int uvStartIdx = input.length * 2 / 3;
        System.arraycopy(input, 0, output, 0, uvStartIdx);
        // Swap adjacent bytes (index goes from uvStartIdx to the last-2 byte)
        for (int index = uvStartIdx; index < input.length - 1; index += 2) {
            // With an odd count after uvStartIdx the last byte has no partner and stays 0; for
            // length 9, bytes 6 and 7 swap and byte 8 is 0.
            output[index] = input[index + 1];
            output[index + 1] = input[index];
        }
        return output;
    }

    /**
     * readFileDescriptor
     *
     * @param fileDescriptor bitmap fd
     * @return byte[] bitmap byte[]
     */
    public static byte[] readFileDescriptorBytes(ParcelFileDescriptor fileDescriptor) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // A null descriptor throws NullPointerException here, which the IOException catch does
            // not handle.
            inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            outputStream = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            byte[] byte1024M = new byte[1024 * 4];
            while (true) {
                int length = inputStream.read(byte1024M);
                if (length == -1) {
                    break;
                }
                outputStream.write(byte1024M, 0, length);
            }
            byte[] bytes = outputStream.toByteArray();
            inputStream.close();
            outputStream.close();
            return bytes;
        } catch (IOException e) {
            VisionLog.error("BundleParamsUtil", "readFileDescriptor exception=" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VisionLog.error("BundleParamsUtil", "close bitmap stream failed!");
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    VisionLog.error("BundleParamsUtil", "close bitmap stream failed!");
                }
            }
        }
        // Reached only after a caught IOException, so failure gives an empty array, not null.
        return new byte[0];
    }
}
