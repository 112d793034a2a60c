package app.contract

import com.jess.arms.mvp.IView

interface FeedBackView : IView{
    fun onVideoUploadFailed()
    fun onFeedBackSendFailed()
    fun onImageUploaded(url: String)
    /**
     * Receives the uploaded video's url as returned by the upload.
     */
    fun onVideoUploaded(url: String)
    fun onFeedBackSent()
    fun onImageUploadFailed()
}
