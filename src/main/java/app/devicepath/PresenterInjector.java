/*
 * Static helper that writes a given presenter into the presenter field of a BaseFragment2.
 */
package app.devicepath;

import com.jess.arms.mvp.IPresenter;

public final class PresenterInjector<P extends IPresenter> implements d.b_2<BaseFragment2<P>> {
    public static <P extends IPresenter> void injectPresenter(BaseFragment2<P> baseFragment2, P p) {
        baseFragment2.presenter = p;
    }
}
