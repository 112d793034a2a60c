package app.contract

import com.jess.arms.mvp.IView

interface FeedBackView : IView{
    fun onFeedBackSubmitted()
    fun onFeedBackReset()
    fun showFeedBackError(message: String)
    /**
     * Receives the uploaded image's url as returned by the upload.
     */
    fun onFeedBackImageUploaded(url: String)
    fun onFeedBackImageRemoved()
    fun onFeedBackCleared()
}
