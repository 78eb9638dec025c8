/*
 * Request for one image, assembled with ImageRequestBuilder. The builder's setters return the
 * builder for chaining, build copies its fields into a new ImageRequest, and the request itself
 * offers only getters.
 */
package vision.result;

import android.graphics.Bitmap;

import java.util.List;

public class ImageRequest {
    private Bitmap bitmap;
    private String imageId;
    private List<Integer> imageSize;
    private List<LabeledRegion> faceInfo;

    /**
     * Copies the builder's references, so the lists stay shared with the builder rather than
     * copied.
     */
    public ImageRequest(ImageRequestBuilder builder) {
        imageId = builder.imageId;
        bitmap = builder.bitmap;
        imageSize = builder.imageSize;
        faceInfo = builder.faceInfo;
    }

    public List<Integer> getImageSize() {
        return imageSize;
    }

    public List<LabeledRegion> getFaceInfo() {
        return faceInfo;
    }

    public String getImageId() {
        return imageId;
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * ImageRequestBuilder().setImageId(id).setImageSize(size).build(). Fields left unset arrive as
     * null.
     */
    public static class ImageRequestBuilder {

        private String imageId;
        private Bitmap bitmap;
        private List<Integer> imageSize;
        private List<LabeledRegion> faceInfo;

        public ImageRequest build() {

            return new ImageRequest(this);
        }

        public ImageRequestBuilder setFaceInfo(List<LabeledRegion> objects2) {
            faceInfo = objects2;
            return this;
        }

        public ImageRequestBuilder setImageSize(List<Integer> imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public ImageRequestBuilder setImageId(String imageId) {
            this.imageId = imageId;
            return this;
        }


    }
}
