/*
 * Supplies a MainView on each get() from MainModule.provideView, passing through proxyProvide and
 * provide, with nothing cached between calls.
 */
package com.jalrorel.di.module;

import app.contract.MainView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainViewFactory implements Factory<MainView> {

    private final MainModule module;

    public MainViewFactory(MainModule module) {
        this.module = module;
    }

    public static MainViewFactory create(MainModule module) {
        return new MainViewFactory(module);
    }

    public static MainView proxyProvide(MainModule module) {
        return provide(module);
    }

    /**
     * Rejects a null view from the module with NullPointerException and the message below.
     */
    public static MainView provide(MainModule module) {
        MainView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public MainView get() {
        return proxyProvide(this.module);
    }
}
