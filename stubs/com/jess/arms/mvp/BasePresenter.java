// Stand-in for MVPArms (not served): presenter base holding its model and view.
package com.jess.arms.mvp;

public class BasePresenter<M extends IModel, V> implements IPresenter {

    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        onStart();
    }

    public BasePresenter() {
        onStart();
    }

    /** Hook run once the presenter is constructed; subclasses override it to start work. */
    @Override
    public void onStart() {
    }

    /** Releases the model and drops both references, so late callbacks cannot reach a dead view. */
    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
        mRootView = null;
    }
}
