/*
 * Builds the provider graph behind CustomSettingsDraletroActivity's presenter once per component
 * instance. The repository manager, Gson and Application from AppComponent build a
 * CustomSettingsModel. The module converts that model into the DeviceRemoteModel contract and also
 * supplies a TextBindView. Those two, together with the error handler, Application, image loader
 * and app manager, go to the presenter factory. The model, contract, view and presenter are each
 * cached with DoubleCheck, while the six AppComponent delegates re-read AppComponent on every
 * get(). The builder needs both the module and AppComponent before build() succeeds.
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceRemoteModel;
import app.contract.TextBindView;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.CustomSettingsModelFactory;
import com.jalrorel.di.module.CustomSettingsModule;
import com.jalrorel.di.module.TextBindViewFactory;
import com.jalrorel.mvp.model.CustomSettingsModel;
import com.jalrorel.mvp.model.CustomSettingsModel_Factory;
import com.jalrorel.mvp.presenter.CustomSettingsPresenter;
import com.jalrorel.mvp.presenter.CustomSettingsPresenterFactory;
import com.jalrorel.mvp.ui.activity.CustomSettingsDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Supplies one CustomSettingsPresenter to CustomSettingsDraletroActivity, built from
 * CustomSettingsModule plus objects taken from AppComponent.
 */
public final class CustomSettingsComponent2 implements CustomSettingsComponent{
  /**
   * Caches the concrete model; only deviceRemoteModelProvider reads it.
   */
  private Provider<CustomSettingsModel> customSettingsModelProvider;

  /**
   * Caches the module's DeviceRemoteModel view of the model, which is what the presenter receives.
   */
  private Provider<DeviceRemoteModel> deviceRemoteModelProvider;

  private Provider<TextBindView> textBindViewProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  /**
   * Filled last in initialize because it consumes six of the other providers.
   */
  private Provider<CustomSettingsPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  /**
   * Gson is needed only by the model factory, not by the presenter.
   */
  private GsonProvider gsonProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Reached only through build(), so both builder fields are non-null here.
   */
  private CustomSettingsComponent2(CustomSettingsComponentBuilder builder) {
    initialize(builder);
  }

  public static CustomSettingsComponentBuilder builder() {
    return new CustomSettingsComponentBuilder();
  }

  /**
   * Providers are handed to factories as references at creation time, so each must be assigned
   * before the line that uses it; the first three delegates exist before the model factory that
   * takes them.
   */
  private void initialize(final CustomSettingsComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // Example: the first presenter get() runs this factory once, reading repository manager, Gson
    // and Application from AppComponent; every later get() returns the same model.
    this.customSettingsModelProvider =
        DoubleCheck.provider(
            CustomSettingsModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // The module adapts the cached model into the DeviceRemoteModel contract.
    this.deviceRemoteModelProvider =
        DoubleCheck.provider(
            CustomSettingsModelFactory.create(
                builder.customSettingsModule, customSettingsModelProvider));

    // The view binding comes from the module alone.
    this.textBindViewProvider =
        DoubleCheck.provider(TextBindViewFactory.create(builder.customSettingsModule));

    // These three delegates are needed only by the presenter, so they are created just before it.
    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Application reaches the presenter through the same delegate the model factory used, but
    // because that delegate does not cache, each of them asks AppComponent separately.
    this.presenterProvider =
        DoubleCheck.provider(
            CustomSettingsPresenterFactory.create(
                deviceRemoteModelProvider,
                textBindViewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  /**
   * Forwards to the private helper and ignores its return value.
   */
  @Override
  public void injectCustomSettings(CustomSettingsDraletroActivity activity) {
    injectCustomSettingsDraletroActivity(activity);
  }

  /**
   * Repeated injections through one component instance receive the same cached presenter.
   */
  private CustomSettingsDraletroActivity injectCustomSettingsDraletroActivity(CustomSettingsDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Reads AppComponent on every call; a null result throws NullPointerException with the message
   * below instead of flowing into a factory.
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
   * Same delegate pattern for the AppManager, which only the presenter uses.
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
   * Same delegate pattern for the ImageLoader, which only the presenter uses.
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
   * Same delegate pattern for Gson, which only the model factory uses.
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
   * Setters may be called in any order; a repeat call overwrites the earlier value.
   */
  public static final class CustomSettingsComponentBuilder {
    private CustomSettingsModule customSettingsModule;

    private AppComponent appComponent;

    private CustomSettingsComponentBuilder() {}

    /**
     * Example: a builder given only customSettingsModule throws IllegalStateException naming
     * AppComponent, and no component is created.
     */
    public CustomSettingsComponent build() {
      if (customSettingsModule == null) {
        throw new IllegalStateException(
            CustomSettingsModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new CustomSettingsComponent2(this);
    }

    /**
     * Null is rejected immediately with NullPointerException, so build() reports only setters that
     * were never called.
     */
    public CustomSettingsComponentBuilder customSettingsModule(
        CustomSettingsModule customSettingsModule) {
      this.customSettingsModule = checkNotNull(customSettingsModule);
      return this;
    }

    public CustomSettingsComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
