/*
 * Carries what one eraser request needs: the result callback, session id, body-edit flag, source
 * bitmap, a done latch and two result arrays. Callers create a Builder with the callback, chain
 * its setters and call build, which hands the builder to the constructor to copy each field. The
 * request has no setters, but the arrays and the latch are shared references. Whoever fills
 * primaryResults or secondaryResults therefore writes into the same arrays the getters return.
 */
package eraser.vision;

import android.graphics.Bitmap;

import com.hihonor.mcs.intelligence.visionkit.api.engine.IVisionResultCallback;

import java.util.concurrent.CountDownLatch;

public class VisionRequest {
    private EraserResult[] primaryResults;

    private EraserResult[] secondaryResults;

    private CountDownLatch doneLatch;

    private IVisionResultCallback<EraserResult> callback;

    private String sessionId;

    private boolean bodyEdit;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CountDownLatch getDoneLatch() {
        return doneLatch;
    }

    public EraserResult[] getSecondaryResults() {
        return secondaryResults;
    }

    public EraserResult[] getPrimaryResults() {
        return primaryResults;
    }

    public IVisionResultCallback<EraserResult> getCallback() {
        return callback;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isBodyEdit() {
        return bodyEdit;
    }

    /**
     * 基于Builder构造请求，Builder为空时各字段保持默认值
     */
    public VisionRequest(Builder builder) {
        // A null builder leaves every field at its Java default: null references and bodyEdit
        // false.
        if (builder == null) {
            return;
        }
        this.callback = builder.callback;
        this.sessionId = builder.sessionId;
        this.bodyEdit = builder.bodyEdit;
        this.doneLatch = builder.doneLatch;
        this.primaryResults = builder.primaryResults;
        this.secondaryResults = builder.secondaryResults;
        this.bitmap = builder.bitmap;
    }

    public static class Builder {
        private EraserResult[] primaryResults;

        private EraserResult[] secondaryResults;

        private CountDownLatch doneLatch;

        private IVisionResultCallback<EraserResult> callback;

        private String sessionId;

        /**
         * Starts false unless setBodyEdit is called, whereas EraserResult's own bodyEdit starts
         * true.
         */
        private boolean bodyEdit;

        private Bitmap bitmap;

        /**
         * 基于IVisionResultCallback<EraserResult>构造Builder
         *
         * @param callback 回调函数
         */
        public Builder(IVisionResultCallback<EraserResult> callback) {
            // The callback is the only value set here; every other field stays null or false until
            // its setter runs.
            this.callback = callback;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setSecondaryResults(EraserResult[] secondaryResults) {
            this.secondaryResults = secondaryResults;
            return this;
        }

        public Builder setPrimaryResults(EraserResult[] primaryResults) {
            this.primaryResults = primaryResults;
            return this;
        }

        public Builder setDoneLatch(CountDownLatch doneLatch) {
            this.doneLatch = doneLatch;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setBodyEdit(boolean bodyEdit) {
            this.bodyEdit = bodyEdit;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so several requests
         * built from one builder share the same latch, arrays and bitmap.
         */
        public VisionRequest build() {
            return new VisionRequest(this);
        }
    }
}
