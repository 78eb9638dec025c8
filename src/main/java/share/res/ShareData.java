/*
 * Holds the parsed form of the share resource JSON, which Gson fills through the SerializedName
 * key on each field. The top level carries a template list and a background detail list.
 * ShareResFinder searches the list by templateBackgroundId or backgroundImageId and the detail by
 * backgroundIndex. Every class is Serializable and exposes getters, with setters only for the
 * three image slots of a background.
 */
package share.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareData implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("version")
    private String version;
    @SerializedName("list")
    private List<ShareTemplate> list;
    @SerializedName("detail")
    private List<ShareBackground> detail;

    public List<ShareBackground> getDetail() {
        return detail;
    }

    public List<ShareTemplate> getList() {
        return list;
    }

    /**
     * One background entry, looked up by backgroundIndex, with separate image paths for the left,
     * center and right bottom slots. A slot absent from the JSON stays null.
     */
    public static class ShareBackground implements Serializable {
        @SerializedName("backgroundIndex")
        private int backgroundIndex;
        @SerializedName("bottomLeft")
        private ShareImagePaths bottomLeft;
        @SerializedName("bottomCenter")
        private ShareImagePaths bottomCenter;
        @SerializedName("bottomRight")
        private ShareImagePaths bottomRight;

        public int getBackgroundIndex() {
            return backgroundIndex;
        }

        public ShareImagePaths getBottomCenter() {
            return bottomCenter;
        }

        public ShareImagePaths getBottomLeft() {
            return bottomLeft;
        }

        public ShareImagePaths getBottomRight() {
            return bottomRight;
        }

        public void setBottomCenter(ShareImagePaths bottomCenter) {
            this.bottomCenter = bottomCenter;
        }

        public void setBottomLeft(ShareImagePaths bottomLeft) {
            this.bottomLeft = bottomLeft;
        }

        public void setBottomRight(ShareImagePaths bottomRight) {
            this.bottomRight = bottomRight;
        }
    }

    /**
     * One template entry: localDrawableId names a bundled drawable. lightPath and nightPath are
     * appended to the cloud share folder and chosen by dark mode.
     */
    public static class ShareTemplate implements Serializable {
        @SerializedName("templateBackgroundId")
        private int templateBackgroundId;
        @SerializedName("localDrawableId")
        private String localDrawableId;
        @SerializedName("lightPath")
        private String lightPath;
        @SerializedName("nightPath")
        private String nightPath;
        @SerializedName("backgroundImageId")
        private int backgroundImageId = -1;

        public int getBackgroundImageId() {
            return backgroundImageId;
        }

        public String getLightPath() {
            return lightPath;
        }

        public String getLocalDrawableId() {
            return localDrawableId;
        }

        public String getNightPath() {
            return nightPath;
        }

        public int getTemplateBackgroundId() {
            return templateBackgroundId;
        }
    }

    /**
     * The same three fields as a template without its ids, used for one bottom image slot of a
     * background.
     */
    public static class ShareImagePaths implements Serializable {
        @SerializedName("localDrawableId")
        private String localDrawableId;
        @SerializedName("lightPath")
        private String lightPath;
        @SerializedName("nightPath")
        private String nightPath;

        public String getLightPath() {
            return lightPath;
        }

        public String getLocalDrawableId() {
            return localDrawableId;
        }

        public String getNightPath() {
            return nightPath;
        }
    }
}
