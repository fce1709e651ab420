// Stand-in for Forge's IEventBus: calls each listener with the posted events of its parameter's class.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class IEventBus {
    private final List<Map.Entry<Class<?>, Consumer<Event>>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        listeners.add(Map.entry(type, (Consumer<Event>) listener));
    }

    /**
     * No priorities or cancellation here; Forge's post returns whether the event was cancelled.
     */
    public void post(Event event) {
        for (Map.Entry<Class<?>, Consumer<Event>> l : List.copyOf(listeners)) {
            if (l.getKey().isInstance(event)) l.getValue().accept(event);
        }
    }
}
