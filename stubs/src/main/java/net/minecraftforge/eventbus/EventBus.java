// Stand-in for Forge 47's event bus: listeners by priority, honouring cancelling.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** A null type is a listener whose event type is known only from the cast it makes. */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        listeners.add(new Listener(priority, receiveCanceled, type, (Consumer<Object>) consumer));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) { add(EventPriority.NORMAL, false, null, listener); }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(priority, receiveCanceled, type, listener);
    }

    @Override
    public void register(Object target) {
        // Takes only a Class target and its public static @SubscribeEvent methods; Forge also
        // accepts an object and registers its instance methods.
        for (Method m : ((Class<?>) target).getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1) {
                add(EventPriority.NORMAL, false, m.getParameterTypes()[0], event -> {
                    try {
                        m.invoke(null, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            if (l.type() != null) {
                if (l.type().isInstance(event)) l.consumer().accept(event);
                continue;
            }
            try {
                l.consumer().accept(event);
            } catch (ClassCastException e) {
                // The listener takes another event type: its own cast of this event refused it.
                if (e.getMessage() == null || !e.getMessage().startsWith("class " + event.getClass().getName() + " cannot be cast")) throw e;
            }
        }
        return event.isCanceled();
    }
}
