/*
 * Shows the remaining life of a robot's five consumables in a two-column grid, lets the user reset
 * each counter and opens shop pages to buy replacements. On start it registers itself as the MQTT
 * listener for the device's MAC and sends command 1504, and onCommand handles the 1504 reply by
 * refilling the list the adapter already holds and refreshing the grid. Item taps reach
 * ItemClickListener: reset asks for confirmation and then sends command 1505, while buy stores
 * product and goods ids in Weex storage and then opens the product page. Adapter positions 0 to 4
 * must mean the same consumable in the item list, both id lists and the reset keys.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds
import app.device.DeviceManager
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.util.RomUtils
import app.ui.adapter.ConsumablesAdapter
import app.ui.dialog.ConfirmCancelDialog
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.Device
import com.jalrorel.mvp.model.entity.ConsumablesEntity
import com.jalrorel.mvp.model.entity.ConsumablesItemEntity
import app.mqtt.MessageListener
import org.apache.weex.WXSDKEngine
import org.apache.weex.appfram.storage.IWXStorageAdapter
import draletro.weex.app.WXPageActivity

class DeviceConsumablesDraletroActivity: BaseActivity<IPresenter>(),MessageListener {
    private lateinit var adapter: ConsumablesAdapter

    private var deviceId: Long = 0

    /**
     * The adapter is built on this exact list object, so onCommand changes it in place and never
     * replaces it; assigning a new list would leave the grid showing stale data.
     */
    private var consumables:MutableList<ConsumablesItemEntity> = mutableListOf()

    override fun setupActivityComponent(appComponent: AppComponent) {

    }
    /**
     * Indexed by adapter position and kept parallel to goodsIds, in the same order as the items
     * built in onCommand: mainBrush, sideBrush, dustBag, hepa, mop.
     */
    private val productIds = arrayListOf(
    "14b500a9ad3745519987d3009101d216",
            "2752e3fed4c040228d079d7119560732",
            "e4f25e44d8ae4ee5921d9d83e7075d6b",
            "5222aa7a10c84cd4ac6ef91b04444d66",
        "2989759a4d14495ebadaa896d516152b"
    )

    private val goodsIds = arrayListOf(
    "675df88120a64d7abf8a59522a7bef66",
            "0f1f7d6f81da4a3bb0aa2c1467ce70c4",
            "a55cdb2b25c54a5c9fad2144bf061d21",
            "4bf28a7b17284efab017c4fdcee7d40d",
        "7de11b41a7d64314a3db96a63e90c951"
    )

    override fun initView(bundle: Bundle?): Int = R.layout.activity_device_consumables

    override fun initData(bundle: Bundle?) {
        // INVISIBLE hides the shop entry but keeps its space in the top bar.
        if (!RomUtils.instance.isShopSupported()) {
            findViewById<TextView>(ResourceIds.top_bar_save).visibility = android.view.View.INVISIBLE
        }

        deviceId = intent.getLongExtra("extra_device_id", -1L)
        val device = DeviceManager.getDeviceById(deviceId)
        // Binding must come before the request below so that the 1504 reply reaches onCommand on
        // this activity.
        MqttSocketManager.bindListeners(device.mac, null, this)

        val bytes = CommandEncoder.getInstance().encode(intArrayOf(1504), device.mac)
        MqttSocketManager.sendMessage(bytes, device.mac)

        adapter = ConsumablesAdapter(consumables)
        val layoutManager = GridLayoutManager(this, 2)
        val recyclerView = findViewById<RecyclerView>(ResourceIds.recycler)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(ResourceIds.top_bar_save).setOnClickListener {
            val intent = Intent(this, WXPageActivity::class.java)
            intent.data = Uri.parse("https://api.shop.example/appshopping/dist/components/pages/main.js")
            startActivity(intent)
        }

        adapter.listener = ItemClickListener(device)
    }

    private fun openProductPage(productId:String, goodsId: String) {
        // Returns early through c_2.b when Weex has no storage adapter, so no page is opened.
        val adapter = WXSDKEngine.getIWXStorageAdapter() ?: return c_2.b("无法获取WX参数设置对象")
        val data = JSONObject()
        data.put("productId", productId)
        data.put("goodsId", goodsId)
        // The product page is started only in the write callback, so the page is opened after the
        // ids are written under the key product.
        adapter.setItem("product", data.toJSONString(), object : IWXStorageAdapter.OnResultReceivedListener {
            override fun onReceived(data: MutableMap<String, Any>?) {
                val intent = Intent(this@DeviceConsumablesDraletroActivity, WXPageActivity::class.java)
                intent.data = Uri.parse("https://api.shop.example/appshopping/dist/components/pages/product.js")
                startActivity(intent)
            }
        })
    }

    inner class ItemClickListener(private val device: Device): ConsumablesAdapter.OnConsumablesActionListener {
        override fun onItemClicked(position: Int) {
        }

        override fun onResetClicked(position: Int) {
            val dialog = ConfirmCancelDialog(this@DeviceConsumablesDraletroActivity)
            dialog.show()
            val title = resources.getString(R.string.dialog_tips)
            dialog.setTitleText(title)
            val content = resources.getString(R.string.reset_check)
            dialog.setSubTitleText(content)
            dialog.setListener(ResetConfirmListener(position))
        }

        override fun onBuyClicked(position: Int) {
            // Guards both id lists, so any position of 5 or more is ignored.
            if (position >= productIds.size || position >= goodsIds.size) return
            // Position 1: only N1 devices use the listed product, other devices open a dedicated one
            if (position==1) {
                val aDevice = DeviceManager.getDeviceById(deviceId)
                // An empty display type falls back to deviceType; for example, display type ""
                // with deviceType "N1" opens the listed product for position 1.
                val deviceType = if (TextUtils.isEmpty(aDevice.device_display_type)) {
                    aDevice.deviceType
                } else {
                    aDevice.device_display_type
                }
                if (deviceType=="N1"){
                    openProductPage(productIds[position], goodsIds[position])
                } else {
                    openProductPage("ef55c2dca641444596989b41ca4580e7", "87b3e68f03c544f9c00c0b21cb47972c")
                }
            } else {
                openProductPage(productIds[position], goodsIds[position])
            }
        }

        /**
         * Keeps the tapped position so that the confirmation resets the same consumable;
         * cancelling sends nothing.
         */
        inner class ResetConfirmListener(val position: Int): ConfirmCancelDialog.ConfirmCancelListener {
            override fun onConfirm() {
                sendResetCommand(position, device)
            }

            override fun onCancel() {

            }
        }
    }

    private fun sendResetCommand(position: Int, device: Device) {
        // Maps a position to the JSON key of the counter to clear, in the same order as the grid
        // items.
        val key = when(position) {
            0 -> "mainBrush"
            1 -> "sideBrush"
            2 -> "dustBag"
            3 -> "hepa"
            4 -> "mop"
            else -> ""
        }
        // Position 2, for example, gives {"dustBag":0}, which is parsed by fastjson and sent to
        // the device's MAC with command 1505.
        val jsonStr = "{\"$key\":0}"
        val bytes = CommandEncoder.getInstance().encodeWithContent(intArrayOf(1505), device.mac, com.alibaba.fastjson.JSON.parse(jsonStr))
        MqttSocketManager.sendMessage(bytes, device.mac)
    }

    override fun onMapMessage(mapInfo: MapEntity?) {

    }

    /**
     * Listener callbacks may come from another thread, so the list and adapter are changed only
     * inside runOnUiThread; commands other than 1504 are ignored.
     */
    override fun onCommand(cmd: Int, data: String) {
        runOnUiThread {
            if (cmd == 1504) {
                val entity = com.alibaba.fastjson.JSON.parseObject(data, ConsumablesEntity::class.java)
                // Clearing first rebuilds the grid from scratch on every reply, so repeated
                // replies never add duplicate items.
                consumables.clear()
                consumables.add(ConsumablesItemEntity(getString(R.string.mainBrush), entity.mainBrush,R.mipmap.ic_midbrush))
                consumables.add(ConsumablesItemEntity(getString(R.string.sideBrush), entity.sideBrush, R.mipmap.ic_bianshua))
                consumables.add(ConsumablesItemEntity(getString(R.string.dustBag), entity.dustBag, R.mipmap.ic_dustbag))
                consumables.add(ConsumablesItemEntity(getString(R.string.hepa), entity.hepa, R.mipmap.ic_hepa))
                consumables.add(ConsumablesItemEntity(getString(R.string.mop), entity.mop, R.mipmap.ic_mop))
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onBytes(bytes: ByteArray?) {

    }

    override fun onCode(code: Int) {
    }
}
