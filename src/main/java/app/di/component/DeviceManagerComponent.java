/*
 * Builds the DeviceManagerPresenter graph for DeviceManagerActivity once per component instance.
 * Repository manager, Gson and Application from AppComponent produce a DeviceManagerModel. The
 * module turns it into a DeviceManageModel and supplies a DeviceListView, and both go with four
 * AppComponent objects into the presenter factory. The model, contract, view and presenter are
 * cached with DoubleCheck, while the six AppComponent delegates re-query AppComponent on every
 * get(). The builder needs both a DeviceManagerModule and an AppComponent before build() succeeds.
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceListView;
import app.contract.DeviceManageModel;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.DeviceManagerModelFactory;
import com.jalrorel.di.module.DeviceManagerModule;
import com.jalrorel.di.module.ServiceProviderFactory;
import com.jalrorel.mvp.model.DeviceManagerModel;
import com.jalrorel.mvp.model.DeviceManagerModel_Factory;
import com.jalrorel.mvp.presenter.DeviceManagerPresenter;
import com.jalrorel.mvp.presenter.DeviceManagerPresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceManagerActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Implements DeviceManagerComponent2, the type that build() returns.
 */
public final class DeviceManagerComponent implements DeviceManagerComponent2 {
  /**
   * Caches the concrete model; only deviceManageModelProvider reads it.
   */
  private Provider<DeviceManagerModel> deviceManagerModelProvider;

  /**
   * Caches the module's DeviceManageModel form of the model, which the presenter receives.
   */
  private Provider<DeviceManageModel> deviceManageModelProvider;

  /**
   * Caches the DeviceListView that the module provides through ServiceProviderFactory.
   */
  private Provider<DeviceListView> deviceListViewProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private Provider<DeviceManagerPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Reached only through build(), so both builder fields are non-null.
   */
  private DeviceManagerComponent(DeviceManagerComponentBuilder builder) {
    initialize(builder);
  }

  public static DeviceManagerComponentBuilder builder() {
    return new DeviceManagerComponentBuilder();
  }

  /**
   * Factories capture provider references at creation, so every field must be assigned before a
   * later line passes it; the three delegates come first for the model factory.
   */
  private void initialize(final DeviceManagerComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // Example: the first presenter request runs this factory once with repository manager, Gson
    // and Application; later requests reuse the stored model.
    this.deviceManagerModelProvider =
        DoubleCheck.provider(
            DeviceManagerModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // The module adapts the cached model into the DeviceManageModel contract.
    this.deviceManageModelProvider =
        DoubleCheck.provider(
            DeviceManagerModelFactory.create(
                builder.deviceManagerModule, deviceManagerModelProvider));

    this.deviceListViewProvider =
        DoubleCheck.provider(ServiceProviderFactory.create(builder.deviceManagerModule));

    // These three delegates are needed only by the presenter factory.
    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            DeviceManagerPresenterFactory.create(
                deviceManageModelProvider::get,
                deviceListViewProvider::get,
                rxErrorHandlerProvider::get,
                applicationProvider::get,
                imageLoaderProvider::get,
                appManagerProvider::get));
  }

  /**
   * Forwards to the private helper and ignores its return value.
   */
  @Override
  public void injectDeviceManager(DeviceManagerActivity activity) {
    injectDeviceManagerActivity(activity);
  }

  /**
   * The first injection builds the presenter; later injections on the same component reuse it.
   */
  private DeviceManagerActivity injectDeviceManagerActivity(DeviceManagerActivity instance) {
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
   * Same delegate pattern for the Application, which both the model factory and the presenter
   * factory query separately.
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
   * Setters may be called in any order; a repeat call replaces the earlier value.
   */
  public static final class DeviceManagerComponentBuilder {
    private DeviceManagerModule deviceManagerModule;

    private AppComponent appComponent;

    private DeviceManagerComponentBuilder() {}

    /**
     * Example: a builder given only appComponent throws IllegalStateException naming
     * DeviceManagerModule and builds nothing.
     */
    public DeviceManagerComponent2 build() {
      if (deviceManagerModule == null) {
        throw new IllegalStateException(
            DeviceManagerModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DeviceManagerComponent(this);
    }

    /**
     * Null is rejected here with NullPointerException, so build() reports only a setter that was
     * never called.
     */
    public DeviceManagerComponentBuilder deviceManagerModule(
        DeviceManagerModule deviceManagerModule) {
      this.deviceManagerModule = checkNotNull(deviceManagerModule);
      return this;
    }

    public DeviceManagerComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
