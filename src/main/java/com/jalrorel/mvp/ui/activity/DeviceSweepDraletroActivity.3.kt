package com.jalrorel.mvp.ui.activity

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.contract.DeviceMapOverlayView
import app.ui.dialog.BackDialog
import app.ui.dialog.CountDownDialog
import app.ui.dialog.MessageDialog
import app.ui.dialog.ModeSelectPopup
import app.ui.dialog.ModeSelectWidePopup
import cn.pelnovik.veniimqtt.entity.ClearZoneEntity
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.blankj.utilcode.util.ToastUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.LoadImageView
import com.jalrorel.mvp.ui.widget.MarkSizeView
import kotlinx.android.synthetic.main.activity_device_sweep.*
import lib.mqtt.client.callback.MessageListener

class DeviceSweepDraletroActivity : DeviceSweepActivity<DeviceSweepPresenter>(), DeviceMapOverlayView,
    MessageListener {
    private var mapEntity: MapEntity? = null

    private lateinit var mDeviceInfo: Device
    
    private var controlsLocked = false
    private var syncErrorWaitDialog: CountDownDialog? = null
    private var backDialog: BackDialog? = null

    // Animations
    private var batteryAnimation: YoYo.YoYoString? = null
    private var devicePulseAnimation: YoYo.YoYoString? = null

    
    private var currentRegion: Int = 0
    private var editingZoneId: Int = -1
    private var selectedIndex: Int = -1

    private var cleanMode = 1
    private var cleanLevel = 1

    companion object {
        /**
         * Kept in the companion object, so one value is shared by every instance of this activity
         * and survives recreating it.
         */
        private var lastTimestamp: Long = 0
    }

    /**
     * Each helper only attaches listeners, so calling this more than once replaces the earlier
     * handlers rather than stacking them.
     */
    private fun bindClickListeners() {



        initControlClickListeners()

        bindZoneAndSweepControls()

        regionSetControl()


        subfunction()

        binData()

    }

    private fun binData(){
        second_strength_mode_layout.setOnClickListener {
            val strengthImage = second_func_strength_mode_image

            // Taps are ignored while the image is still loading, so a second popup and command
            // cannot start while the previous one is pending.
            if (strengthImage.isLoading()) {
                return@setOnClickListener
            }

            val devices: MutableList<DeviceMap> = ArrayList()
            for (i in 1..4) {
                val device = DeviceMap()
                when (i) {
                    1 -> run {
                        device.maps_id = R.mipmap.sweep_strength_1_icon
                        device.maps_name = getString(R.string.clean_strength_type1)
                    }
                    2 -> run {
                        device.maps_id = R.mipmap.sweep_strength_2_icon
                        device.maps_name = getString(R.string.clean_strength_type2)
                    }
                    3 -> run {
                        device.maps_id = R.mipmap.sweep_strength_3_icon
                        device.maps_name = getString(R.string.clean_strength_type3)
                    }
                    4 -> run {
                        device.maps_id = R.mipmap.sweep_strength_4_icon
                        device.maps_name = getString(R.string.clean_strength_type4)
                    }
                }
                devices.add(device)
            }
            val popup = ModeSelectWidePopup(this@DeviceSweepDraletroActivity, devices)
            popup.setListener(object : ModeSelectWidePopup.OnDeviceSelectListener {
                override fun onDeviceSelected(i: Int) {
                    popup.dismiss()


                    strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                        override fun onLoadStart() {

                            // The popup index i starts at 0 but cleanMode starts at 1, so picking
                            // the third row (i = 2) stores 3. Picking the current mode again keeps
                            // cleanMode and calls applyStatusFlag with false. Any other choice
                            // first updates cleanMode, then calls it with true.
                            if (cleanMode == i+1) {
                                applyStatusFlag(cleanMode, false)
                            } else {
                                cleanMode = i+1
                                applyStatusFlag(cleanMode, true)
                            }
                        }
                    })

                }
            })
            popup.showAtAnchor(second_mop_layout)
        }
    }

    private fun subfunction(){

        second_mop_layout.setOnClickListener {

            val strengthImage = second_func_mop_image

            // Same guard as the strength popup: no new selection while the previous one is still
            // loading.
            if (strengthImage.isLoading()) {
                return@setOnClickListener
            }

            val devices: MutableList<DeviceMap> = ArrayList()
            for (i in 1..3) {
                val device = DeviceMap()
                when (i) {
                    1 -> run {
                        device.maps_id = R.mipmap.clear_mop_icon
                        device.maps_name = getString(R.string.clean_type3)
                    }
                    2 -> run {
                        device.maps_id = R.mipmap.only_mop_icon
                        device.maps_name = getString(R.string.clean_type1)
                    }
                    3 -> run {
                        device.maps_id = R.mipmap.only_clear_icon
                        device.maps_name = getString(R.string.clean_type2)
                    }
                }
                devices.add(device)
            }
            val popup = ModeSelectPopup(this@DeviceSweepDraletroActivity, devices)
            popup.setListener(object : ModeSelectPopup.OnDeviceSelectListener {
                override fun onDeviceSelected(i: Int) {
                    popup.dismiss()
                    // Popup rows follow the list built above: row 0 maps to cleanLevel 3, row 1 to
                    // 1 and row 2 to 2. Any other index falls back to 3. Reordering that list
                    // means remapping these branches.
                    when (i) {
                        0 -> {
                            var cleanType = 3
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    // Same rule as the strength popup: re-picking the current
                                    // level sends it with false, and a new level is stored before
                                    // being sent with true.
                                    if (cleanLevel == cleanType) {
                                        applyCleanType(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        applyCleanType(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        1 -> {
                            var cleanType = 1

                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        applyCleanType(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        applyCleanType(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        2 -> {
                            var cleanType = 2
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        applyCleanType(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        applyCleanType(cleanLevel, true)
                                    }
                                }
                            })
                        }
                        else -> {
                            var cleanType = 3
                            strengthImage.startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    if (cleanLevel == cleanType) {
                                        applyCleanType(cleanLevel, false)
                                    } else {
                                        cleanLevel = cleanType
                                        applyCleanType(cleanLevel, true)
                                    }
                                }
                            })
                        }
                    }
                }
            })
            popup.showAtAnchor(second_mop_layout)
        }
    }

    private fun setupMapNavigation() {
        second_local_layout.setOnClickListener {
            // Location sweep needs a loaded map. Without one only a toast is shown. If a location
            // sweep is already running, the tap does nothing.
            if (control_map_map_view.hasMap()) {
                if (!isLocationSweepRunning()) {
                    requestSweepStart()
                }
            } else {
                ToastUtils.b(getString(R.string.load_map))
            }
        }
        control_location_sweep_exit.setOnClickListener {
            // The action runs in onStart, as the 500 ms animation begins, so it does not wait for
            // the animation to finish.
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        forwardToX()
                    }
                }).playOn(start_location_sweep_exit_image)

        }
        add_location_sweep_control_start.setOnClickListener {
            start_location_sweep_image.startLoading(object : LoadImageView.OnLoadStartListener {
                override fun onLoadStart() {
                    startLocationSweep()
                }
            })
        }
        creat_new_regin.setOnClickListener {
            var count = 0
            // Only zones whose id is above 110 count toward the cap. With ten or more, no new zone
            // is started.
            for (i in  control_map_map_view.clearZoneRect){
                if (i.id > 110){
                    count++
                }
            }
            if (count >= 10){
                ToastUtils.b(getString(R.string.max_areas))
                return@setOnClickListener
            }
            // The new empty zone must become selectedZone before refreshControls. onRegionChanged
            // later copies cleanType and workNoisy from it.
            selectedZone = ClearZoneEntity()
            refreshControls()

            layout_mode(true)

            mark_size.isEnabled = true
            mark_size.showRegion(RectF(mark_size.defaultZone), 0)
        }

        cancle_zone.setOnClickListener {

            layout_mode(false )

            // Only a zone with a positive id is on the map and needs removing. Editing is then
            // reset to id 0 and the map redrawn so the removed outline disappears.
            if (selectedZone.id > 0){
                control_map_map_view.removeZone(selectedZone.id)
                control_map_map_view.setEditeId(0)
                control_map_map_view.requestRedraw()
            }

            mark_size.reset()
            mark_size.isEnabled = false
        }
        control_region_exit.setOnClickListener {
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        closeRegionPanel()
                    }
                }).playOn(start_region_exit_image)
        }

        second_area_layout.setOnClickListener {
            // Region sweep follows the same rule: it needs a map and is skipped while a region
            // sweep is running.
            if (control_map_map_view.hasMap()) {
                if (!isRegionSweepRunning()) {
                    notifyMapLoaded()

                }
            } else {
                ToastUtils.b(getString(R.string.load_map))
            }
        }

    }

    private fun bindZoneAndSweepControls() {
        control_back_btn.setOnClickListener { onBackPressed() }
        add_region_control_start.setOnClickListener {

            start_region_image.startLoading(object : LoadImageView.OnLoadStartListener {
                override fun onLoadStart() {
                    // There are three paths. While editing with a clean running, the user is asked
                    // first. While editing and idle, the zones are swept. When not editing, only
                    // the region count is set.
                    if (isZoneEditing()) {
                        if (isCleanRunning()) {
                            val dialog_ = MessageDialog(this@DeviceSweepDraletroActivity)
                            dialog_.show()
                            val title = getString(R.string.stop_clean_title)
                            dialog_.setSubTitleText(title)
                            val ctinue = getString(R.string.text_continue)
                            // The cancel button reads "continue" and the confirm button reads
                            // "stop". The listener below is wired to those labels, not to the
                            // usual cancel and confirm meanings.
                            dialog_.cancelText = ctinue
                            val stop = getString(R.string.text_stop)
                            dialog_.confirmText = stop
                            dialog_.setListener(object : MessageDialog.MessageListener {
                                override fun onConfirm() {
                                    presenter?.sendCommand(intArrayOf(1060))
                                }

                                override fun onCancel() {
                                    onStopConfirmed()
                                }
                            })
                        } else {
                            val radio1: CheckBox = regin_count_radio_group_1
                            // The count is 1 when the first checkbox is checked and 2 in every
                            // other case, including when neither is checked.
                            val region_num = if (radio1.isChecked) 1 else 2
                            // Zones are sent to sweep before editing is cancelled. Reversing the
                            // two would sweep after the edit state is already cleared.
                            control_map_map_view.sweepZones(mDeviceInfo, taskId, region_num, true)
                            control_map_map_view.cancelEditing()
                        }
                    } else {
                        val radio1: CheckBox = regin_count_radio_group_1
                        val region_num = if (radio1.isChecked) 1 else 2
                        setRegionCount(region_num, false)
                    }
                }
            })

        }
        select_regin.setOnClickListener {
            val intent = Intent(this, ZoneSelectNoAllDraletroActivity::class.java)
            intent.putExtra("extra_device_id", mDeviceInfo.id)
            startActivityForResult(intent, requestCode)
        }
        control_settings_btn.setOnClickListener {
            val intent = Intent(this@DeviceSweepDraletroActivity, CustomSettingsDraletroActivity::class.java)
            intent.putExtra("extra_device_id", mDeviceInfo.id)
            startActivity(intent)
        }

        control_map_location_btn.setOnClickListener {
            YoYo.with(Techniques.Landing)
                .duration(500)
                .onStart(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        presenter?.sendCommand(intArrayOf(1602))
                    }
                }).playOn(control_map_location_btn)
        }

        // The zone toggle starts hidden. Once shown, checking it displays zones and flips its own
        // label, and a redraw is requested each time.
        open_zone.visibility = View.GONE
        open_zone.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            open_zone.setText(if (isChecked) getString(R.string.zone_gone) else getString(R.string.zone_visibility))
            control_map_map_view.setShowZones(isChecked)
            control_map_map_view.requestRedraw()
        }
        setupRadioListeners()
        control_maps_btn.setOnClickListener { // 地图列表操作
            openMapsPicker()

        }
        setupMapNavigation()
    }

    private fun regionSetControl() {
        mark_size.setmOnClickListener( object :   MarkSizeView.OnRegionListener{
            override fun onCanvasTouch(event: MotionEvent?) {
                // The map view handles these forwarded touches as zone edits only while
                // canEditeZone is set, so the flag is raised before every forward.
                control_map_map_view.canEditeZone = true
                control_map_map_view.onTouchEvent(event)
            }

            override fun onRegionChanged(rect: Rect?, id: Int, tag: String) {
                // Both region callbacks leave the editing layout first. The first then stores the
                // edited rectangle as a zone; the second resets the marker and clears the map's
                // edit id.
                layout_mode(false)

                var clearZonePosition = control_map_map_view.rectToPosition(rect)

                var  clearZoneEntity = ClearZoneEntity()
                // The vertices go leftTop, rightTop, rightBottom, leftBottom, walking the
                // rectangle's corners in order. Keep this sequence so consecutive vertices stay
                // adjacent corners.
                clearZoneEntity.vertexs =  listOf(clearZonePosition.leftTop,clearZonePosition.rightTop,clearZonePosition.rightBottom ,clearZonePosition.leftBottom )

                clearZoneEntity.cleanType = selectedZone.cleanType
                clearZoneEntity.workNoisy = selectedZone.workNoisy
                clearZoneEntity.id = id
                clearZoneEntity.tag = tag
                addClearZone(clearZoneEntity)
            }

            override fun onRegionAction(action: Int) {
                layout_mode(false)

                mark_size.reset()
                mark_size.isEnabled = false

                control_map_map_view.setEditeId(0)
                control_map_map_view.requestRedraw()
            }
        })
    }



    private fun checkDeviceIdle() {
        // The lock dialog appears for every value other than exactly 1, including 0 and any
        // unexpected value.
        if (mDeviceInfo.isDeviceWork != 1) {
            showLockByLocationDialog()
        }
    }

}
