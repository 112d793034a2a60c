/*
 * Wires a single cached CleanHistoryPrsenter into six activity types and MapSelectFragment through
 * Dagger providers. The builder collects an ActivityModule and an AppComponent. build() checks
 * both, and the constructor then calls initialize, which links the providers in dependency order.
 * The repository manager feeds CleanHistoryModel, the module turns that model into the
 * CleanHistoryModel2 binding, and the module also supplies the CleanView binding. Those two
 * bindings, the error handler and the Application all feed the presenter factory. Each public
 * inject method forwards to a private helper that sets the presenter field on its target. The
 * model, the bindings and the presenter are created once per component instance, while objects
 * taken from AppComponent are fetched again on each get().
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.CleanHistoryModel2;
import app.contract.CleanView;
import app.devicepath.PresenterInjector;
import app.ui.dialog.MapSelectFragment;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.ActivityModule;
import com.jalrorel.di.module.CleanHistoryModelFactory;
import com.jalrorel.di.module.CleanViewFactory;
import com.jalrorel.mvp.model.CleanHistoryModel;
import com.jalrorel.mvp.model.CleanHistoryModel_Factory;
import com.jalrorel.mvp.presenter.CleanHistoryPresenterFactory;
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter;
import com.jalrorel.mvp.ui.activity.CleanHistoryDetailDraletroActivity;
import com.jalrorel.mvp.ui.activity.DeviceMapDetailActivity;
import com.jalrorel.mvp.ui.activity.DivinationActivity;
import com.jalrorel.mvp.ui.activity.HelpActivity;
import com.jalrorel.mvp.ui.activity.SelectMapActivity;
import com.jalrorel.mvp.ui.activity.SweepRecordDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AppActivitiesComponent implements MiscActivitiesComponent {
  /**
   * Caches the CleanHistoryModel built from the repository manager; presenterDepsProvider is its
   * only consumer.
   */
  private Provider<CleanHistoryModel> cleanHistoryModelProvider;

  private Provider<CleanHistoryModel2> presenterDepsProvider;

  private Provider<CleanView> recordProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private Provider<CleanHistoryPrsenter> presenterProvider;

  /**
   * Holds the IRepositoryManager delegate, whatever its name suggests; it is created first because
   * the model factory is handed this reference at creation.
   */
  private RepositoryManagerProvider cleanHistoryModelProvider2;

  /**
   * Private, so instances come only from AppActivitiesComponentBuilder.build(), which has already
   * confirmed that both inputs are set.
   */
  private AppActivitiesComponent(AppActivitiesComponentBuilder builder) {
    initialize(builder);
  }

  public static AppActivitiesComponentBuilder builder() {
    return new AppActivitiesComponentBuilder();
  }

  /**
   * Each factory receives provider references when it is created, so a field must be assigned
   * before the line that passes it on; moving a line earlier would hand the factory a still-null
   * field. DoubleCheck holds off running each wrapped factory until its first get().
   */
  private void initialize(final AppActivitiesComponentBuilder builder) {

    this.cleanHistoryModelProvider2 = new RepositoryManagerProvider(builder.appComponent);

    // DoubleCheck keeps the first model built and returns that same object on every later get()
    // from this component instance.
    this.cleanHistoryModelProvider =
        DoubleCheck.provider(CleanHistoryModel_Factory.create(cleanHistoryModelProvider2));

    // The module adapts the concrete model into the CleanHistoryModel2 contract that the presenter
    // factory takes.
    this.presenterDepsProvider =
        DoubleCheck.provider(
            CleanHistoryModelFactory.create(
                builder.activityModule, cleanHistoryModelProvider));

    // The CleanView comes from the module alone and needs nothing from AppComponent.
    this.recordProvider =
        DoubleCheck.provider(CleanViewFactory.create(builder.activityModule));

    // Unlike the DoubleCheck-wrapped fields, this provider and the next one ask AppComponent again
    // on every get().
    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    // Example: injecting DeviceMapDetailActivity first makes this provider build the whole chain
    // of presenter, CleanHistoryModel2, CleanHistoryModel and repository manager. A later
    // HelpActivity injection on the same component gets that presenter back without rebuilding
    // anything.
    this.presenterProvider =
        DoubleCheck.provider(
            CleanHistoryPresenterFactory.create(
                presenterDepsProvider,
                recordProvider,
                rxErrorHandlerProvider,
                applicationProvider));
  }

  /**
   * Each public inject method forwards to its private helper and ignores the returned instance.
   */
  @Override
  public void injectCleanHistoryDetail(com.jalrorel.mvp.ui.activity.CleanHistoryDetailDraletroActivity activity) {
    injectCleanHistoryDetailDraletroActivity(activity);
  }

  @Override
  public void injectDeviceMapDetail(com.jalrorel.mvp.ui.activity.DeviceMapDetailActivity activity) {
    injectDeviceMapDetailActivity(activity);
  }

  @Override
  public void injectSweepRecord(com.jalrorel.mvp.ui.activity.SweepRecordDraletroActivity activity) {
    injectSweepRecordDraletroActivity(activity);
  }

  @Override
  public void injectSelectMap(com.jalrorel.mvp.ui.activity.SelectMapActivity activity) {
    injectSelectMapActivity(activity);
  }

  @Override
  public void injectBaseFragment(MapSelectFragment fragment) {
    injectMapSelectFragment(fragment);
  }

  @Override
  public void injectHelp(com.jalrorel.mvp.ui.activity.HelpActivity activity) {
    injectHelpActivity(activity);
  }

  @Override
  public void injectDivination(com.jalrorel.mvp.ui.activity.DivinationActivity activity) {
    injectDivinationActivity(activity);
  }

  /**
   * Sets the activity's presenter through the base-activity members injector; the first such call
   * in this component builds the presenter.
   */
  private DeviceMapDetailActivity injectDeviceMapDetailActivity(DeviceMapDetailActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private DivinationActivity injectDivinationActivity(DivinationActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private CleanHistoryDetailDraletroActivity injectCleanHistoryDetailDraletroActivity(CleanHistoryDetailDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private HelpActivity injectHelpActivity(HelpActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private MapSelectFragment injectMapSelectFragment(MapSelectFragment instance) {
    // The fragment goes through PresenterInjector rather than
    // BaseActivity_MembersInjector, but it receives the same cached presenter.
    PresenterInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private SelectMapActivity injectSelectMapActivity(SelectMapActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private SweepRecordDraletroActivity injectSweepRecordDraletroActivity(SweepRecordDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Reads the repository manager from AppComponent on every call and caches nothing itself;
   * caching happens only in the DoubleCheck wrappers that sit above it.
   */
  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // A null from AppComponent fails here as a NullPointerException with this message, so it
      // never reaches the model factory.
      return checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same delegate pattern for the Application; in this component only the presenter factory
   * consumes it.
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
   * Same delegate pattern for the RxErrorHandler passed to the presenter.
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
   * Collects the two required inputs; the setters may be called in any order, and a second call
   * replaces the earlier value.
   */
  public static final class AppActivitiesComponentBuilder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private AppActivitiesComponentBuilder() {}

    /**
     * Example: builder().appComponent(c).build() without activityModule throws
     * IllegalStateException naming ActivityModule before any provider is wired.
     */
    public MiscActivitiesComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new AppActivitiesComponent(this);
    }

    /**
     * Rejects null at once with a NullPointerException, so build() sees null only when this setter
     * was never called.
     */
    public AppActivitiesComponentBuilder activityModule(ActivityModule activityModule) {
      this.activityModule = checkNotNull(activityModule);
      return this;
    }

    public AppActivitiesComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
