package com.jalrorel.di.module;

import app.contract.OtaModel;
import app.contract.OtaView;

import com.jalrorel.mvp.model.OTAModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the OtaView it is built with (DeviceOtaDraletroActivity). provideView() hands that view to
 * the component, and provideModel(model) hands the OTAModel on as the OtaModel its presenter
 * takes.
 */
@Module
public class OTAModule {
  private final OtaView view;

  public OTAModule(OtaView view) {
    this.view = view;
  }

  @Provides
  public OtaView provideView() {
    return view;
  }

  @Provides
  public OtaModel provideModel(OTAModel model) {
    return model;
  }
}
