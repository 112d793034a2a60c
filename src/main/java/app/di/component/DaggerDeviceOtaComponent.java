package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import app.contract.OtaModel;
import app.contract.OtaView;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.OTAModelFactory;
import com.jalrorel.di.module.OTAModule;
import com.jalrorel.di.module.OtaViewFactory;
import com.jalrorel.mvp.model.OTAModel;
import com.jalrorel.mvp.model.OTAModel_Factory;
import com.jalrorel.mvp.presenter.OTAPresenter;
import com.jalrorel.mvp.presenter.OTAPresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceOtaDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives DeviceOtaDraletroActivity its OTAPresenter, built from OTAModule and objects held by
 * AppComponent.
 */
public final class DaggerDeviceOtaComponent implements DeviceOtaComponent {
  private Provider<OTAModel> modelProvider;

  private Provider<OtaModel> contractModelProvider;

  private Provider<OtaView> viewProvider;

  private Provider<OTAPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private DaggerDeviceOtaComponent(DeviceOtaComponentBuilder builder) {
    initialize(builder);
  }

  public static DeviceOtaComponentBuilder builder() {
    return new DeviceOtaComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final DeviceOtaComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    // DoubleCheck keeps the first OTAModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(OTAModel_Factory.create(repositoryManagerProvider));

    // otaModule hands the cached model on as the OtaModel the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(OTAModelFactory.create(builder.otaModule, modelProvider));

    // The OtaView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(OtaViewFactory.create(builder.otaModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            OTAPresenterFactory.create(
                contractModelProvider::get,
                viewProvider::get,
                rxErrorHandlerProvider::get));
  }

  @Override
  public void injectDeviceOta(DeviceOtaDraletroActivity activity) {
    injectDeviceOtaDraletroActivity(activity);
  }

  private DeviceOtaDraletroActivity injectDeviceOtaDraletroActivity(DeviceOtaDraletroActivity instance) {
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

  public static final class DeviceOtaComponentBuilder {
    private OTAModule otaModule;

    private AppComponent appComponent;

    private DeviceOtaComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public DeviceOtaComponent build() {
      if (otaModule == null) {
        throw new IllegalStateException(OTAModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDeviceOtaComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public DeviceOtaComponentBuilder deviceOtaModule(OTAModule otaModule) {
      this.otaModule = checkNotNull(otaModule);
      return this;
    }

    public DeviceOtaComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
