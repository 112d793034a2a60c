/*
 * Scans a QR code, either live from the camera or from an image picked in the album. A
 * CaptureFragment does the live scan, and the album button opens a single-image picker with
 * request code 188. The picked file is passed to QrCodeHelper.createQrCode together with the same
 * scanCallback, so both paths end in one place. That callback always returns RESULT_OK, and
 * callers tell the outcome by "result_type": 1 carries the decoded text and 2 carries an empty
 * string.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import c.k.a.h_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.baseconfig.d.QrCodeHelper
import java.io.File

/**
 * desc: 二维码扫描页面
 */
class CaptureDraletroActivity : BaseActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        val helper = h_2.b(this)
        helper.b(false)
        helper.l()
        return R.layout.activity_draletro_capture
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.top_bar_title).text = getString(R.string.menu_scan_center)
        findViewById<TextView>(R.id.top_bar_right_tv).text = getString(R.string.album)
        findViewById<ImageView>(R.id.top_bar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.top_bar_right_tv)
            .setOnClickListener {
                // Single selection with compression on. The result comes back to onActivityResult
                // under request code 188.
                PictureSelector.create(this@CaptureDraletroActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(3)
                    .theme(R.style.picture_draletro_style)
                    .compress(true)
                    .minimumCompressSize(1024)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(188)
            }
        // The fragment is put in R.id.container, and the shared callback receives live scan
        // results.
        val captureFragment = CaptureFragment()
        captureFragment.setAnalyzeCallback(scanCallback)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, captureFragment)
        transaction.commit()
    }

    /**
     * This callback is shared by the camera scan and the album decode. Each call sets the result
     * and finishes the activity, so only the first outcome reaches the caller.
     */
    private val scanCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 1)
            bundle.putString("result_string", result)
            resultIntent.putExtras(bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 2)
            bundle.putString("result_string", "")
            resultIntent.putExtras(bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the album request is handled; other request codes fall through to the base class.
        if (requestCode == 188) {
            // 图片选择
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (!selectList.isEmpty()) {
                for (media in selectList) {
                    // The compressed file is preferred, and the original path is used when the
                    // compressed file does not exist.
                    var path = media.compressPath
                    if (!File(path).exists()) {
                        path = media.path
                    }

                    // Each selected image is decoded and reported through scanCallback. In single
                    // mode this is normally one image.
                    QrCodeHelper.createQrCode(this, path, scanCallback)
                }
            }
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

}
