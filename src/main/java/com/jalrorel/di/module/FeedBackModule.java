package com.jalrorel.di.module;

import app.contract.FeedBackModel2;
import app.contract.FeedBackView;

import com.jalrorel.mvp.model.FeedBackModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the FeedBackView it is built with (FeedBackDraletroActivity). provideView() hands that
 * view to the component, and provideModel(model) hands the FeedBackModel on as the FeedBackModel2
 * its presenter takes.
 */
@Module
public class FeedBackModule {
  private final FeedBackView view;

  public FeedBackModule(FeedBackView view) {
    this.view = view;
  }

  @Provides
  public FeedBackView provideView() {
    return view;
  }

  @Provides
  public FeedBackModel2 provideModel(FeedBackModel model) {
    return model;
  }
}
