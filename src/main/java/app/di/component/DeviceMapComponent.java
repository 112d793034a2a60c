package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceMapModel2;
import app.contract.DeviceMapView;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.ApiProviderFactory;
import com.jalrorel.di.module.DeviceMapModule;
import com.jalrorel.di.module.DeviceMapProviderFactory;
import com.jalrorel.mvp.model.DeviceMapModel;
import com.jalrorel.mvp.model.DeviceMapModel_Factory;
import com.jalrorel.mvp.presenter.DeviceMapPresenter;
import com.jalrorel.mvp.presenter.DeviceMapPresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceMapActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives DeviceMapActivity its DeviceMapPresenter, built from DeviceMapModule and objects held by
 * AppComponent.
 */
public final class DeviceMapComponent implements DeviceMapComponent2 {
  private Provider<DeviceMapModel> modelProvider;

  private Provider<DeviceMapModel2> contractModelProvider;

  private Provider<DeviceMapView> viewProvider;

  private Provider<DeviceMapPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  private DeviceMapComponent(DeviceMapComponentBuilder builder) {
    initialize(builder);
  }

  public static DeviceMapComponentBuilder builder() {
    return new DeviceMapComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final DeviceMapComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // DoubleCheck keeps the first DeviceMapModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(
            DeviceMapModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // deviceMapModule hands the cached model on as the DeviceMapModel2 the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(DeviceMapProviderFactory.create(builder.deviceMapModule, modelProvider));

    // The DeviceMapView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(ApiProviderFactory.create(builder.deviceMapModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            DeviceMapPresenterFactory.create(
                contractModelProvider::get,
                viewProvider::get,
                rxErrorHandlerProvider::get,
                applicationProvider::get,
                imageLoaderProvider::get,
                appManagerProvider::get));
  }

  @Override
  public void injectDeviceMap(DeviceMapActivity activity) {
    injectDeviceMapActivity(activity);
  }

  private DeviceMapActivity injectDeviceMapActivity(DeviceMapActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Each get() asks appComponent again and keeps nothing. A null answer throws
   * NullPointerException at that call.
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

  public static final class DeviceMapComponentBuilder {
    private DeviceMapModule deviceMapModule;

    private AppComponent appComponent;

    private DeviceMapComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public DeviceMapComponent2 build() {
      if (deviceMapModule == null) {
        throw new IllegalStateException(DeviceMapModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DeviceMapComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public DeviceMapComponentBuilder deviceMapModule(DeviceMapModule deviceMapModule) {
      this.deviceMapModule = checkNotNull(deviceMapModule);
      return this;
    }

    public DeviceMapComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
