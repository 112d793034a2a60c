/*
 * View callbacks for a cleaning session: start and finish signals, one CleanData record, a history
 * list, and a File with its id, times and type.
 */
package app.contract

import com.jess.arms.mvp.IView
import com.jalrorel.mvp.model.entity.CleanData
import com.jalrorel.mvp.model.entity.CleanHistoryEntity
import java.io.File

interface CleanView : IView {
    fun onCleanStarted()
    fun onCleanFinished()
    fun showCleanData(cleanData: CleanData)
    fun showCleanHistory(list: List<CleanHistoryEntity>)
    fun showCleanUpload(body: File, id: String, startTime: String, endTime: String, fileType: String)
}
