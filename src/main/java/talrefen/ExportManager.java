/*
 * Keeps one lazily created instance holding a single export listener. getInstance is synchronized,
 * so concurrent first calls still create only one instance; setExportListener replaces any earlier
 * listener, and null is stored as given.
 */
package talrefen;

/**
 * 笔记导出监听管理类
 *
 */
public class ExportManager {
    private static ExportManager sExportManager;

    private ExportListener mExportListener;

    private ExportManager() {
    }

    /**
     * 单例管理类
     *
     * @return 单例
     */
    public static synchronized ExportManager getInstance() {
        if (sExportManager == null) {
            sExportManager = new ExportManager();
        }
        return sExportManager;
    }

    /**
     * 设置导出监听
     *
     * @param exportListener 监听类
     */
    public void setExportListener(ExportListener exportListener) {
        mExportListener = exportListener;
    }
}
