package talrefen;

/**
 * 笔记导出监听
 *
 */
public interface ExportListener {
    /**
     * 导出笔记入仓
     *
     * @param note 笔记参数
     */
    void createNote(Note note);
}
