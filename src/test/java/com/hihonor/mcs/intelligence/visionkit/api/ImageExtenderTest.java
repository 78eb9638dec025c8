package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.ImageFormat;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.imageextend.ImageExtendConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image extension: an image that passes the validity check but gives no target bitmap is refused with 200, not
 * sent to the engine without its image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageExtenderTest {
    @Test
    public void imageWithoutTargetBitmapIsRefusedWith200() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // JPEG bytes with a size: valid input, but only NV21 bytes decode to a bitmap.
        VisionImage image = VisionImage.fromByteArray(new byte[64], new VisionImageMetadata.Builder()
                .setFormat(ImageFormat.JPEG).setWidth(8).setHeight(8).build());
        ImageExtendConfig config = new ImageExtendConfig(new ImageExtendConfig.ImageExtendConfigAccessor()
                .setRatioTop(0.5f).setRatioBottom(0.5f)) {
        };
        // The vision API refuses the main thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            int code = worker.submit(() -> ImageExtender.getClient(context, 1, "notes", new HashMap<>())
                    .process(image, config).getResultCode()).get();
            assertEquals(200, code);
        } finally {
            worker.shutdown();
        }
    }
}
