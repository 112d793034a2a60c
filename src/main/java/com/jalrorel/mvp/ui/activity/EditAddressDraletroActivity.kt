/*
 * Lets the user enter or edit an address made of a name, a phone number, a province/city/district
 * picked from a three-level picker, and a detail line. At start it binds the listeners, parses
 * province.json from the assets into the parallel lists the picker reads, and asks the presenter
 * to load existing addresses. showUserProfiles fills the form from the first loaded entry and only
 * then attaches the text watchers, so later typing enables the save button. Saving validates the
 * fields and sends addressId plus the province, city and district fields to the presenter.
 * onUserProfileFailed copies the values into the repository's user and closes with RESULT_OK.
 */
package com.jalrorel.mvp.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window
import app.util.AppTextUtils
import app.util.AreaPicker
import app.util.AssetReader
import app.util.UiHelper
import app.db.repo.UserRepository
import app.di.component.AddressComponent
import app.contract.UserView
import app.ui.dialog.ProcessDialog
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.User
import com.jalrorel.di.module.AddressModule
import com.jalrorel.mvp.model.entity.ItemProvince
import com.jalrorel.mvp.presenter.EditAddressPresenter
import kotlinx.android.synthetic.main.activity_edit_address_layout.*

class EditAddressDraletroActivity : BaseActivity<EditAddressPresenter>(), UserView, TextWatcher {

    // Replaced in loadProvinces by the parsed asset list, and the picker is refused while it is
    // still empty.
    private var provinces: MutableList<ItemProvince> = ArrayList()
    // Index-aligned with provinces, so cities[i] holds the city names of provinces[i].
    private val cities: MutableList<List<String>> = ArrayList()
    // areas[i][j] holds the district names of city j in province i.
    private val areas: MutableList<List<List<String>>> = ArrayList()
    // Stays empty until showUserProfiles copies it from a loaded entry, and is passed as-is to
    // saveAddress.
    private var addressId = ""
    private var province = ""
    private var city = ""
    private var district = ""

    private lateinit var mProcess: ProcessDialog


    // Checks name, phone, area and detail in that order and stops at the first failure, calling
    // c_2.b on every read that fails; for example, name "A" with an empty phone field returns
    // false at the second branch.
    private val isInputValid: Boolean
        get() {
            val name = edit_address_receive_name.text.toString()
            val phone = edit_address_phone_number.text.toString()
            val address = edit_address_area.text.toString()
            val detail = edit_address_details_address.text.toString()
            return if (name.isEmpty()) {
                c_2.b("请填写完整的资料")
                false
            } else if (!AppTextUtils.isPositiveNumber(phone)) {
                c_2.b("请填写完整的资料")
                false
            } else if (address.isEmpty()) {
                c_2.b("请填写完整的资料")
                false
            } else if (detail.isEmpty()) {
                c_2.b("请填写完整的资料")
                false
            } else {
                true
            }
        }

    // Meant to run once, because buildAddressLists appends to cities and areas while provinces is
    // replaced, so a second call would misalign the indices.
    private fun loadProvinces() {
        val json = AssetReader.readAsset(this, "province.json")
        provinces = JSON.parseArray(json, ItemProvince::class.java)
        buildAddressLists(provinces)
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        edit_address_area.setOnClickListener { openAreaPicker() }
        addr_arrow_right.setOnClickListener { openAreaPicker() }
        edit_address_save_btn.setOnClickListener {
            if (isInputValid) {
                val name = edit_address_receive_name.text.toString()
                val phone = edit_address_phone_number.text.toString()
                val detail = edit_address_details_address.text.toString()
                presenter?.saveAddress(addressId, name, phone, province, city, district, detail)
            }
        }
        edit_address_back_btn.setOnClickListener { onBackPressed() }
    }

    // The callback receives the selected names, stores them in the shared fields and shows them
    // joined with no separator, so "A", "B" and "C" display as "ABC"; a pick also counts as an
    // unsaved change.
    private fun openAreaPicker() {
        if (provinces.size > 0) {
            AreaPicker.showPicker(this, provinces, cities, areas,
                window.decorView.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
            ) { items, options2Items, options3Items ->
                edit_address_save_btn.isEnabled = true
                edit_address_save_btn.setTextColor(resources.getColor(R.color.color_333333))
                province = items
                city = options2Items
                district = options3Items
                edit_address_area.text = province + city + district
            }
        } else {
            c_2.b("同步城市数据中,请稍后再试")
        }
    }

    // Copies the form and the picked region into the repository's current user, putting the phone
    // into mobileAdr, and then persists it.
    private fun saveUserAddress() {
        val manager = UserRepository.getInstance()
        val user = manager.user
        val userName = edit_address_receive_name.text.toString()
        val userMobile = edit_address_phone_number.text.toString()
        val detail = edit_address_details_address.text.toString()
        user.province = province
        user.city = city
        user.district = district
        user.realName = userName
        user.mobileAdr = userMobile
        user.detail = detail
        UserRepository.getInstance().save(user)
    }

    // For a province with two cities where the first has three districts, this appends [c1, c2] to
    // cities and [[d1, d2, d3], [...]] to areas; the parameter and the loop variables shadow the
    // fields, so the fields are reached through this.
    private fun buildAddressLists(provinces: List<ItemProvince>) {
        for (province in provinces) {
            val cityNames: MutableList<String> = ArrayList()
            val areaNames: MutableList<List<String>> = ArrayList()
            val cities = province.nodes
            for (city in cities) {
                val name = city.addressName
                cityNames.add(name)
                val districts = city.nodes
                val districtNames: MutableList<String> = ArrayList()
                for (district in districts) {
                    districtNames.add(district.addressName)
                }
                areaNames.add(districtNames)
            }
            this.cities.add(cityNames)
            this.areas.add(areaNames)
        }
    }

    // Builds the component with an AddressModule bound to this activity and injects into it.
    override fun setupActivityComponent(appComponent: AppComponent) {
        AddressComponent
            .builder()
            .appComponent(appComponent)
            .addressModule(AddressModule(this))
            .build()
            .injectEditAddress(this)
    }

    // mProcess is lateinit, so showLoading or hideLoading before this assignment would throw.
    override fun initView(savedInstanceState: Bundle?): Int {
        UiHelper(this).setLightStatusBar(true)
        mProcess = ProcessDialog(this)
        return R.layout.activity_edit_address_layout
    }

    // Listeners are bound first, then the local region data is read, then the presenter is asked
    // for the stored addresses.
    override fun initData(savedInstanceState: Bundle?) {
        bindListeners()
        loadProvinces()
        presenter?.loadAddresses()
    }

    // Attaches the same watchers that showUserProfiles attaches, so typing after this callback
    // enables saving.
    override fun onUserProfileSaved() {
        c_2.b("获取地址信息失败")
        edit_address_receive_name.addTextChangedListener(this)
        edit_address_phone_number.addTextChangedListener(this)
        edit_address_details_address.addTextChangedListener(this)
    }

    // Writes the form into the local user, reports RESULT_OK to the caller and closes.
    override fun onUserProfileFailed() {
        c_2.b("保存成功")
        saveUserAddress()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onUserUnselected() {
        c_2.b("修改地址失败")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // Any edit enables the button, and nothing here disables it again.
    override fun afterTextChanged(s: Editable?) {
        edit_address_save_btn.isEnabled = true
        edit_address_save_btn.setTextColor(resources.getColor(R.color.color_333333))
    }

    // An enabled save button acts as an unsaved-changes flag, so back shows a confirm dialog
    // instead of leaving.
    override fun onBackPressed() {
        if (edit_address_save_btn.isEnabled) {
            val uiHelper = UiHelper(this)
            uiHelper.showExitConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    // On ACTION_DOWN outside the focused EditText, a successful keyboard hide returns false
    // without dispatching, so that tap only dismisses the keyboard.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = this.currentFocus
                if (UiHelper.isTouchOutsideEditText(v, ev)) {
                    val uiHelper = UiHelper(this)
                    if (uiHelper.hideKeyboard(v?.windowToken)) {
                        return false
                    }
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showLoading() {
        mProcess.show()
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    // Uses only the first entry and mirrors it into the repository user; the watchers are attached
    // after the fields are filled, so filling them does not enable saving, and they are attached
    // even when the list is empty.
    override fun showUserProfiles(userOnLines: List<User>) {
        if (!userOnLines.isEmpty()) {
            val user = userOnLines[0]
            addressId = user.addressId
            edit_address_save_btn.text = "保存"
            edit_address_title.text = "编辑地址"
            edit_address_receive_name.text = Editable.Factory.getInstance().newEditable(user.realName)
            edit_address_phone_number.text = Editable.Factory.getInstance().newEditable(user.mobile)
            edit_address_details_address.text = Editable.Factory.getInstance().newEditable(user.detail)
            province = user.province
            city = user.city
            district = user.district
            edit_address_area.text = Editable.Factory.getInstance().newEditable(province + city + district)
            val manager = UserRepository.getInstance()
            val accountuser = manager.user
            accountuser.setProvince(user.province)
            accountuser.setCity(user.city)
            accountuser.setDistrict(user.district)
            accountuser.setRealName(user.realName)
            accountuser.setMobileAdr(user.mobile)
            accountuser.setDetail(user.detail)
            UserRepository.getInstance().save(accountuser)
        }
        edit_address_receive_name.addTextChangedListener(this)
        edit_address_phone_number.addTextChangedListener(this)
        edit_address_details_address.addTextChangedListener(this)
    }
}
