/*
 * Supplies a CleanView on each get() from ActivityModule.provideView, passing through proxyProvide
 * and provide, with no caching between calls.
 */
package com.jalrorel.di.module;

import app.contract.CleanView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CleanViewFactory implements Factory<CleanView> {

    private final ActivityModule module;

    public CleanViewFactory(ActivityModule module) {
        this.module = module;
    }

    public static CleanViewFactory create(ActivityModule module) {
        return new CleanViewFactory(module);
    }

    public static CleanView proxyProvide(ActivityModule module) {
        return provide(module);
    }

    /**
     * Turns a null view from the module into a NullPointerException carrying the message below
     * instead of returning it.
     */
    public static CleanView provide(ActivityModule module) {
        CleanView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public CleanView get() {
        return proxyProvide(this.module);
    }
}
