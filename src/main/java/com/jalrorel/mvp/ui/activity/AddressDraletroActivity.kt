/*
 * Shows the user's saved address in read-only fields and copies it into the locally stored user.
 * onResume asks the presenter to load addresses, so the screen refreshes each time it returns from
 * EditAddressDraletroActivity. The presenter answers through showUserProfiles or the status
 * callbacks. Province, city and district live in fields so that the loaded data and the area
 * picker can both set them, and saveAddressLocally then stores them. initView creates the
 * ProcessDialog that showLoading and hideLoading use.
 */
package com.jalrorel.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.AreaPicker
import app.util.UiHelper
import app.db.repo.UserRepository
import app.di.component.AddressComponent
import app.contract.UserView
import app.ui.dialog.ProcessDialog
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.User
import com.jalrorel.di.module.AddressModule
import com.jalrorel.mvp.model.entity.ItemProvince
import com.jalrorel.mvp.presenter.EditAddressPresenter
import kotlinx.android.synthetic.main.activity_address_layout.*

class AddressDraletroActivity : BaseActivity<EditAddressPresenter>(),
    UserView {

    private val provinces = ArrayList<ItemProvince>()
    private val cities = ArrayList<List<String>>()
    private val districts: List<List<List<String>>> = ArrayList()
    // These fields hold the current region parts. They start empty, are set by showUserProfiles or
    // onAreaSelected, and are read by saveAddressLocally.
    private var province = ""
    private var city = ""
    private var district = ""
    // Created in initView. If showLoading or hideLoading runs before that, Kotlin throws
    // UninitializedPropertyAccessException.
    private lateinit var processDialog: ProcessDialog

    override fun onUserUnselected() {
        c_2.b("修改地址失败")
    }

    override fun onUserProfileSaved() {
        c_2.b("获取地址失败")
    }

    // On this callback the code shows a save-success message, writes the values currently on
    // screen into the local user, and closes the screen.
    override fun onUserProfileFailed() {
        c_2.b("保存成功")
        saveAddressLocally()
        finish()

    }

    override fun showUserProfiles(userOnLines: List<User>) {
        // Only the first User is used. An empty list leaves the views as the layout first defines
        // them.
        if (userOnLines.isNotEmpty()) {
            val user = userOnLines[0]
            edit_address_no_image.visibility = View.GONE
            edit_address_no_text.visibility = View.GONE
            // Switches the button label and title to the display state for an existing address.
            edit_address_save_btn.text = "编辑"
            edit_address_title.text = "我的地址"
            edit_address_layout.visibility = View.VISIBLE
            edit_address_receive_name.text = user.realName
            edit_address_phone_number.text = user.mobile
            edit_address_details_address.text = user.detail
            province = user.province
            city = user.city
            district = user.district
            edit_address_area.text = province + city + district
            // The fields are read-only here. Changes are made on EditAddressDraletroActivity, opened
            // by the save button.
            edit_address_receive_name.isEnabled = false
            edit_address_phone_number.isEnabled = false
            edit_address_details_address.isEnabled = false
            edit_address_area.isEnabled = false

            // Copies the loaded address into the repository's user. Note that the loaded mobile
            // field is stored as mobileAdr.
            val userDataManager = UserRepository.getInstance()
            val user1 = userDataManager.user
            user1.province = user.province
            user1.city = user.city
            user1.district = user.district
            user1.realName = user.realName
            user1.mobileAdr = user.mobile
            user1.detail = user.detail
            UserRepository.getInstance().save(user1)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        val builder = AddressComponent.builder()
        builder.appComponent(appComponent)
        builder.addressModule(AddressModule(this))
        builder.build().injectAddress(this)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun showLoading() {
        processDialog.show()
    }

    override fun hideLoading() {
        processDialog.dismiss()
    }

    override fun initData(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        UiHelper(this).setLightStatusBar(true)
        // Creating the dialog here, before any showLoading call, is what the lateinit field
        // depends on.
        processDialog = ProcessDialog(this)
        return R.layout.activity_address_layout
    }

    @SuppressLint("SetTextI18n")
    private fun bindClickListeners() {
        edit_address_area.setOnClickListener {
            // The picker opens only when the provinces list has items; otherwise a tap on the area
            // field does nothing.
            if (provinces.isNotEmpty()) {
                AreaPicker.showPicker(
                    this@AddressDraletroActivity,
                    provinces,
                    cities,
                    districts,
                    window.decorView.findViewById(android.R.id.content),
                    object : AreaPicker.AreaSelectedListener {
                        override fun onAreaSelected(
                            province: String,
                            city: String,
                            district: String
                        ) {
                            this@AddressDraletroActivity.province = province
                            this@AddressDraletroActivity.city = city
                            this@AddressDraletroActivity.district = district
                            // Joins the parts with no separator. For example, "A", "B" and "C"
                            // display as "ABC".
                            edit_address_area.text = province + city + district
                        }
                    })
            }
        }
        edit_address_save_btn.setOnClickListener {
            openEditAddress()

        }

        edit_address_back_btn.setOnClickListener { finish() }
    }

    private fun openEditAddress() {
        startActivity(Intent(this, EditAddressDraletroActivity::class.java))
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including after returning from the edit screen, so changes made
        // there appear here.
        mPresenter?.loadAddresses()
    }

    // Reads the name, phone and detail from the text views and the region from the three fields,
    // then saves them through UserRepository.
    private fun saveAddressLocally() {
        val userDataManager = UserRepository.getInstance()
        val user = userDataManager.user
        val receiveName = edit_address_receive_name.text.toString()
        val phoneNumber = edit_address_phone_number.text.toString()
        val detailsAddress = edit_address_details_address.text.toString()


        user.let {
            it.province = province
            it.city = city
            it.district = district
            it.realName = receiveName
            it.mobileAdr = phoneNumber
            it.detail = detailsAddress
            UserRepository.getInstance().save(it)
        }
    }

}
