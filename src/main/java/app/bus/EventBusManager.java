/*
 * A stateless singleton that forwards post, register and unregister to EventBus.getDefault().
 */
package app.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: greenrobot's default EventBus, so every screen that registers here or
 * on EventBus.getDefault() gets the same events. Subscribers annotate with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        // greenrobot throws an EventBusException when the subscriber is already registered or has
        // no @Subscribe methods; isRegistered lets callers guard against this.
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
