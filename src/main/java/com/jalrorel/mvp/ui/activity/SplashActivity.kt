/*
 * Shows a ViewPager of four SplashFragment pages, built in initData and handed to
 * PagerFragmentAdapter with the support fragment manager, starting on page 0. The public next()
 * moves the pager forward one page from wherever it is. setupActivityComponent is empty, so
 * nothing is injected for this screen.
 */
package com.jalrorel.mvp.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.devicepath.SplashFragment
import app.ui.adapter.PagerFragmentAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<IPresenter>() {
    private var fragments: MutableList<Fragment> = ArrayList()
    private lateinit var mControlPagerAdapter: PagerFragmentAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_splash
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Four pages, indices 0 to 3 inclusive, each built by SplashFragment.newInstance from its
        // index.
        for (i in 0..3) {
            fragments.add(SplashFragment.newInstance(i))
        }
        mControlPagerAdapter = PagerFragmentAdapter(supportFragmentManager, fragments)
        vp_splash.setAdapter(mControlPagerAdapter)
        vp_splash.setCurrentItem(0)
    }

    fun next() {
        // Works from the current item, so repeated calls step through 0, 1, 2, 3 in turn.
        var currentItem = vp_splash.currentItem + 1
        vp_splash.setCurrentItem(currentItem)
    }
}
