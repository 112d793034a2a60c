/*
 * Collects a Wi-Fi name and password for the next network-configuration screen,
 * WifiSearchDraletroActivity. initData creates the WifiHelper and, when the repository holds saved
 * networks, a dropdown popup. onResume then fills both fields from the current SSID and its stored
 * password. The Next button runs validatePassword and then validateWifiName. On success it writes
 * the credentials to PreferenceStore under "config_wifi_data" and to WifiRepository, then moves
 * on. wifiHelper, wifiPopup and dropdownShowing are shared between listeners, and code that uses
 * wifiHelper reaches it through safe calls while it is still null.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.db.repo.WifiRepository
import app.log.Logger
import app.storage.prefs.PreferenceStore
import app.ui.adapter.WifiListAdapter2
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.WifiListPopup
import app.util.PermissionHelper
import app.util.UiHelper
import app.wifi.WifiHelper
import cn.pelnovik.veniiconfignet.entity.WifiConfigEntity
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.DBWifi

class WifiInputDraletroActivity : BaseActivity<IPresenter>(), View.OnFocusChangeListener {
    private var wifiHelper: WifiHelper? = null
    /**
     * Flipped only by the eye icon, and only while the password field has text; it picks which
     * password input type is applied.
     */
    private var passwordVisible = false
    /**
     * Mirrors whether the popup was opened by the select_wifi button. Only that button or picking
     * a network from the list sets it back to false.
     */
    private var dropdownShowing = false
    /**
     * Stays null when the repository has no saved networks, and then the select_wifi button does
     * nothing.
     */
    private var wifiPopup: WifiListPopup? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_wifi_info_layout
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
    /**
     * An empty password is rejected unless the helper reports the typed network as open. If
     * wifiHelper is null, the safe call yields null, which is not WIFICIPHER_NOPASS, so an empty
     * password is still rejected.
     */
    private fun validatePassword(): Boolean {
        val wifiName = findViewById<EditText>(R.id.add_device_wifi_name_edit).text.toString()
        val password = findViewById<EditText>(R.id.add_device_password_edit).text.toString()

        if (wifiHelper?.getSecurityType(wifiName) != WifiHelper.WifiCipher.WIFICIPHER_NOPASS && TextUtils.isEmpty(password)) {
            c_2.b(getString(R.string.password_empty))
            return false
        }

        return true
    }

    /**
     * Checks that a Wi-Fi name is entered and, when scan results exist,
     * that the network is found on the 2.4 GHz band.
     *
     * @return true if the name can be used
     */
    private fun validateWifiName(): Boolean {
        val wifiName = findViewById<EditText>(R.id.add_device_wifi_name_edit).text.toString()
        if (TextUtils.isEmpty(wifiName)) {
            UiHelper.shakeView(findViewById(R.id.add_device_wifi_name_error_hint))
            findViewById<TextView>(R.id.add_device_wifi_name_error_hint).text =
                getString(R.string.wifi_input_name_empty_hint)
            return false
        }

        // Null when wifiHelper or its manager is null; a null or empty list skips the band check,
        // and the name is accepted.
        val wifiList = wifiHelper?.wifiManager?.scanResults
        // 0: not found, 1: found on 2.4 GHz, 2: found only on 5 GHz
        var band = 0
        if (wifiList != null && wifiList.isNotEmpty()) {
            for (scanResult in wifiList) {
                Logger.error(
                    "ssid is " + scanResult.SSID + " type is " + scanResult.frequency + " ,BSSID is " + scanResult.BSSID
                )
                if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID == wifiName) {
                    // Frequencies are in MHz. An entry at 2437 sets band 1 and stops the loop. An
                    // entry at 5180 sets band 2 only if nothing matched yet, and the loop keeps
                    // looking, so a router that broadcasts the same SSID on both bands still ends
                    // as band 1.
                    if (scanResult.frequency < 3000) {
                        band = 1
                        break
                    } else if (band == 0 && scanResult.frequency > 4900) {
                        band = 2
                    }
                }
            }

            // The dialog only informs the user. Returning false keeps them on this screen with the
            // name unchanged.
            if (band == 0) {
                val dialog = ConfirmCancelDialog(this)
                dialog.show()
                dialog.setTitleText(getString(R.string.dialog_tips))
                dialog.setSubTitleText(getString(R.string.wifi_nofound))
                dialog.setConfirmText(getString(R.string.wifi_rescan))
                dialog.setCancelText(getString(R.string.text_exit))
                dialog.setListener(NotFoundDialogCallback())
                return false
            } else if (band == 2) {
                val dialog = ConfirmCancelDialog(this)
                dialog.show()
                dialog.setTitleText(getString(R.string.dialog_tips))
                dialog.setSubTitleText(getString(R.string.wifi_cannot_5G))
                dialog.setListener(Wifi5GDialogCallback())
                return false
            }
        }

        return true
    }

    // UI Listeners
    private fun setupListeners() {
        // Both fields share onFocusChange, which hides their hints while focused.
        findViewById<EditText>(R.id.add_device_wifi_name_edit).onFocusChangeListener = this
        findViewById<EditText>(R.id.add_device_password_edit).onFocusChangeListener = this

        // Clear the error hint once a Wi-Fi name is entered
        UiHelper.addTextChangeListener(findViewById(R.id.add_device_wifi_name_edit), object : UiHelper.TextChangeListener {
            override fun onInput(input: String?) {
                if (!TextUtils.isEmpty(input)) {
                    findViewById<TextView>(R.id.add_device_wifi_name_error_hint).text = ""
                }
            }
        })
        findViewById<ImageView>(R.id.add_device_back).setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {UiHelper(this@WifiInputDraletroActivity).showQuitNetDialog() } })

            // && short-circuits, so the name checks and their dialogs run only after the password
            // check passes.
            findViewById<TextView>(R.id.search_next_btn).setOnClickListener(object :
            View.OnClickListener {
                override fun onClick(v: View?) {
                    if (validatePassword() && validateWifiName()) {
                        val wifiName =
                            findViewById<EditText>(R.id.add_device_wifi_name_edit).text
                                .toString()
                        val password =
                            findViewById<EditText>(R.id.add_device_password_edit).text
                                .toString()

                        // Save Wi-Fi credentials to PreferenceStore
                        val wifiConfig = PreferenceStore.get(
                            "config_wifi_data",
                            WifiConfigEntity()
                        )
                        wifiConfig.ssid = wifiName
                        wifiConfig.password = password
                        PreferenceStore.put("config_wifi_data", wifiConfig)

                        // Save Wi-Fi credentials to the database
                        val dbWifi = DBWifi(wifiName, password, System.currentTimeMillis())
                        WifiRepository.getInstance().saveWifi(dbWifi)

                        // Start the next activity
                        this@WifiInputDraletroActivity.startActivity(
                            Intent(
                                this@WifiInputDraletroActivity,
                                WifiSearchDraletroActivity::class.java
                            )
                        )
                        // Finishing removes this screen from the back stack, so going back from
                        // the search screen does not return here.
                        finish()
                    }
                }
            })

        findViewById<ImageView>(R.id.add_device_wifi_password_unfold).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editText = findViewById<EditText>(R.id.add_device_password_edit)

                // Taps on an empty field are ignored, so the visibility flag only changes when
                // there is something to show.
                if (editText.text.isNotEmpty()) {
                    // Toggle password visibility
                    passwordVisible = !passwordVisible

                    // Adjust the input type based on visibility
                    editText.inputType = if (passwordVisible) {
                        // The class and variation flags must be combined; a variation alone does
                        // not give a text input type.
                        android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or
                                android.text.InputType.TYPE_CLASS_TEXT
                    } else {
                        android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD or
                                android.text.InputType.TYPE_CLASS_TEXT
                    }

                    // Update the visibility icon
                    findViewById<ImageView>(R.id.add_device_wifi_password_unfold)
                        .setImageResource(R.mipmap.add_icon_eye)

                    // Move the cursor to the end of the text
                    editText.setSelection(editText.text.length)
                }
            }
        })

        findViewById<ImageView>(R.id.add_device_help).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                UiHelper(this@WifiInputDraletroActivity).showQuitNetDialog()
            }
        })
        findViewById<TextView>(R.id.hint).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The hint text opens the app's permission settings, where the user can grant
                // whatever the SSID lookup needs.
                PermissionHelper(this@WifiInputDraletroActivity).openPermissionSettings()
            }
        })
        findViewById<ImageView>(R.id.select_wifi).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (wifiPopup == null) {
                    return
                }

                // Toggle the dropdown visibility
                if (!dropdownShowing) {
                    val currentWifi = findViewById<EditText>(R.id.add_device_wifi_name_edit)
                        .text.toString()
                    // Opens the list anchored under the Wi-Fi name layout with zero offsets,
                    // passing the typed name to showForWifi.
                    wifiPopup
                        ?.showForWifi(
                            currentWifi,
                            findViewById(R.id.add_device_wifi_layout),
                            0,
                            0
                        )
                    findViewById<ImageView>(R.id.select_wifi).rotation = 180f // Rotate to
                    // indicate dropdown open
                    dropdownShowing = true
                } else {
                    wifiPopup?.dismiss()
                    findViewById<ImageView>(R.id.select_wifi).rotation = 0f // Reset icon
                    dropdownShowing = false
                }
            }
        })
    }

    /**
     * super is not called, so Back never closes the screen directly; the quit dialog decides.
     */
    override fun onBackPressed() {
        UiHelper(this).showQuitNetDialog()
    }

    /**
     * On a press outside the focused EditText, the keyboard is hidden. The event is consumed only
     * when hideKeyboard reports success; otherwise normal dispatch goes on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (UiHelper.isTouchOutsideEditText(v, ev)) {
                val uiHelper = UiHelper(this)
                if (uiHelper.hideKeyboard(v?.windowToken)) {
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The helper and popup must exist before the listeners, since the select_wifi and Next
     * handlers read wifiPopup and wifiHelper.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setupWifiHelper()
        setupListeners()
    }

    private fun setupWifiHelper() {
        // The application context is used to obtain the WifiManager, so the system service is not
        // tied to this activity instance.
        val wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        this.wifiHelper = WifiHelper(wifiManager)
        // Fetch Wi-Fi list from repository
        val wifiList = WifiRepository.getInstance().getAllWifi()
        if (wifiList.isNotEmpty()) {
            // Initialize the popup with the fetched Wi-Fi list
            val adapter: WifiListAdapter2.OnWifiClickListener = object :
                WifiListAdapter2.OnWifiClickListener {
                // Picking a network fills both fields and resets the arrow and the flag, keeping
                // them in step with the closed list.
                override fun onWifiClick(wifi: DBWifi?) {
                    if (wifi != null) {
                        // Set SSID and password fields based on selected Wi-Fi
                        findViewById<EditText>(R.id.add_device_wifi_name_edit)
                            .setText(wifi.name)
                        findViewById<EditText>(R.id.add_device_password_edit)
                            .setText(wifi.passWord)
                        // Reset dropdown state and arrow icon
                        findViewById<ImageView>(R.id.select_wifi).rotation = 0f
                        dropdownShowing = false
                    }
                }
            }
            wifiPopup = WifiListPopup(this, wifiList, adapter)
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so any edits the user typed are replaced by the current SSID and
        // the password the repository holds for it.
        val wifiName = wifiHelper?.getSsid(this)
        findViewById<EditText>(R.id.add_device_wifi_name_edit).setText(wifiName)
        val password: String?
        password = WifiRepository.getInstance().getPassword(wifiName)
        findViewById<EditText>(R.id.add_device_password_edit).setText(password)
        // The animated image is loaded again on each resume.
        GlideArms.with(this)
            .asGif()
            .load(R.mipmap.gif_connect_wifi)
            .into(findViewById(R.id.add_device_image))
    }
    /**
     * Only the two input fields are handled; focus changes on other views are ignored.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            R.id.add_device_password_edit -> updateHintVisibility(
                findViewById<EditText>(
                    R.id.add_device_password_edit
                ), hasFocus
            )

            R.id.add_device_wifi_name_edit -> updateHintVisibility(
                findViewById<EditText>(
                    R.id.add_device_wifi_name_edit
                ), hasFocus
            )
        }
    }

    /**
     * On focus the hint is stored in the view's tag and cleared, along with the matching hint or
     * error label. On blur the hint is read back from the tag. A blur therefore relies on an
     * earlier focus having stored the tag; otherwise the hint becomes the text "null".
     */
    private fun updateHintVisibility(editText: EditText, hasFocus: Boolean) {
        if (hasFocus) {
            editText.setTag(editText.hint.toString())
            editText.hint = ""
            if (editText === findViewById<EditText>(R.id.add_device_password_edit)) {
                findViewById<TextView>(R.id.add_device_password_hint).text = ""
            } else {
                findViewById<TextView>(R.id.add_device_wifi_name_error_hint).text =
                    ""
            }
        } else {
            editText.hint = editText.getTag().toString()
        }
    }




    /**
     * Both methods are empty, so either button of the 5 GHz dialog runs no code from this
     * activity.
     */
    class Wifi5GDialogCallback : ConfirmCancelDialog.ConfirmCancelListener {
        override fun onConfirm() {
        }

        override fun onCancel() {
        }
    }

    /**
     * Both methods are empty, so neither button of the not-found dialog runs any code from this
     * activity.
     */
    class NotFoundDialogCallback : ConfirmCancelDialog.ConfirmCancelListener {
        override fun onConfirm() {
        }

        override fun onCancel() {
        }
    }
}
