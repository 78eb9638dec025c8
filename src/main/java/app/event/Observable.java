package app.event;

/**
 * 事件发布接口，发布者可以被观察<br/>
 *
 */
public interface Observable {
    /**
     * 注册事件响应接口<br/>
     *
     * @param observer 事件响应处理
     */
    void registerObserver(EventObserver observer);

    /**
     * 移除事件响应接口<br/>
     *
     * @param observer 事件响应处理
     */
    void removeObserver(EventObserver observer);
}
