package com.jalrorel.di.module;

import app.contract.PushMessageModel2;
import app.contract.PushMessageView;

import com.jalrorel.mvp.model.PushMessageModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the PushMessageView it is built with (PushMessageActivity). provideView() hands that view
 * to the component, and provideModel(model) hands the PushMessageModel on as the PushMessageModel2
 * its presenter takes.
 */
@Module
public class PushMessageModule {
  private final PushMessageView view;

  public PushMessageModule(PushMessageView view) {
    this.view = view;
  }

  @Provides
  public PushMessageView provideView() {
    return view;
  }

  @Provides
  public PushMessageModel2 provideModel(PushMessageModel model) {
    return model;
  }
}
