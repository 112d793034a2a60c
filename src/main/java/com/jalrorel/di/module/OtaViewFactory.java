/*
 * Supplies an OtaView on each get() from OTAModule.provideView, passing through proxyProvide and
 * provide, with no caching between calls.
 */
package com.jalrorel.di.module;

import app.contract.OtaView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtaViewFactory implements Factory<OtaView> {

    private final OTAModule module;

    public OtaViewFactory(OTAModule module) {
        this.module = module;
    }

    public static OtaViewFactory create(OTAModule module) {
        return new OtaViewFactory(module);
    }

    public static OtaView proxyProvide(OTAModule module) {
        return provide(module);
    }

    /**
     * Throws NullPointerException with the message below when the module returns null.
     */
    public static OtaView provide(OTAModule module) {
        OtaView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public OtaView get() {
        return proxyProvide(this.module);
    }
}
