package notes.voice;

public interface AgentHost {
    /**
     * 绑定监听器
     *
     * @param listener  监听器
     * @param immediate 是否立即
     */
    void bindAgent(AgentFinishListener listener, boolean immediate);
}
