package com.jalrorel.di.module;

import app.contract.DraletroModel;
import app.contract.MainView;

import com.jalrorel.mvp.model.MainModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the MainView it is built with (AboutDraletroActivity). provideView() hands that view to
 * the component, and provideModel(model) hands the MainModel on as the DraletroModel its presenter
 * takes.
 */
@Module
public class MainModule {
  private final MainView view;

  public MainModule(MainView view) {
    this.view = view;
  }

  @Provides
  public MainView provideView() {
    return view;
  }

  @Provides
  public DraletroModel provideModel(MainModel model) {
    return model;
  }
}
