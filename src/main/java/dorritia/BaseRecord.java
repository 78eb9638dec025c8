/*
 * Abstract base holding a storage path that subclasses inherit read-only.
 */
package dorritia;

public abstract class BaseRecord {

    /**
     * 图片的存储位置
     */
    private String path;

    public String getPath() {
        return path;
    }
}
