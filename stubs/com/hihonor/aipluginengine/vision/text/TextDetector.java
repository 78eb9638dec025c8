package com.hihonor.aipluginengine.vision.text;

import com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback;
import com.hihonor.aipluginengine.vision.common.InputImage;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.text.Text;

/**
 * Stand-in for the vision plug-in SDK's text detector (not in the tree). The on-device OCR plug-in
 * is not part of this build, so it reports "plug-in service absent" (521) for availability and
 * detection and leaves the result empty.
 */
public class TextDetector {
    private static final int PLUGIN_SERVICE_ABSENT = 521;

    private VisionConfiguration mConfiguration;

    public void setConfiguration(VisionConfiguration configuration) {
        mConfiguration = configuration;
    }

    public int getAvailability() {
        return PLUGIN_SERVICE_ABSENT;
    }

    public int detect(InputImage image, Text result, IAIPluginVisionCallback callback) {
        return PLUGIN_SERVICE_ABSENT;
    }

    public int release() {
        mConfiguration = null;
        return 0;
    }
}
