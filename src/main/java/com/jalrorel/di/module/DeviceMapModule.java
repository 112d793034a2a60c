package com.jalrorel.di.module;

import app.contract.DeviceMapModel2;
import app.contract.DeviceMapView;

import com.jalrorel.mvp.model.DeviceMapModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the DeviceMapView it is built with (DeviceMapActivity). provideView() hands that view to
 * the component, and provideModel(model) hands the DeviceMapModel on as the DeviceMapModel2 its
 * presenter takes.
 */
@Module
public class DeviceMapModule {
  private final DeviceMapView view;

  public DeviceMapModule(DeviceMapView view) {
    this.view = view;
  }

  @Provides
  public DeviceMapView provideView() {
    return view;
  }

  @Provides
  public DeviceMapModel2 provideModel(DeviceMapModel model) {
    return model;
  }
}
