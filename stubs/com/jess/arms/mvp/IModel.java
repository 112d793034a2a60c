// Stand-in for MVPArms (not served): the data side of a screen's presenter.
package com.jess.arms.mvp;

public interface IModel {

    void onDestroy();
}
