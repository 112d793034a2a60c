/*
 * View callbacks for text clear, update and refresh signals, plus one that takes a TextView and a
 * string.
 */
package app.contract

import android.widget.TextView
import com.jess.arms.mvp.IView

interface TextBindView:IView{
    fun onTextCleared()
    fun onTextUpdated()
    fun onDataRefresh()
    fun bindTextValue(textView: TextView,text: String)
}
