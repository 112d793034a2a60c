package com.jalrorel.di.module;

import app.contract.CleanHistoryModel2;
import app.contract.CleanView;
import app.contract.DeviceMapOverlayView;
import app.contract.DeviceMapQueryModel;

import com.jalrorel.mvp.model.CleanHistoryModel;
import com.jalrorel.mvp.model.DeviceSweepModel;

import dagger.Module;
import dagger.Provides;

/**
 * Built with a CleanView by the clean-history screens and MapSelectFragment
 * (AppActivitiesComponent), or with a DeviceMapOverlayView by DeviceSweepDraletroActivity
 * (DeviceSweepComponent). Each instance holds only the view it was built with, so the other view
 * provider returns null, which its factory rejects.
 */
@Module
public class ActivityModule {
  private CleanView view;

  private DeviceMapOverlayView sweepView;

  public ActivityModule(CleanView view) {
    this.view = view;
  }

  public ActivityModule(DeviceMapOverlayView sweepView) {
    this.sweepView = sweepView;
  }

  @Provides
  public CleanView provideView() {
    return view;
  }

  @Provides
  public DeviceMapOverlayView provideSweepView() {
    return sweepView;
  }

  @Provides
  public CleanHistoryModel2 provideModel(CleanHistoryModel model) {
    return model;
  }

  @Provides
  public DeviceMapQueryModel provideModel(DeviceSweepModel model) {
    return model;
  }
}
