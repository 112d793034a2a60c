package com.jalrorel.mvp.ui.activity

import android.os.Handler
import android.widget.RelativeLayout
import android.widget.TextView
import app.res.ResourceIds
import app.device.DeviceManager
import app.contract.DeviceMapOverlayView
import app.ui.dialog.ConfirmCancelDialog
import app.ui.dialog.CountDownDialog
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.jalrorel.R
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.DevicePosition
import com.jalrorel.mvp.presenter.DeviceSweepPresenter
import com.jalrorel.mvp.ui.widget.LoadImageView
import app.mqtt.MessageListener

class DeviceSweepDraletroActivity : BaseActivity<DeviceSweepPresenter>(), DeviceMapOverlayView, MessageListener {
    private lateinit var mDeviceInfo: Device
    private lateinit var mSyncErrorWaitDialog: CountDownDialog

    private var cleanPending: Boolean = false
    private var cleanMode: Int = 1
    private var cleanLevel: Int = 1

    private val requestCode = 0

    private var handler: Handler? = null

    private fun initControlClickListeners() {
        // Each control reacts only while the images of the other two controls are not in load state 0
        findViewById<RelativeLayout>(ResourceIds.control_start_sweep).setOnClickListener {
            if (findViewById<LoadImageView>(ResourceIds.start_wash_image).loadState != 0
                && findViewById<LoadImageView>(ResourceIds.start_charge_image).loadState != 0
            ) {
                // Outside a region sweep a tap always sends 1020; inside one, the command depends
                // on whether a sweep is running or the device is dormant.
                if (isRegionSweepActive) {
                    if (isSweepInProgress) {
                        findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                            .startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    // Commands are sent from onLoadStart, so each one goes out
                                    // only after its image has entered the loading state.
                                    presenter?.sendCommand(intArrayOf(1060))
                                }
                            })
                    } else if (isDormancyMode) {
                        // The dialog is shown first and its texts are set afterwards. Cancel is
                        // labelled "restart" and sends 1020, the same command a tap sends outside
                        // a region sweep. Confirm ("continue") sends 1070, like the non-dormant
                        // path.
                        val confirmDialog = ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                            show()
                            this.subTitleText = getString(R.string.DORMANCY_WORKING)
                            this.cancelText = getString(R.string.restart)
                            this.confirmText = getString(R.string.text_continue)
                        }
                        confirmDialog.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                            override fun onConfirm() {
                                findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(intArrayOf(1070))
                                        }
                                    })

                            }

                            override fun onCancel() {
                                findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(intArrayOf(1020))
                                        }
                                    })
                            }
                        })
                    } else {
                        findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                            .startLoading(object : LoadImageView.OnLoadStartListener {
                                override fun onLoadStart() {
                                    presenter?.sendCommand(intArrayOf(1070))
                                }
                            })
                    }
                } else {
                    findViewById<LoadImageView>(ResourceIds.start_sweep_image)
                        .startLoading(object : LoadImageView.OnLoadStartListener {
                            override fun onLoadStart() {
                                presenter?.sendCommand(intArrayOf(1020))
                            }
                        })
                }
            }
        }

        findViewById<RelativeLayout>(ResourceIds.control_wash).setOnClickListener {
            // Unlike the start-sweep control, wash and charge are also ignored while isBusy is
            // set.
            if (!isBusy)
                if (findViewById<LoadImageView>(ResourceIds.start_sweep_image).loadState != 0
                    && findViewById<LoadImageView>(ResourceIds.start_charge_image).loadState != 0
                ) {
                    ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                        show()
                        this.subTitleText = getString(R.string.wash_click_check)
                    }.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            // While charging, confirming wash sends 1060 straight away without
                            // starting the wash image's loading. Otherwise 1410 is sent once that
                            // image starts loading.
                            if (isCharging) {
                                presenter?.sendCommand(intArrayOf(1060))
                            } else {
                                findViewById<LoadImageView>(ResourceIds.start_wash_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(intArrayOf(1410))
                                        }
                                    })
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                }
        }

        findViewById<RelativeLayout>(ResourceIds.control_charge).setOnClickListener {
            if (!isBusy)
                if (findViewById<LoadImageView>(ResourceIds.start_wash_image).loadState != 0
                    && findViewById<LoadImageView>(ResourceIds.start_sweep_image).loadState != 0) {
                    ConfirmCancelDialog(this@DeviceSweepDraletroActivity).apply {
                        show()
                        // The subtitle reflects isCharging at the moment the dialog opens, not
                        // when it is confirmed.
                        this.subTitleText = if (isCharging) {
                            getString(R.string.charge_check)
                        } else {
                            getString(R.string.chare_click_check)
                        }
                    }.setListener(object : ConfirmCancelDialog.ConfirmCancelListener {
                        override fun onConfirm() {
                            // During a location sweep, confirming charge sends 1060 directly.
                            // Otherwise 1050 follows the charge image's loading start.
                            if (isLocationSweepActive) {
                                presenter?.sendCommand(intArrayOf(1060))
                            } else {
                                findViewById<LoadImageView>(ResourceIds.start_charge_image)
                                    .startLoading(object : LoadImageView.OnLoadStartListener {
                                        override fun onLoadStart() {
                                            presenter?.sendCommand(intArrayOf(1050))
                                        }
                                    })
                            }
                        }

                        override fun onCancel() {

                        }
                    })
                }
        }
    }

    private var mapEntity: MapEntity? = null

    private var devicePosition: DevicePosition? = null

    private fun loadDevice() {
        // The device id comes from the "extra_device_id" extra, 0 when absent, and is kept in
        // sweepTime before being used for the device lookup.
        sweepTime = intent.getLongExtra("extra_device_id", 0L)
        // mDeviceInfo is lateinit, so this method must run before anything reads it; it is
        // assigned before loadMap() and setDevice() use it.
        mDeviceInfo = (DeviceManager.getDevice(sweepTime))
        findViewById<TextView>(ResourceIds.control_device_status).text = getString(R.string.load_map)
        loadMap()
        presenter?.setDevice(mDeviceInfo)
    }

    private fun initSyncErrorDialog() {
        // mSyncErrorWaitDialog is lateinit, so this must run before the dialog is shown or
        // configured anywhere else.
        mSyncErrorWaitDialog = CountDownDialog(this)
        mSyncErrorWaitDialog.setAutoDismiss(false)
        // Cancelling the countdown dialog hands control to handleSyncErrorWait().
        mSyncErrorWaitDialog.setListener(object : CountDownDialog.CancelListener {
            override fun onCancel() {
                handleSyncErrorWait()
            }
        })
        mSyncErrorWaitDialog.setCanceledOnTouchOutside(true)
    }
}
