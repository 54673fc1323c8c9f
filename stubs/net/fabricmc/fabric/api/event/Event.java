// Stand-in (stubs/) for Fabric's Event, not the real one.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The invoker is made over the live list of listeners. */
    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** Each start of the stand-in server begins with no listeners from an earlier one. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
