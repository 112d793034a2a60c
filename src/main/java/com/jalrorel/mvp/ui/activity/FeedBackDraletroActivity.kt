/*
 * Collects a phone number, feedback text, up to three images and one video, uploads the media
 * through the presenter and then submits the feedback along with the returned paths. Picker
 * results arrive in onActivityResult. Images go straight to presenter.uploadImage. The video is
 * first compressed into the app's files directory and then uploaded. Presenter callbacks update
 * the counters, the path lists and the count labels, and close the loading dialog. imagePending
 * and videoUploading block the submit button and the pickers while any upload is still running.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.res.ResourceIds
import app.device.UserManager
import app.util.AppTextUtils
import app.di.component.DaggerFeedBackComponent
import app.contract.FeedBackView
import app.ui.dialog.LoadingDialog
import com.blankj.utilcode.util.ToastUtils
import com.jess.arms.di.component.AppComponent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.di.module.FeedBackModule
import com.jalrorel.mvp.presenter.FeedBackPresenter
import com.vincent.videocompressor.VideoCompress

class FeedBackDraletroActivity : BaseActivity<FeedBackPresenter>(), FeedBackView {

    /**
     * Counts images whose upload succeeded; together with imagePending it keeps the total at or
     * below three.
     */
    private var imageCount = 0
    /**
     * Becomes 1 after a successful video upload, after which the video picker is refused.
     */
    private var videoCount = 0
    /**
     * Number of image uploads started but not yet finished or failed.
     */
    private var imagePending = 0
    /**
     * Created in initData; showLoading and hideLoading need initData to have run first, since the
     * field is lateinit.
     */
    private lateinit var mProcess: LoadingDialog
    /**
     * Set true as soon as a video is picked and cleared on upload success or on compression or
     * upload failure.
     */
    private var videoUploading = false
    private val videoRequestCode = 964
    /**
     * Filled with the result strings from onImageUploaded and passed unchanged to submitFeedback.
     */
    private val imagePaths = arrayListOf<String>()
    /**
     * Filled with the result strings from onVideoUploaded and passed unchanged to submitFeedback.
     */
    private val videoPaths = arrayListOf<String>()

    /**
     * Reached both as a presenter callback and from the compression listener in onActivityResult;
     * videoCount stays 0, so the video picker opens again.
     */
    override fun onVideoUploadFailed() {
        hideLoading()
        videoUploading = false
        ToastUtils.b(getString(R.string.video_upload_fail))
    }

    override fun hideLoading() {
        mProcess.dismiss()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Must exist before any listener or callback can call showLoading or hideLoading.
        mProcess = LoadingDialog(this)
        val phonetext = findViewById<TextView>(ResourceIds.feedback_phone)
        // The phone field is pre-filled with the user's mobile number, and the submit handler
        // reads it back from the same view.
        phonetext.text = UserManager.getUserInfo().mobile
        findViewById<TextView>(ResourceIds.submit_feedback).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Submitting is allowed only with no video and no image upload in flight; e.g.
                // with two images picked and one finished, imagePending is 1, so the click only
                // gets the uploading message.
                if (!videoUploading && imagePending == 0) {
                    val containPhone = findViewById<TextView>(ResourceIds.feedback_phone)
                    val phone = containPhone.text.toString()
                    val containFeedback = findViewById<EditText>(ResourceIds.content_feedback)
                    val feedBackContent = containFeedback.text.toString()
                    // Checks run in order: the phone must pass isPositiveNumber, then the content
                    // must be non-empty. Empty image and video lists do not block submitting.
                    if (!AppTextUtils.isPositiveNumber(phone)) {
                        ToastUtils.b(getString(R.string.edit_address_phone_number_hint))
                    } else if (TextUtils.isEmpty(feedBackContent)) {
                        ToastUtils.b(getString(R.string.empty_content))
                    } else {
                        // The outcome comes back through onFeedBackSent or onFeedBackSendFailed.
                        presenter?.submitFeedback(phone, feedBackContent, imagePaths, videoPaths)
                    }
                } else {
                    ToastUtils.b(getString(R.string.uploading))
                }

            }
        })

        findViewById<ImageView>(ResourceIds.top_bar_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageView>(ResourceIds.feedback_image_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (imageCount + imagePending < 3) {
                    // At most three images in all: maxSelectNum shrinks with each started upload,
                    // e.g. with 1 uploaded the picker allows 2 more. Request code 188 must match
                    // the check in onActivityResult.
                    PictureSelector.create(this@FeedBackDraletroActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(3)
                        .theme(R.style.picture_draletro_style)
                        .isCamera(true)
                        .maxSelectNum(3 - imageCount - imagePending)
                        .minSelectNum(1)
                        .enableCrop(false)
                        .cropWH(150, 150)
                        .circleDimmedLayer(true)
                        .imageFormat(".JPEG")
                        .compress(true)
                        .minimumCompressSize(1024)
                        .withAspectRatio(1, 1)
                        .previewImage(false)
                        .rotateEnabled(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(188)
                } else {
                    // Reached once uploaded plus pending images already reach three.
                    ToastUtils.b(getString(R.string.uploading))
                }
            }
        })
        findViewById<ImageView>(ResourceIds.feedback_video_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Only one video is allowed: the picker opens only when none has been uploaded and
                // none is in progress.
                if (videoCount == 0 && !videoUploading) {
                    PictureSelector.create(this@FeedBackDraletroActivity)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_draletro_style)
                        .compress(true)
                        .minimumCompressSize(5 * 1024)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(videoRequestCode)
                } else {
                    ToastUtils.b(getString(R.string.uploading))
                }

            }
        })
    }

    /**
     * Success closes the screen, while failure below keeps it open with the collected paths so the
     * user can submit again.
     */
    override fun onFeedBackSent() {
        ToastUtils.b(getString(R.string.feed_hint))
        finish()
    }

    override fun onFeedBackSendFailed() {
        ToastUtils.b(getString(R.string.submit_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // An empty selection changes no state and starts no upload.
            if (selectList.isNotEmpty()) {
                showLoading()
                // The whole batch is counted before any upload starts, so the submit and picker
                // checks see it at once. Each success or failure callback then lowers it by one;
                // e.g. picking 2 gives 2, and one success leaves 1.
                imagePending += selectList.size
                for (media in selectList) {
                    var path = ""
                    //压缩过的图片使用压缩后的图片
                    if (media.isCompressed) {
                        // The compressed file is uploaded when there is one, otherwise the
                        // original path; both branches upload each item exactly once.
                        path = media.compressPath
                        presenter?.uploadImage(path)
                        continue
                    } else {
                        path = media.path
                    }
                    presenter?.uploadImage(path)
                }
            }
        } else if (requestCode == videoRequestCode) {
            // 视频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                for (media in selectList) {
                    // Set before compression begins, so submitting and the video picker stay
                    // blocked during compression as well as during the upload.
                    videoUploading = true
                    var path = ""
                    if (media.isCompressed) {
                        path = media.compressPath
                    } else {
                        path = media.path
                    }
                    showLoading()
                    // Every compression writes to this same file name in filesDir.
                    var compressPath = this.filesDir.absolutePath + "/app_compress.mp4"
                    VideoCompress.a(path, compressPath, object : VideoCompress.CompressListener {
                        // This routes to onVideoUploadFailed, which hides the dialog, clears
                        // videoUploading and shows the video-failure toast, so another video can
                        // be picked.
                        override fun a() {
                            onVideoUploadFailed()
                        }

                        override fun onStart() {

                        }

                        override fun onSuccess() {
                            // Only the compressed file is uploaded; the result returns through
                            // onVideoUploaded or onVideoUploadFailed.
                            presenter?.uploadVideo(compressPath)
                        }

                        override fun onProgress(progress: Float) {

                        }
                    })
                }
            }
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerFeedBackComponent.builder()
            .appComponent(appComponent)
            .feedBackModule(FeedBackModule(this))
            .build()
            .injectFeedBack(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_feed_back
    }

    override fun showLoading() {
        mProcess.show()
    }

    /**
     * Each success lowers the pending count, stores the result and raises the counter; e.g. the
     * second success shows "2/3".
     */
    override fun onImageUploaded(result: String) {
        hideLoading()
        imagePending--
        imagePaths.add(result)
        imageCount++
        val imgCount = findViewById<TextView>(ResourceIds.feedback_img_count)
        imgCount.text = "${imageCount}/3"
    }

    /**
     * Stores the result, unblocks submitting and sets the label to "1/1", which keeps the video
     * picker refused.
     */
    override fun onVideoUploaded(result: String) {
        hideLoading()
        videoUploading = false
        videoPaths.add(result)
        videoCount++
        val videoCountText = findViewById<TextView>(ResourceIds.feedback_video_count)
        videoCountText.text = "${videoCount}/1"
    }

    override fun showMessage(message: String) {
    }

    /**
     * Failure only lowers the pending count, freeing a slot so the image picker allows one more.
     */
    override fun onImageUploadFailed() {
        hideLoading()
        imagePending--
        ToastUtils.b(getString(R.string.img_upload_fail))
    }
}
