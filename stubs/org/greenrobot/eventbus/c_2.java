// Stand-in for EventBus under an obfuscated name: hands on to the served org.greenrobot.eventbus.EventBus.
package org.greenrobot.eventbus;

public final class c_2 {

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    public static c_2 d() {
        return new c_2(EventBus.getDefault());
    }

    public void b(Object event) {
        bus.post(event);
    }
}
