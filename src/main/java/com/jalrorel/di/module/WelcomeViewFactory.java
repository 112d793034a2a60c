/*
 * Supplies a WelcomeView on each get() from LoginModule.provideView, passing through proxyProvide
 * and provide, with nothing cached between calls.
 */
package com.jalrorel.di.module;

import app.contract.WelcomeView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WelcomeViewFactory implements Factory<WelcomeView> {

    private final LoginModule module;

    public WelcomeViewFactory(LoginModule module) {
        this.module = module;
    }

    public static WelcomeViewFactory create(LoginModule module) {
        return new WelcomeViewFactory(module);
    }

    public static WelcomeView proxyProvide(LoginModule module) {
        return provide(module);
    }

    /**
     * Throws NullPointerException with the message below if the module returns null, so callers of
     * get() never see null.
     */
    public static WelcomeView provide(LoginModule module) {
        WelcomeView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public WelcomeView get() {
        return proxyProvide(this.module);
    }
}
