/*
 * Lets the user pick one of a device's stored maps and push it back to that device. initData asks
 * the presenter to download each DeviceMap's history file. Each downloaded file reaches
 * showCleanUpload, which parses it into a MapEntity, appends it to maps and refreshes a horizontal
 * list. Confirming a pick encodes a command addressed to that map's MAC, sends it through
 * MqttSocketManager and closes the fragment.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.contract.CleanView
import app.di.component.AppActivitiesComponent
import app.mqtt2.CommandEncoder
import app.mqtt2.MqttSocketManager
import app.ui.adapter.SweepMapAdapter
import app.devicepath.BaseFragment2
import app.util.FileSaver

import cn.pelnovik.veniimqtt.entity.MapEntity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryDetailEntity
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.model.entity.DeviceMap
import com.jalrorel.mvp.model.entity.DeviceMapCmd
import com.jalrorel.mvp.model.entity.DeviceMapData
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter

import java.io.File

class MapSelectFragment(private val datas: List<DeviceMap>) : BaseFragment2<CleanHistoryPrsenter>(),
    CleanView {

    private lateinit var backView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SweepMapAdapter

    /**
     * SweepMapAdapter gets this same list object, so only append to it here and notify the adapter
     * afterwards.
     */
    private var maps = mutableListOf<MapEntity>()

    init {
        // Once cancelable is off, the back key and outside touches don't close the fragment; it
        // closes only through its own dismiss() calls.
        setStyle(0, R.style.ErrorDialog)
        setCancelable(false)
    }

    private fun setupViews() {
        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // The adapter is created only here, so showCleanUpload can notify it only after initView
        // has run. The !! fails if the fragment isn't attached.
        adapter = SweepMapAdapter(context!!, maps)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object: SweepMapAdapter.SweepMapListener {
            override fun onItemClick(position: Int) {
                // position indexes the same list the adapter shows, so a tap on the third card
                // gives 2 and reads maps[2].
                val map = maps[position]
                val dialog = ConfirmCancelDialog(context!!)
                dialog.show()
                dialog.setConfirmText(context?.getString(R.string.dialog_confirm_text)!!)
                dialog.setCancelText(context?.getString(R.string.dialog_cancel_text)!!)
                dialog.setSubTitleText(context?.getString(R.string.select_map)!!)
                dialog.setListener(object: ConfirmCancelDialog.ConfirmCancelListener {
                    override fun onConfirm() {
                        // This dismiss() belongs to the fragment and closes the picker before the
                        // command is sent.
                        dismiss()
                        val data = DeviceMapData()
                        data.data = DeviceMapCmd()
                        // Builds the download address by appending the map's relative url to a
                        // fixed host; the map's md5 goes with it in the same command.
                        data.data.downUrl = "http://resources.cleaner.example${map.getUrl()}"
                        data.data.md5 = map.getMd5()
                        // The payload is encoded for the map's MAC and sent to that same MAC, the
                        // one recorded when the map was loaded.
                        val rawData = CommandEncoder.getInstance().encodeWithContent(intArrayOf(1704),
                            map.getMac(), data)
                        MqttSocketManager.sendMessage(rawData, map.getMac())
                    }

                    override fun onCancel() {
                        dialog.dismiss()
                    }
                })
            }
        })
    }

    override fun onCleanFinished() {
        c_2.b(getString(R.string.request_fail))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sends one download request per DeviceMap, and each matching result is handled in
        // showCleanUpload. If presenter is null, nothing is requested and the list stays empty.
        for(deviceMap in datas) {
            presenter?.downloadFile(
                deviceMap.history_file_path,
                deviceMap.maps_md5,
                deviceMap.maps_file_path,
                deviceMap.device_macaddress,
                deviceMap.maps_name
            )
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_select_maps, container)
        backView = view.findViewById(R.id.nonuse)
        recyclerView = view.findViewById(R.id.recycler)
        // Has to come after both findViewById calls, because setupViews attaches its listener and
        // the adapter to those views.
        setupViews()
        return view
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        val builder = AppActivitiesComponent.builder()
        builder.appComponent(appComponent)
        builder.activityModule(ActivityModule(this))
        // Builds the injection component with this fragment given to ActivityModule, then injects
        // into this fragment.
        builder.build().injectBaseFragment(this)
    }

    override fun showMessage(message: String) {
        c_2.b(message)
    }

    override fun showCleanData(data: CleanData) {

    }

    override fun showCleanHistory(historyEntities: List<CleanHistoryEntity>) {

    }

    override fun onCleanStarted() {

    }

    override fun showCleanUpload(
        file: File,
        url: String,
        md5: String,
        mac: String,
        name: String
    ) {
        // Reads the file as text and maps the JSON onto CleanHistoryDetailEntity. A null result
        // skips the entry; the code assumes its data field is present.
        val historyDetailEntity = JSON.parseObject(FileSaver.readFileToString(file), CleanHistoryDetailEntity::class.java)
        if(historyDetailEntity != null) {
            val mapEntity = MapEntity()
            mapEntity.setName(name)
            mapEntity.setMac(mac)
            mapEntity.setMap(historyDetailEntity.data.map)
            mapEntity.setWidth(historyDetailEntity.data.width)
            mapEntity.setHeight(historyDetailEntity.data.height)
            mapEntity.setResolution(historyDetailEntity.data.resolution)
            mapEntity.setX_min(historyDetailEntity.data.x_min)
            mapEntity.setY_min(historyDetailEntity.data.y_min)
            mapEntity.setArea(historyDetailEntity.data.area)
            mapEntity.setChargeHandlePhi(historyDetailEntity.data.chargeHandlePhi)
            mapEntity.setChargeHandlePos(historyDetailEntity.data.chargeHandlePos)
            mapEntity.setChargeHandleState(historyDetailEntity.data.chargeHandleState)
            // md5 and url come from the download arguments, not from the file, and onItemClick
            // later sends them.
            mapEntity.setMd5(md5)
            mapEntity.setUrl(url)
            maps.add(mapEntity)
            // Redraws the whole list after each append.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setData(data: Any?) {

    }

    fun onActionClick() {
        dismiss()
    }

    fun setBackListener(clickListener: View.OnClickListener) {

    }
}
