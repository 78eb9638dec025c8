package app.lyrics;

import app.event.EventObservable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 歌词缓冲类, 用于实现正在唱到的歌词片段的定位.
 */
public class LyricCache extends EventObservable {

    /**
     * 单例化.
     */
    private static final LyricCache instance = new LyricCache();

    /**
     * 歌词的结束时间.
     */
    private List<Long> waveTags = new LinkedList<>();

    /**
     * 歌词.
     */
    private List<ChangedPageHelper> lrcLines;

    /**
     * 歌词开关.
     */
    private boolean active;

    /**
     * 暂停 disable 的状态.
     */
    private boolean locked;

    /**
     * 当前已经高亮的歌词之开始时间.
     */
    private long currentHighlightStartTime;

    /**
     * 歌词管理器的构造函数.
     */
    private LyricCache() {
        // Holds the lines handed to addLrcTimes in the order they were added; it is never cleared
        // here.
        lrcLines = new ArrayList<>(16);
        // 默认是启用歌词的.
        active = true;
        locked = false;
    }

    /**
     * 获取歌词管理器的实例.
     *
     * @return 歌词类的实例.
     */
    public static LyricCache getInstance() {
        return instance;
    }

    /**
     * 添加歌词, 每次更新页面歌词之前调用.
     *
     * @param helper ChangedPageHelper 行/序号.
     */
    public synchronized void addLrcTimes(final ChangedPageHelper helper) {
        lrcLines.add(helper);
    }

    /**
     * 等待结束的歌词片段.
     *
     * @param endTime 一句歌词的结束时间.
     */
    public synchronized void addWaveTag(final long endTime) {
        // An end time is recorded at most once, so calling this again with the same value leaves
        // the list unchanged.
        if (!waveTags.contains(endTime)) {
            waveTags.add(endTime);
        }
    }

    /**
     * 删除波纹.
     *
     * @param endTime end
     */
    public synchronized void removeWaveTag(final long endTime) {
        // The long is boxed here, so this removes the matching element, not the element at that
        // index; an absent value is a no-op.
        waveTags.remove(endTime);
    }

    /**
     * 设置歌词之开始时间.
     *
     * @param startTime ms
     */
    public void setCurrentHighlightStartTime(long startTime) {
        // Unlike the other mutators this is not synchronized, so a write here is not ordered with
        // the locked list updates.
        currentHighlightStartTime = startTime;
    }
}
