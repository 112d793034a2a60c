// Stand-in for MVPArms (not served): a presenter as its screen sees it.
package com.jess.arms.mvp;

public interface IPresenter {

    void onStart();

    void onDestroy();
}
