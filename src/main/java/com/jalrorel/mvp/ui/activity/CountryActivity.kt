/*
 * Shows the country list from the bundled country.json asset, lets the user jump through it by
 * initial letter, and returns the picked country. The list is parsed once and shared by the
 * adapter and the letter listener, so both use the same positions. A selection writes the code to
 * Hawk under COUNTRY_CODE and finishes with RESULT_OK, so the caller reads the code from storage,
 * not from result data.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.orhanobut.hawk.Hawk
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.mvp.model.entity.Country
import com.jalrorel.mvp.ui.widget.LetterListView
import app.util.AssetReader
import app.ui.adapter.CountryAdapter

class CountryActivity : BaseActivity<IPresenter>() {
    private lateinit var adapter: CountryAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {}

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_country

    override fun initData(savedInstanceState: Bundle?) {
        val jsonData = AssetReader.readAsset(this, "country.json")
        val countryBeanList: List<Country> = JSON.parseArray(jsonData, Country::class.java)

        findViewById<ImageView>(R.id.top_bar_back).setOnClickListener {
            finish()
        }

        adapter = CountryAdapter(this, countryBeanList)
        // Kept in a local so the letter listener can read the visible range.
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = manager
            it.adapter = adapter
        }
        adapter.listener = object : CountryAdapter.OnCountrySelectListener {
            override fun onCountrySelected(index: Int, code: Int) {
                Hawk.put("COUNTRY_CODE", code)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        findViewById<LetterListView>(R.id.letter_lv).setOnTouchingLetterChangedListener(object : LetterListView.OnTouchingLetterChangedListener {
            override fun onLetterChanged(s: String) {
                // Scans for the first entry whose enKey starts with the touched letter, compared
                // in upper case; if no entry matches, position stays -1 and the touch is ignored.
                var position = -1
                for (i in countryBeanList.indices) {
                    val letter = countryBeanList[i].enKey.substring(0, 1).toUpperCase()
                    if (s == letter) {
                        position = i
                        break
                    }
                }
                if (position < 0) {
                    return
                }
                val first = manager.findFirstVisibleItemPosition()
                val last = manager.findLastVisibleItemPosition()
                // With items 10 to 20 visible: position 5 is scrolled to directly. Position 15 is
                // child 5 on screen, and scrolling by that child's top moves it to the top edge.
                when {
                    position <= first -> {
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(position)
                    }
                    position <= last -> {
                        val child = findViewById<RecyclerView>(R.id.recycler).getChildAt(position - first)
                        val top = child.top
                        findViewById<RecyclerView>(R.id.recycler).smoothScrollBy(0, top)
                    }
                    else -> {
                        // scrollToPosition only brings a lower item to the bottom edge, so the
                        // visible span is added to lift the wanted item toward the top; position
                        // 30 with span 10 targets 40, clamped to the last index.
                        val target = position + (last - first)
                        val dest = if (target >= countryBeanList.size) countryBeanList.size - 1 else target
                        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(dest)
                    }

                }
            }
        })
    }
}
