/*
 * Supplies a FeedBackView on each get() from FeedBackModule.provideView, passing through
 * proxyProvide and provide, with no caching between calls.
 */
package com.jalrorel.di.module;

import app.contract.FeedBackView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedBackViewFactory implements Factory<FeedBackView> {

    private final FeedBackModule module;

    public FeedBackViewFactory(FeedBackModule module) {
        this.module = module;
    }

    public static FeedBackViewFactory create(FeedBackModule module) {
        return new FeedBackViewFactory(module);
    }

    public static FeedBackView proxyProvide(FeedBackModule module) {
        return provide(module);
    }

    /**
     * Throws NullPointerException with the message below if the module yields null, so get() never
     * returns null.
     */
    public static FeedBackView provide(FeedBackModule module) {
        FeedBackView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public FeedBackView get() {
        return proxyProvide(this.module);
    }
}
