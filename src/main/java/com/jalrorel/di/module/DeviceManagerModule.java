package com.jalrorel.di.module;

import app.contract.DeviceListView;
import app.contract.DeviceManageModel;

import com.jalrorel.mvp.model.DeviceManagerModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the DeviceListView it is built with (DeviceManagerActivity). provideView() hands that view
 * to the component, and provideModel(model) hands the DeviceManagerModel on as the
 * DeviceManageModel its presenter takes.
 */
@Module
public class DeviceManagerModule {
  private final DeviceListView view;

  public DeviceManagerModule(DeviceListView view) {
    this.view = view;
  }

  @Provides
  public DeviceListView provideView() {
    return view;
  }

  @Provides
  public DeviceManageModel provideModel(DeviceManagerModel model) {
    return model;
  }
}
