package app.welrevik.detect;

import com.hihonor.aipluginengine.vision.visionkit.text.config.TextConfiguration;

/**
 * OCR task kinds that TextDetector hands the vision engine as "ocr_task_type".
 */
public enum WelreVikDetectType {
    LAYOUT_ENHANCE_DETECT(TextConfiguration.TEXT_DETECT);

    private final int type;

    WelreVikDetectType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
