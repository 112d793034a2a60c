// Stand-in for MVPArms (not served): an Application that hands out the app-wide component.
package com.jess.arms.base;

import com.jess.arms.di.component.AppComponent;

public interface App {

    AppComponent getAppComponent();
}
