/*
 * Wires the DeviceInfoPresenter graph for two activities from one DeviceInfoModule and one
 * AppComponent. Repository manager, Gson and Application build a DeviceInfoModel. The module turns
 * it into a DeviceBindModel and also provides a BindResultView, and these two plus four
 * AppComponent objects go to the presenter factory. The model, bind model, view and presenter are
 * each cached with DoubleCheck, so both activities injected through one component instance share
 * those objects. The six delegate classes re-query AppComponent on every get(). The builder's
 * deviceInfoModule and appComponent setters must both run before build().
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.BindResultView;
import app.contract.DeviceBindModel;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.BindResultViewFactory;
import com.jalrorel.di.module.DeviceInfoModelFactory;
import com.jalrorel.di.module.DeviceInfoModule;
import com.jalrorel.mvp.model.DeviceInfoModel;
import com.jalrorel.mvp.model.DeviceInfoModel_Factory;
import com.jalrorel.mvp.presenter.DeviceInfoPresenter;
import com.jalrorel.mvp.presenter.DeviceInfoPresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceConfigDraletroActivity;
import com.jalrorel.mvp.ui.activity.DeviceInfoDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Serves DeviceInfoDraletroActivity and DeviceConfigDraletroActivity from one presenter provider, wired
 * from DeviceInfoModule and AppComponent.
 */
public final class DeviceInfoComponent implements DeviceConfigInfoComponent {
  /**
   * Caches the concrete model; only deviceBindModelProvider reads it.
   */
  private Provider<DeviceInfoModel> deviceInfoModelProvider;

  /**
   * Caches the module's DeviceBindModel form of the model, which the presenter receives.
   */
  private Provider<DeviceBindModel> deviceBindModelProvider;

  /**
   * Caches the BindResultView the module provides for the presenter.
   */
  private Provider<BindResultView> bindResultViewProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  /**
   * Assigned last in initialize since it depends on six other providers.
   */
  private Provider<DeviceInfoPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Reached only through build(), which has already checked both builder fields.
   */
  private DeviceInfoComponent(DeviceInfoComponentBuilder builder) {
    initialize(builder);
  }

  public static DeviceInfoComponentBuilder builder() {
    return new DeviceInfoComponentBuilder();
  }

  /**
   * Factories capture provider references when created, so each field must be assigned before the
   * line that passes it; the three delegates come first because the model factory needs them.
   */
  private void initialize(final DeviceInfoComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // Example: the first get() on the presenter triggers this factory once, reading repository
    // manager, Gson and Application; later calls return the stored model.
    this.deviceInfoModelProvider =
        DoubleCheck.provider(
            DeviceInfoModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // The builder's activityModule3 field is the DeviceInfoModule passed to deviceInfoModule(...).
    this.deviceBindModelProvider =
        DoubleCheck.provider(
            DeviceInfoModelFactory.create(
                builder.activityModule3, deviceInfoModelProvider));

    this.bindResultViewProvider =
        DoubleCheck.provider(BindResultViewFactory.create(builder.activityModule3));

    // The error handler, image loader and app manager are used only by the presenter factory.
    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Example: injecting DeviceInfoDraletroActivity builds the presenter; a later
    // DeviceConfigDraletroActivity injection on the same component reuses it without touching the
    // model factory again.
    this.presenterProvider =
        DoubleCheck.provider(
            DeviceInfoPresenterFactory.create(
                deviceBindModelProvider,
                bindResultViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  /**
   * Each public inject method forwards to its private helper and ignores the return value.
   */
  @Override
  public void injectDeviceInfo(DeviceInfoDraletroActivity activity) {
    injectDeviceInfoDraletroActivity(activity);
  }

  @Override
  public void injectDeviceConfig(DeviceConfigDraletroActivity activity) {
    injectDeviceConfigDraletroActivity(activity);
  }

  /**
   * Receives the same presenter that injectDeviceInfoDraletroActivity does.
   */
  private DeviceConfigDraletroActivity injectDeviceConfigDraletroActivity(DeviceConfigDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Sets the activity's presenter through the base-activity members injector.
   */
  private DeviceInfoDraletroActivity injectDeviceInfoDraletroActivity(DeviceInfoDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Reads AppComponent on every call; a null result becomes a NullPointerException with the
   * message below.
   */
  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for the AppManager.
   */
  private static class AppManagerProvider implements Provider<AppManager> {
    private final AppComponent appComponent;

    AppManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return checkNotNull(
          appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for the Application, shared by the model and presenter factories, each
   * of which queries it separately.
   */
  private static class ApplicationProvider implements Provider<Application> {
    private final AppComponent appComponent;

    ApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return checkNotNull(
          appComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for the ImageLoader.
   */
  private static class ImageLoaderProvider implements Provider<ImageLoader> {
    private final AppComponent appComponent;

    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader get() {
      return checkNotNull(
          appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for Gson, used only by the model factory.
   */
  private static class GsonProvider implements Provider<Gson> {
    private final AppComponent appComponent;

    GsonProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return checkNotNull(
          appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for the RxErrorHandler.
   */
  private static class RxErrorHandlerProvider implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    RxErrorHandlerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return checkNotNull(
          appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Stores the module under activityModule3; setters may be called in any order and a repeat call
   * overwrites.
   */
  public static final class DeviceInfoComponentBuilder {
    private DeviceInfoModule activityModule3;

    private AppComponent appComponent;

    private DeviceInfoComponentBuilder() {}

    /**
     * Example: calling build() with only appComponent set throws IllegalStateException naming
     * DeviceInfoModule; the component type is returned as DeviceConfigInfoComponent.
     */
    public DeviceConfigInfoComponent build() {
      if (activityModule3 == null) {
        throw new IllegalStateException(DeviceInfoModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DeviceInfoComponent(this);
    }

    /**
     * Null is rejected here with NullPointerException, so build() reports only a setter that was
     * never called.
     */
    public DeviceInfoComponentBuilder deviceInfoModule(DeviceInfoModule activityModule3) {
      this.activityModule3 = checkNotNull(activityModule3);
      return this;
    }

    public DeviceInfoComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
