/*
 * Keeps observers grouped by the event types each one reports, and delivers an event with optional
 * data to each observer registered for that type. registerObserver and removeObserver both ask the
 * observer for its types at call time, then update the per-type lists while holding the map's
 * lock. dispatch copies the matching list under that lock and calls onEvent after releasing it, on
 * the caller's thread. publish is dispatch with no data.
 */
package app.event;

import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * 事件发布接口实现类<br/>
 *
 */
public class EventObservable implements Observable {
    /**
     * Observers are kept per event type; registration, removal and dispatch lock this map, and
     * dispatch iterates over a copy taken under the lock.
     */
    private final Map<String, List<EventObserver>> observersByType = new HashMap<>(
            7);

    /**
     * 发布消息<br/>
     *
     * @param eventType 事件类型
     */
    public void publish(String eventType) {
        // Observers of this type receive null as the data argument.
        dispatch(eventType, null);
    }

    /**
     * 派发消息<br/>
     *
     * @param eventType 事件类型
     * @param data      数据
     */
    public void dispatch(final String eventType, final Object data) {
        // The map field is final, so the null test only returns early for a null event type. The
        // size test returns only while no type has ever been registered, because removal leaves
        // emptied lists in the map.
        if (Stream.of(observersByType, eventType).anyMatch(Objects::isNull) ||
                observersByType.size() <= 0) {
            return;
        }

        List<EventObserver> eventObservers;
        synchronized (observersByType) {
            eventObservers = observersByType.get(eventType);
            if (eventObservers != null) {
                eventObservers = new ArrayList<>(eventObservers);
            }
        }
        if (eventObservers == null) {
            return;
        }

        // onEvent runs without the lock, so an observer may register or remove observers from
        // inside it; such changes take effect from the next dispatch. An exception thrown by one
        // observer stops delivery to the observers after it.
        for (EventObserver observer : eventObservers) {
            observer.onEvent(eventType, data);
        }
    }

    @Override
    public void registerObserver(EventObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observersByType) {
            // The types are read under the lock, and the observer is filed under each type it
            // reports at this moment.
            final String[] eventTypes = observer.getObserverEventType();
            if (eventTypes == null || eventTypes.length <= 0) {
                VoiceLogger.logWarning("EventObservable", "eventTypes is empty");
                return;
            }
            for (String eventType : eventTypes) {
                List<EventObserver> eventObservers = observersByType.get(eventType);
                if (eventObservers == null) {
                    // A missing type gets a fresh list first, so the add below always has a list
                    // to append to.
                    eventObservers = new ArrayList<>(7);
                    observersByType.put(eventType, eventObservers);
                }
                // A type that already holds this observer is skipped, and the remaining types
                // are still registered.
                if (eventObservers.contains(observer)) {
                    continue;
                }
                eventObservers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(EventObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observersByType) {
            // Removal looks only under the types the observer reports now, so it must report the
            // same types as when it was registered for every entry to be found.
            final String[] eventTypes = observer.getObserverEventType();
            if (eventTypes == null || eventTypes.length <= 0) {
                return;
            }
            for (String eventType : eventTypes) {
                List<EventObserver> eventObservers = observersByType.get(eventType);
                if (eventObservers != null) {
                    // Registration stores an observer at most once per list, so one remove clears
                    // it from that type; an emptied list stays in the map.
                    int idx = eventObservers.indexOf(observer);
                    if (idx >= 0) {
                        eventObservers.remove(observer);
                    }
                }
            }
        }
    }
}
