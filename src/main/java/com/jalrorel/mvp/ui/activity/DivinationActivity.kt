/*
 * Lets the user place typed items (idType 1 to 6) on a downloaded map and score the layout.
 * initData builds the six-item palette, wires every listener and asks the presenter to download
 * the map URL saved for this device; showCleanUpload then loads that map with the placements
 * stored under the same device id. An item moves from the palette adapter into the floating
 * SingleTouchView, and a click on that view commits it to DivinationMapView. Clicking a placed
 * zone lifts it back into the touch view for editing. touchState is shared between placeDivination
 * and dispatchTouchEvent, so a drag that starts in the palette keeps moving the touch view until
 * the finger lifts. Submit combines countTips with a screenshot, and finish saves the placements
 * per device.
 */
package com.jalrorel.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.FileSaver
import app.util.MapLoader
import app.di.component.AppActivitiesComponent
import app.contract.CleanView
import app.ui.adapter.DivinationAdapter
import app.ui.dialog.FortuneResultFragment
import com.orhanobut.hawk.Hawk
import cn.pelnovik.veniimqtt.entity.MapEntity
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.c_2
import com.jess.arms.di.component.AppComponent
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.ActivityModule
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryDetailEntity
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import com.jalrorel.mvp.model.entity.Divination
import com.jalrorel.mvp.model.entity.DivinationMapData
import com.jalrorel.mvp.presenter.CleanHistoryPrsenter
import com.jalrorel.mvp.ui.widget.DivinationMapView
import com.jalrorel.mvp.ui.widget.SingleTouchView
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Implements the CleanView callbacks the presenter calls; showCleanUpload is the one that loads
 * the map here.
 */
class DivinationActivity: BaseActivity<CleanHistoryPrsenter>(), CleanView {


    /**
     * Created in initData; stays null until then.
     */
    private var adapter: DivinationAdapter? = null

    /**
     * Origin of a palette drag. Zero means unset, but the check in onItemTouch multiplies x by y,
     * so a first move at x=0, y=50 gives 0 and the origin is taken again on the next move.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Suffix for the Hawk keys "divi_map" and "divi_url", so each device keeps its own map and
     * placements. It is -1 until initData reads the extra, which defaults to 0.
     */
    private var deviceId = -1L
    /**
     * Matched in onActivityResult to tell the map-selection result apart.
     */
    private val selectMapRequestCode = 1001

    /**
     * -1 means idle. placeDivination sets it to MotionEvent.ACTION_DOWN (0), which makes
     * dispatchTouchEvent route moves to the touch view. Both ACTION_UP handlers reset it.
     */
    private var touchState = -1

    /**
     * Filled in initData with one entry per idType and handed to the adapter.
     */
    private val divinationList = ArrayList<Divination>()

    // Scores the layout: starts at 90 and adds one point per favourable feature or checked box
    private fun countTips(): Int {
        val tips = StringBuffer()
        // The total ranges from 90 to 100: one point for aspect ratio, six for layout features and
        // three for checkboxes.
        var count = 90

        val mapView: DivinationMapView = findViewById(R.id.map_view)
        // The bounds are inclusive, so a width/height scale of exactly 0.5 or 2 still earns the
        // point.
        if (mapView.whScale.toDouble() >= 0.5 && mapView.whScale.toDouble() <= 2) {
            count++
            tips.append("地图宽高比小于2\n")
        }

        // Each of these holds the last item of its type found in the loop. Below they act as
        // presence flags, and door is also passed to the alignment checks.
        var door: Divination? = null
        var bed: Divination? = null
        var kitchen: Divination? = null
        var toilet: Divination? = null
        var hasPlant = false
        var hasFish = false
        var doorToSouth = false

        val mapView1: DivinationMapView = findViewById(R.id.map_view)
        for (divination in mapView1.divinations) {
            if (divination.idType == 1) {
                // The door's heading on screen is its own rotation plus the map view's rotation,
                // compared with its mapRotate. Kotlin's % keeps the sign of the dividend, hence
                // the abs. A difference of 370 gives 10 and counts as south; -20 gives 20 and also
                // counts.
                val point = divination.rotate + findViewById<DivinationMapView>(R.id.map_view).rotation
                if (abs((point - divination.mapRotate) % 360) < 45) {
                    doorToSouth = true
                }
                door = divination
            } else if (divination.idType == 2) {
                hasPlant = true
            } else if (divination.idType == 3) {
                hasFish = true
            } else if (divination.idType == 4) {
                kitchen = divination
            } else if (divination.idType == 5) {
                toilet = divination
            } else if (divination.idType == 6) {
                bed = divination
            }
        }

        // Starts true, so the point below is given only when both a bed and a toilet exist and no
        // bed faces a toilet. A layout without either one earns nothing here.
        var bedToilet = true
        if (bed != null && toilet != null) {
            var alignFound = false
            for (bedDivination in mapView1.divinations) {
                if (bedDivination.idType == 6 && !alignFound) {
                    for (toiletDivination in mapView1.divinations) {
                        if (toiletDivination.idType == 5 && !alignFound) {
                            // Stops at the first toilet that the bed faces. Later beds are skipped
                            // once a bed ends up aligned.
                            alignFound = isAligned(bedDivination, toiletDivination, true)
                        }
                    }
                }
            }
            bedToilet = alignFound
        }

        // Passing false to isAligned asks whether a toilet and the door point the same way and sit
        // in line. The toilet goes first and the door second.
        var doorToilet = true
        if (door != null && toilet != null) {
            var alignFound = false
            for (toiletDivination in mapView1.divinations) {
                if (toiletDivination.idType == 5 && !alignFound) {
                    alignFound = isAligned(toiletDivination, door, false)
                }
            }
            doorToilet = alignFound
        }

        // As above, the point needs both a kitchen and a door, with no kitchen near the door.
        var doorKitchen = true
        if (kitchen != null && door != null) {
            var nearbyFound = false
            for (kitchenDivination in mapView1.divinations) {
                if (kitchenDivination.idType == 4 && !nearbyFound) {
                    nearbyFound = isNearby(kitchenDivination, door)
                }
            }
            doorKitchen = nearbyFound
        }

        // Each flag adds at most one point, however many items of that type are on the map.
        if (doorToSouth) {
            count++
            tips.append("大门朝南\n")
        }

        if (hasPlant) {
            count++
            tips.append("有植物\n")
        }

        if (hasFish) {
            count++
            tips.append("有鱼缸\n")
        }

        if (!bedToilet) {
            count++
            tips.append("床没有对着厕所\n")
        }

        if (!doorToilet) {
            count++
            tips.append("大门没有对着厕所\n")
        }

        if (!doorKitchen) {
            count++
            tips.append("大门没有靠着厨房")
        }

        // Each checked box adds one point, independent of the map.
        val view1: CheckBox = findViewById(R.id.cb1)
        if (view1.isChecked) {
            count++
        }

        val view2: CheckBox = findViewById(R.id.cb2)
        if (view2.isChecked) {
            count++
        }

        val view3: CheckBox = findViewById(R.id.cb3)
        if (view3.isChecked) {
            count++
        }
        return count
    }

    /**
     * Hands the video URL to whichever app handles ACTION_VIEW for video/mp4. startActivity throws
     * ActivityNotFoundException if no app can play it.
     */
    private fun openVideo() {
        val url = "http://course.robot.example/%E9%A3%8E%E5%B0%8F%E6%B0%B4%E5%BC%95%E5%AF%BC%E8%A7%86%E9%A2%91.mp4"
        val uri = Uri.parse(url)
        val it = Intent(Intent.ACTION_VIEW)
        it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        it.setDataAndType(uri, "video/mp4")
        startActivity(it)
    }

    /**
     * Stores nothing while no map is loaded, so an earlier save for this device stays in place.
     */
    private fun saveMapData() {
        if (findViewById<DivinationMapView>(R.id.map_view).hasMap()) {
            val data = findViewById<DivinationMapView>(R.id.map_view).mapData
            Hawk.put("divi_map" + deviceId, data)
        }
    }

    /**
     * While a palette drag is active (touchState 0), each ACTION_MOVE is taken here and moves the
     * touch view's center to the event position. Child views never see these moves, so the palette
     * stops sending drag events. ACTION_UP ends the drag and is still passed on. Any other event
     * goes to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        var ret = true
        if (event?.action == MotionEvent.ACTION_UP) {
            touchState = -1
            ret = super.dispatchTouchEvent(event)
        } else {
            if (touchState == 0 && event != null && event.action == MotionEvent.ACTION_MOVE) {
                findViewById<SingleTouchView>(R.id.touch_view).centerPoint = PointF(event.x, event.y)
            } else {
                ret = super.dispatchTouchEvent(event)
            }
        }
        return ret
    }

    /**
     * finish only marks the activity for closing, so the views are still readable when saveMapData
     * runs after it.
     */
    override fun finish() {
        super.finish()
        saveMapData()
    }

    /**
     * Passes the request_fail text to c_2.b.
     */
    override fun onCleanFinished() {
        c_2.b(getString(R.string.request_fail))
    }

    override fun onCleanStarted() {
        // no implements
        TODO("not implemented")
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The flag becomes true once the splash has been tapped, and after that the splash stays
        // hidden.
        val loadAnim = Hawk.get("divi_is_first", false)!!
        deviceId = intent.getLongExtra("extra_device_id", 0)
        findViewById<ImageView>(R.id.splash_divination).visibility = if (loadAnim) View.GONE else View.VISIBLE

        // idType 1 to 6: the door, plant, fish tank, kitchen, toilet and bed types that countTips
        // reads.
        for (idType in 1..6) {
            divinationList.add(Divination().apply { this.idType = idType })
        }
        adapter = DivinationAdapter(divinationList)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter?.setListener(object : DivinationAdapter.DivinationListener {
            override fun onItemClick(resId: Int, idType: Int) {
                // A tap loads the item into the touch view with default scale and rotation and a
                // reset position, but leaves touchState alone, so no drag follows. A second door
                // is refused because only one idType 1 may be on the map.
                if (findViewById<DivinationMapView>(R.id.map_view).hasMap()) {
                    var hasDoor = false
                    findViewById<DivinationMapView>(R.id.map_view).divinations.forEach {
                        if (it.idType == 1 && idType == 1) {
                            hasDoor = true
                        }
                    }
                    if (hasDoor) {
                        c_2.b(getString(R.string.only_1_door))
                    } else {
                        findViewById<SingleTouchView>(R.id.touch_view).idType = idType
                        findViewById<SingleTouchView>(R.id.touch_view).imageScale = 1f
                        findViewById<SingleTouchView>(R.id.touch_view).imageDegree = 0f
                        findViewById<SingleTouchView>(R.id.touch_view).resetTouch()
                        findViewById<SingleTouchView>(R.id.touch_view).setImageResource(resId)
                    }
                } else {
                    c_2.b(getString(R.string.no_map))
                }
            }

            // A long press places the item at the touch point and starts a drag.
            override fun onItemLongClick(resId: Int, point: PointF, idType: Int): Boolean {
                placeDivination(idType, point, resId)
                return true
            }

            override fun onItemTouch(ev: MotionEvent, resId: Int, point: PointF, idType: Int) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchX = 0f
                        lastTouchY = 0f
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // The origin is taken on the first move of the gesture, because
                        // ACTION_DOWN cleared it.
                        if (lastTouchX * lastTouchY == 0f) {
                            lastTouchX = ev.x
                            lastTouchY = ev.y
                        }
                        val moveX = ev.x - lastTouchX
                        val moveY = ev.y - lastTouchY
                        // dragging upwards out of the list picks the item up
                        if (moveY < -30) {
                            // Once this sets touchState to 0, dispatchTouchEvent takes the
                            // following moves, so the pickup fires only once per gesture.
                            placeDivination(idType, point, resId)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        touchState = -1
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.top_bar_back).setOnClickListener {
            this@DivinationActivity.finish()
        }

        // The chosen map comes back through onActivityResult as the "url" extra.
        findViewById<TextView>(R.id.select_map).setOnClickListener {
            val intent = Intent(this@DivinationActivity, SelectMapActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            startActivityForResult(intent, selectMapRequestCode)
        }

        // A click on the floating item commits it to the map and empties the touch view. onCleared
        // discards it without committing.
        findViewById<SingleTouchView>(R.id.touch_view).setClickListener(object : SingleTouchView.ClickListener {
            override fun onDivinationClick(divination: Divination) {
                findViewById<DivinationMapView>(R.id.map_view).addDivination(divination)
                findViewById<SingleTouchView>(R.id.touch_view).setImageDrawable(null)
            }

            override fun onCleared() {
                findViewById<SingleTouchView>(R.id.touch_view).setImageDrawable(null)
            }
        })

        // Removes the clicked item first, so it is not drawn twice, then restores its type, scale,
        // rotation and position in the touch view for editing.
        findViewById<DivinationMapView>(R.id.map_view).setZoneClickListener(object : DivinationMapView.ZoneClickListener {
            override fun onZoneClicked(divination: Divination) {
                findViewById<DivinationMapView>(R.id.map_view).removeDivination(divination.id)
                findViewById<SingleTouchView>(R.id.touch_view).idType = divination.idType
                findViewById<SingleTouchView>(R.id.touch_view).imageScale = divination.scale
                findViewById<SingleTouchView>(R.id.touch_view).imageDegree = divination.rotate
                findViewById<SingleTouchView>(R.id.touch_view).centerPoint = PointF(divination.x, divination.y)
                findViewById<SingleTouchView>(R.id.touch_view).setImageBitamp(
                    findViewById<DivinationMapView>(R.id.map_view).getDivinationIcon(divination.idType))
            }
        })

        // Scoring needs a loaded map and at least one placed item. The score and a screen capture
        // go to the result dialog.
        findViewById<TextView>(R.id.submit).setOnClickListener {
            if (!findViewById<DivinationMapView>(R.id.map_view).hasMap()) {
                c_2.b(getString(R.string.no_map))
            } else if (findViewById<DivinationMapView>(R.id.map_view).divinations == null
                || findViewById<DivinationMapView>(R.id.map_view).divinations.isEmpty()) {
                c_2.b(getString(R.string.no_move))
            } else {
                val fragment = FortuneResultFragment(countTips(), captureScreen(this@DivinationActivity))
                fragment.showDialog(supportFragmentManager, "")
            }
        }

        // Dismissing the splash records the flag so it never shows again, then starts the guide
        // video.
        findViewById<ImageView>(R.id.splash_divination).setOnClickListener {
            findViewById<ImageView>(R.id.splash_divination).visibility = View.GONE
            Hawk.put("divi_is_first", true)
            openVideo()
        }

        findViewById<ImageView>(R.id.video).setOnClickListener { openVideo() }

        // Restores the map chosen last time for this device. With no stored URL the map stays
        // empty until one is selected.
        val mapUrl = Hawk.get("divi_url" + deviceId, "")
        if (!TextUtils.isEmpty(mapUrl)) {
            mPresenter?.requestDownloadFile(mapUrl, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new map also clears the stored placements to an empty DivinationMapData, so items from
        // the previous map are not loaded onto it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectMapRequestCode) {
                val mapUrl = data?.getStringExtra("url")
                if (!TextUtils.isEmpty(mapUrl)) {
                    Hawk.put("divi_url" + deviceId, mapUrl)
                    Hawk.put("divi_map" + deviceId, DivinationMapData())
                    mPresenter?.requestDownloadFile(mapUrl!!, this)
                }
            }
        }
    }

    /**
     * Supplies the layout resource id to BaseActivity.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_divination

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the activity component and injects this activity, which supplies mPresenter.
        AppActivitiesComponent.builder().appComponent(appComponent).activityModule(ActivityModule(this)).build().injectDivination(this)
    }

    override fun showMessage(message: String) {

    }

    override fun showCleanData(data: CleanData) {
        TODO("not implemented")
    }

    override fun showCleanHistory(list: List<CleanHistoryEntity>) {}

    override fun showCleanUpload(file: File, url: String, md5: String, mac: String, name: String) {
        // Reads the downloaded file as text and parses it with fastjson. A null result skips
        // loading. Only the map grid, geometry and charger fields are copied into the MapEntity.
        val mapData = JSON.parseObject(FileSaver.readFileToString(file), CleanHistoryDetailEntity::class.java)
        mapData?.let {
            val mapEntity = MapEntity().apply {
                map = it.data.map
                width = it.data.width
                height = it.data.height
                resolution = it.data.resolution
                x_min = it.data.x_min
                y_min = it.data.y_min
                area = it.data.area
                chargeHandlePhi = it.data.chargeHandlePhi
                chargeHandlePos = it.data.chargeHandlePos
                chargeHandleState = it.data.chargeHandleState
            }

            // If reading the stored placements or loading with them throws, the map is loaded
            // again without placements.
            try {
                val mapData1 = Hawk.get("divi_map" + deviceId, DivinationMapData())
                findViewById<DivinationMapView>(R.id.map_view).loadMap(mapEntity, mapData1)
            } catch (ex: Exception) {
                findViewById<DivinationMapView>(R.id.map_view).loadMap(mapEntity, null)
            }
        }
    }




    /**
     * Shared by long press and drag-out. It applies the same one-door rule as a tap, but also sets
     * placed to 1, centers the item at the touch point and arms the drag through touchState.
     */
    private fun placeDivination(idType: Int, point: PointF, resId: Int) {
        if (findViewById<DivinationMapView>(R.id.map_view).hasMap()) {
            var hasDoor = false
            findViewById<DivinationMapView>(R.id.map_view).divinations.forEach {
                if (it.idType == 1 && idType == 1) {
                    hasDoor = true
                }
            }
            if (hasDoor) {
                c_2.b(getString(R.string.only_1_door))
            } else {
                findViewById<SingleTouchView>(R.id.touch_view).idType = idType
                findViewById<SingleTouchView>(R.id.touch_view).placed = 1
                findViewById<SingleTouchView>(R.id.touch_view).imageScale = 1f
                findViewById<SingleTouchView>(R.id.touch_view).imageDegree = 0f
                findViewById<SingleTouchView>(R.id.touch_view).centerPoint = point
                findViewById<SingleTouchView>(R.id.touch_view).setImageResource(resId)
                // ACTION_DOWN is 0, the value dispatchTouchEvent checks for.
                touchState = MotionEvent.ACTION_DOWN
            }
        } else {
            c_2.b(getString(R.string.no_map))
        }
    }


    private fun captureScreen(activity: Activity): Bitmap {
        // Builds the decor view's drawing cache so the whole window, dialogs aside, can be read as
        // one bitmap.
        val cache = activity.window.decorView.let {
            it.isDrawingCacheEnabled = true
            it.buildDrawingCache()
            it.drawingCache
        }
        // Crops from the top-left corner to the display size. Bitmap.createBitmap throws
        // IllegalArgumentException if that region is larger than the cached bitmap.
        val bitmap = Bitmap.createBitmap(cache, 0, 0, activity.resources.displayMetrics.widthPixels, activity.resources.displayMetrics.heightPixels)
        activity.window.decorView.destroyDrawingCache()
        return bitmap
    }


    // Converts a divination's map coordinates into rotated view coordinates
    private fun toViewPoint(divination: Divination): PointF {
        // Removes the map offset and divides by the map scale, then applies the view's rotation.
        // With x=200, offsetX=100 and mapScale=2, the unrotated x is 50.
        val ret = PointF((divination.x - divination.offsetX) / divination.mapScale, (divination.y - divination.offsetY) / divination.mapScale)
        return findViewById<DivinationMapView>(R.id.map_view).rotatePoint(ret, findViewById<DivinationMapView>(R.id.map_view).rotation)
    }


    // Checks whether two items face each other (verticalAlign) or the same way, using triangle angles between their edge points
    private fun isAligned(first: Divination, second: Divination, verticalAlign: Boolean): Boolean {
        // Each item's heading relative to the map. verticalAlign true accepts a difference of 135
        // to 225 degrees, so the items face each other; false accepts up to 45, so they point the
        // same way. For example, 190 and 10 give 180, which passes the facing test.
        val firstMapRotateToView = first.rotate - first.mapRotate
        val second1MapRotateToView = second.rotate - second.mapRotate
        val mod = abs((firstMapRotateToView % 360) - (second1MapRotateToView % 360))
        if (!verticalAlign) {
            if (mod > 45) {
                return false
            }
        } else {
            if (mod < 135 || mod > 225) {
                return false
            }
        }


        val firstViewPoint = toViewPoint(first)
        val secondViewPoint = toViewPoint(second)

        val firstIcon = findViewById<DivinationMapView>(R.id.map_view).getDivinationIcon(first.idType)
        val secondIcon = findViewById<DivinationMapView>(R.id.map_view).getDivinationIcon(second.idType)

        // Half the icon width in view units, treating the icon as a square centered on the item.
        val firstScale = firstIcon.width * first.scale / first.mapScale / 2
        val secondScale = secondIcon.width * second.scale / second.mapScale / 2

        // At heading 0, A lies at (x, y+s), B at (x+s, y+s) and C at (x-s, y+s). A is the midpoint
        // of the first item's front edge, and B and C are that edge's corners, rotated with the
        // heading.
        val firstPointA = PointF(
            (firstViewPoint.x - (firstScale * sin(Math.toRadians(firstMapRotateToView.toDouble())))).toFloat(),
            (firstViewPoint.y + (firstScale * cos(Math.toRadians(firstMapRotateToView.toDouble())))).toFloat())

        val firstPointB = PointF(
            (firstViewPoint.x + (sqrt(2.0).toFloat() * firstScale * sin(Math.toRadians((45 - firstMapRotateToView).toDouble())))).toFloat(),
            (firstViewPoint.y + (sqrt(2.0).toFloat() * firstScale * cos(Math.toRadians((45 - firstMapRotateToView).toDouble())))).toFloat())

        val firstPointC = PointF(
            (firstViewPoint.x - (sqrt(2.0).toFloat() * firstScale * cos(Math.toRadians((45 - firstMapRotateToView).toDouble())))).toFloat(),
            (firstViewPoint.y + (sqrt(2.0).toFloat() * firstScale * sin(Math.toRadians((45 - firstMapRotateToView).toDouble())))).toFloat())

        // The midpoint of the second item's front edge, built the same way as firstPointA.
        val secondPointA = PointF(
            (secondViewPoint.x - (secondScale * sin(Math.toRadians(second1MapRotateToView.toDouble())))).toFloat(),
            (secondViewPoint.y + (secondScale * cos(Math.toRadians(second1MapRotateToView.toDouble())))).toFloat())



        // Law of cosines: the first test is the cosine of the angle at B between B-to-second and
        // B-to-A, and the second is the same at C. If either angle is 90 degrees or more, the
        // second point falls outside the edge's width and the items are not aligned.
        val a = MapLoader.getInstance().distance(firstPointB, secondPointA)
        val b = MapLoader.getInstance().distance(firstPointC, secondPointA)
        val c = MapLoader.getInstance().distance(firstPointA, secondPointA)
        val A = MapLoader.getInstance().distance(firstPointA, firstPointB)
        val B = MapLoader.getInstance().distance(firstPointA, firstPointC)
        val C = MapLoader.getInstance().distance(firstPointA, secondPointA)
        if ((a * a + A * A - c * c) / (2 * a * A) <= 0
            || (b * b + B * B - C * C) / (2 * b * B) <= 0) {
            return false
        }


        // The cosine of the angle at A between A-to-second and A-to-center. A value of 0 or less
        // means the second point lies in front of the edge, away from the first item's center.
        val a1 = MapLoader.getInstance().distance(firstViewPoint, secondPointA)
        val b1 = MapLoader.getInstance().distance(firstPointA, secondPointA)
        val c1 = MapLoader.getInstance().distance(firstPointA, firstViewPoint)
        return (b1 * b1 + c1 * c1 - a1 * a1) / (2 * b1 * c1) <= 0
    }


    // Checks whether the first item lies within reach of the second, based on icon sizes and map scale
    private fun isNearby(first: Divination, second: Divination): Boolean {
        val secondMapRotateToView = second.rotate - second.mapRotate
        val firstViewPoint = toViewPoint(first)
        val secondViewPoint = toViewPoint(second)
        val firstIcon = findViewById<DivinationMapView>(R.id.map_view).getDivinationIcon(first.idType)
        val secondIcon = findViewById<DivinationMapView>(R.id.map_view).getDivinationIcon(second.idType)

        // firstScale is the full icon diagonal, and secondScale is half the diagonal.
        val firstScale = sqrt(2.0).toFloat() * firstIcon.width * first.scale / first.mapScale
        val secondScale = sqrt(2.0).toFloat() * secondIcon.width * second.scale / second.mapScale / 2

        // The fixed allowance grows with the map view's scale: 100 view units at scale 1.
        val baseOnMapScale = findViewById<DivinationMapView>(R.id.map_view).scale * 100.0
        // The threshold is a quarter of the first diagonal, plus half of the second item's
        // half-diagonal, plus the allowance. With both icons 100 wide and all scales 1, that is
        // 35.4 + 35.4 + 100 = 170.7.
        val nearby = MapLoader.getInstance().distance(firstViewPoint, secondViewPoint) < firstScale / 2 / 2 + secondScale / 2 + baseOnMapScale


        // A and B lie at opposite ends of the second item's heading axis, at secondScale from its
        // center.
        val secondPointA = PointF(
            (secondViewPoint.x - (secondScale * sin(Math.toRadians(secondMapRotateToView.toDouble())))).toFloat(),
            (secondViewPoint.y + (secondScale * cos(Math.toRadians(secondMapRotateToView.toDouble())))).toFloat()
        )

        val secondPointB = PointF(
            (secondViewPoint.x + (secondScale * sin(Math.toRadians(secondMapRotateToView.toDouble())))).toFloat(),
            (secondViewPoint.y - (secondScale * cos(Math.toRadians(secondMapRotateToView.toDouble())))).toFloat()
        )

        val a = MapLoader.getInstance().distance(firstViewPoint, secondPointB)
        val b = MapLoader.getInstance().distance(secondPointA, secondPointB)
        val c = MapLoader.getInstance().distance(secondPointA, firstViewPoint)

        var ret = (a * a - c * c + b * b) / (2 * a * b)
        if ((b * b + c * c - a * a) / (2 * b * c) <= 0) {
            // do nothing
        } else {
            if (ret < 0) {
                return nearby
            }

            if (ret == 0.0f) {
                return nearby
            }
        }
        return nearby
    }
}
