// Stand-in of the host's API for this mod.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners are called in registration order. A cancelled event is not handed to later listeners
 * unless they subscribed with receiveCanceled.
 */
public class EventBus implements IEventBus {
    /**
     * Forge orders listeners by EventPriority before registration order; this stub has no
     * priorities, so this one list in add order is the whole order.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // As Forge's bus: public methods only (static ones for a class, instance ones for an object).
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            listeners.add(methodListener(statics ? null : target, method, subscription));
        }
    }

    private static Listener methodListener(Object owner, Method method, SubscribeEvent subscription) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes "
                    + params.length + " arguments or a non-Event argument");
        }
        method.setAccessible(true);
        Type generic = null;
        if (GenericEvent.class.isAssignableFrom(params[0])
                && method.getGenericParameterTypes()[0] instanceof ParameterizedType parameterized) {
            Type argument = parameterized.getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType p) {
                argument = p.getRawType();
            }
            if (argument instanceof Class<?>) {
                generic = argument;
            }
        }
        Consumer<Event> call = event -> {
            try {
                method.invoke(owner, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new RuntimeException(cause);
            }
        };
        return new Listener(params[0], generic, call, subscription.receiveCanceled());
    }

    /**
     * Forge resolves the lambda's event type when it is added and fails there if it cannot; this
     * stub accepts any lambda and finds out only when events are posted.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // A lambda's event type is erased, so it is learnt per event class from the cast the lambda makes.
        listeners.add(new Listener(null, null, (Consumer<Event>) consumer, false));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            if (listener.type == null) {
                listener.postUntyped(event);
            } else if (listener.type.isInstance(event) && listener.matchesGeneric(event)) {
                listener.call.accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static final class Listener {
        private final Class<?> type;
        private final Type genericType;
        private final Consumer<Event> call;
        private final boolean receiveCanceled;
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        private Listener(Class<?> type, Type genericType, Consumer<Event> call, boolean receiveCanceled) {
            this.type = type;
            this.genericType = genericType;
            this.call = call;
            this.receiveCanceled = receiveCanceled;
        }

        private boolean matchesGeneric(Event event) {
            return genericType == null || ((GenericEvent<?>) event).getGenericType() == genericType;
        }

        private void postUntyped(Event event) {
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) {
                return;
            }
            try {
                call.accept(event);
            } catch (ClassCastException e) {
                if (known == null && isArgumentCast(e, event)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
            accepts.putIfAbsent(event.getClass(), Boolean.TRUE);
        }

        // The lambda's own cast fails before its body runs: its frame is hidden, so the top frame is this class.
        private static boolean isArgumentCast(ClassCastException e, Event event) {
            StackTraceElement[] trace = e.getStackTrace();
            String message = String.valueOf(e.getMessage());
            return trace.length > 0
                    && (trace[0].getClassName().equals(Listener.class.getName()) || trace[0].getClassName().contains("$$Lambda"))
                    && message.contains(event.getClass().getName());
        }
    }
}
