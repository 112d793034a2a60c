package com.jalrorel.di.module;

import app.contract.BindResultView;
import app.contract.DeviceBindModel;

import com.jalrorel.mvp.model.DeviceInfoModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the BindResultView it is built with (DeviceInfoDraletroActivity or
 * DeviceConfigDraletroActivity). provideView() hands that view to the component, and
 * provideModel(model) hands the DeviceInfoModel on as the DeviceBindModel its presenter takes.
 */
@Module
public class DeviceInfoModule {
  private final BindResultView view;

  public DeviceInfoModule(BindResultView view) {
    this.view = view;
  }

  @Provides
  public BindResultView provideView() {
    return view;
  }

  @Provides
  public DeviceBindModel provideModel(DeviceInfoModel model) {
    return model;
  }
}
