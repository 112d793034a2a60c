/*
 * Supplies a TextBindView on each get() from CustomSettingsModule.provideView, passing through
 * proxyProvide and provide, without keeping the result between calls.
 */
package com.jalrorel.di.module;

import app.contract.TextBindView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TextBindViewFactory implements Factory<TextBindView> {

    private final CustomSettingsModule module;

    public TextBindViewFactory(CustomSettingsModule module) {
        this.module = module;
    }

    public static TextBindViewFactory create(CustomSettingsModule module) {
        return new TextBindViewFactory(module);
    }

    public static TextBindView proxyProvide(CustomSettingsModule module) {
        return provide(module);
    }

    /**
     * Turns a null view from the module into a NullPointerException carrying the message below, so
     * get() never returns null.
     */
    public static TextBindView provide(CustomSettingsModule module) {
        TextBindView model = module.provideView();

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public TextBindView get() {
        return proxyProvide(this.module);
    }
}
