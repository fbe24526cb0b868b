// Stand-in for the repackaged event bus com.external.eventbus.EventBus: greenrobot EventBus 2.4
// (register, unregister, post to public onEvent methods on the posting thread) with the extra
// isregister(Object). getDefault() returns this class' own process-wide instance.
package com.external.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {

    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public boolean isregister(Object subscriber) {
        return isRegistered(subscriber);
    }
}
