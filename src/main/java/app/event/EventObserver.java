package app.event;

/**
 * 响应事件接口<br/>
 *
 */
public interface EventObserver {
    /**
     * 事件派发后，由被派发的目标响应事件<br/>
     * 所有被分发的目标响应事件需要保证线程安全<br/>
     *
     * @param eventType 事件类型
     * @param data      事件参数
     */
    void onEvent(String eventType, Object data);

    /**
     * 目标能响应的事件类型<br/>
     * 目标可以响应多个事件<br/>
     *
     * @return 事件类型
     */
    String[] getObserverEventType();
}
