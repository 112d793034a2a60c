package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceVoiceModel2;
import app.contract.DeviceVoiceView;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.DatabaseProviderFactory;
import com.jalrorel.di.module.DeviceVoiceModule;
import com.jalrorel.di.module.DeviceVoiceProviderFactory;
import com.jalrorel.mvp.model.DeviceVoiceModel;
import com.jalrorel.mvp.model.DeviceVoiceModel_Factory;
import com.jalrorel.mvp.presenter.DeviceVoicePresenter;
import com.jalrorel.mvp.presenter.DeviceVoicePresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceVoiceActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives DeviceVoiceActivity its DeviceVoicePresenter, built from DeviceVoiceModule and objects held
 * by AppComponent.
 */
public final class DaggerDeviceVoiceComponent implements DeviceVoiceComponent2 {
  private Provider<DeviceVoiceModel> modelProvider;

  private Provider<DeviceVoiceModel2> contractModelProvider;

  private Provider<DeviceVoiceView> viewProvider;

  private Provider<DeviceVoicePresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  private DaggerDeviceVoiceComponent(DeviceVoiceComponentBuilder builder) {
    initialize(builder);
  }

  public static DeviceVoiceComponentBuilder builder() {
    return new DeviceVoiceComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final DeviceVoiceComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // DoubleCheck keeps the first DeviceVoiceModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(
            DeviceVoiceModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // deviceVoiceModule hands the cached model on as the DeviceVoiceModel2 the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(DeviceVoiceProviderFactory.create(builder.deviceVoiceModule, modelProvider));

    // The DeviceVoiceView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(DatabaseProviderFactory.create(builder.deviceVoiceModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            DeviceVoicePresenterFactory.create(
                contractModelProvider::get,
                viewProvider::get,
                rxErrorHandlerProvider::get,
                applicationProvider::get,
                imageLoaderProvider::get,
                appManagerProvider::get));
  }

  @Override
  public void injectDeviceVoice(DeviceVoiceActivity activity) {
    injectDeviceVoiceActivity(activity);
  }

  private DeviceVoiceActivity injectDeviceVoiceActivity(DeviceVoiceActivity instance) {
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

  public static final class DeviceVoiceComponentBuilder {
    private DeviceVoiceModule deviceVoiceModule;

    private AppComponent appComponent;

    private DeviceVoiceComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public DeviceVoiceComponent2 build() {
      if (deviceVoiceModule == null) {
        throw new IllegalStateException(DeviceVoiceModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDeviceVoiceComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public DeviceVoiceComponentBuilder deviceVoiceModule(DeviceVoiceModule deviceVoiceModule) {
      this.deviceVoiceModule = checkNotNull(deviceVoiceModule);
      return this;
    }

    public DeviceVoiceComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
