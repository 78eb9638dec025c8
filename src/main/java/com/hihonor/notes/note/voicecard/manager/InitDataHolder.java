package com.hihonor.notes.note.voicecard.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Data a view needs once it has loaded: the fetch starts when the holder is made (on the thread that makes it),
 * and the value is held until it is asked for, or handed on as it arrives to those who asked first.
 *
 * @param <T> the data
 */
public class InitDataHolder<T> {
    private final List<Consumer<T>> mWaiting = new ArrayList<>();
    private boolean mArrived;
    private T mData;

    public InitDataHolder(Consumer<Consumer<T>> fetcher) {
        fetcher.accept(this::onArrived);
    }

    private void onArrived(T data) {
        List<Consumer<T>> waiting;
        synchronized (this) {
            mData = data;
            mArrived = true;
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        waiting.forEach(consumer -> consumer.accept(data));
    }

    /**
     * The fetched data goes to the consumer: now if it has arrived, else when it arrives.
     */
    public void fetchData(Consumer<T> consumer) {
        synchronized (this) {
            if (!mArrived) {
                mWaiting.add(consumer);
                return;
            }
        }
        consumer.accept(mData);
    }
}
