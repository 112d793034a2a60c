/*
 * Supplies a BindResultView on each get() by passing through proxyProvide and provide to
 * DeviceInfoModule.provideView and rejecting a null result; nothing is cached between calls.
 */
package com.jalrorel.di.module;

import app.contract.BindResultView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BindResultViewFactory implements Factory<BindResultView> {

    private final DeviceInfoModule module;

    public BindResultViewFactory(DeviceInfoModule module) {
        this.module = module;
    }

    public static BindResultViewFactory create(DeviceInfoModule module) {
        return new BindResultViewFactory(module);
    }

    public static BindResultView proxyProvide(DeviceInfoModule module) {
        return provide(module);
    }

    /**
     * Throws NullPointerException with the message below when the module returns null, so get()
     * never hands out null.
     */
    public static BindResultView provide(DeviceInfoModule module) {
        BindResultView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public BindResultView get() {
        return proxyProvide(this.module);
    }
}
