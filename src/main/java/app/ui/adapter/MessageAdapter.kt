/*
 * Turns a list of DraletroMessage into chat-style rows whose layout depends on each message's
 * type. getItemViewType hands the raw type to RecyclerView, which passes it to onCreateViewHolder.
 * There it picks one of five holder classes and a layout. onBindViewHolder then branches on the
 * holder class and, within it, on the type again, to set time, content, bubble background and
 * button labels. Button and row clicks go to a single optional OnMessageClickListener as (type,
 * position, button number).
 */
package app.ui.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.jalrorel.R
import com.jalrorel.mvp.model.entity.DraletroMessage

/**
 * The list is read directly on every call and is not copied, so a caller that changes it must
 * notify the adapter itself.
 */
class MessageAdapter(private val items: List<DraletroMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Stays null until setListener is called; each click handler uses a safe call, so clicks
     * before that are ignored.
     */
    private var listener: MessageAdapter.OnMessageClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The message type doubles as the view type. RecyclerView therefore pools and reuses holders
     * per message type, and a holder only ever rebinds items of the type it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Re-reads the same type that chose the holder, so that one holder class can style several
        // types differently.
        val type = getItemViewType(position)
        val context = holder.itemView.context
        if(holder is ContentViewHolder){
            holder.time.text = DateUtils.formatRelativeTime(item.time)
            // Content is parsed as HTML here and for the two-button rows, but set as plain text
            // for danger, single-button and push rows, where markup shows literally.
            holder.content.text = Html.fromHtml(item.content)

            // Types in this set get the red receive bubble, TYPE_SEND gets the send bubble, and
            // every other type that reaches a ContentViewHolder, including 1701, gets the plain
            // receive bubble.
            if(type == DraletroMessage.TYPE_NO_DEVICE || type == 1700
                    || type == DraletroMessage.TYPE_OFFLINE || type == DraletroMessage.TYPE_BOX_DONE
                    ||type == DraletroMessage.TYPE_ELE_DONE || type == DraletroMessage.TYPE_NEED_SWEEP){
                holder.background.setBackgroundResource(R.drawable.bg_message_receive_red)
            } else if (type == DraletroMessage.TYPE_SEND){
                holder.background.setBackgroundResource(R.drawable.bg_message_send)
            } else {
                holder.background.setBackgroundResource(R.drawable.bg_message_receive)
            }
        } else if(holder is DangerViewHolder) {
            holder.time.text = DateUtils.formatRelativeTime(item.time)
            holder.content.text = item.content
            // Danger rows are always red, whatever their type.
            holder.background.setBackgroundResource(R.drawable.bg_message_receive_red)
        } else if(holder is SingleButtonViewHolder){
            holder.time.text = DateUtils.formatRelativeTime(item.time)
            holder.content.text = item.content
            // Button 1 reports the number 1 together with the type and the position captured at
            // this bind.
            holder.button1.setOnClickListener{
                listener?.onButtonClick(type, position, 1);
            }
            // onCreateViewHolder builds this holder only for TYPE_NO_DEVICE. Such items get the
            // add-robot label and a red bubble.
            if(type == DraletroMessage.TYPE_NO_DEVICE){
                holder.button1.text = context.getString(R.string.home_add_robot_text)
                holder.background.setBackgroundResource(R.drawable.bg_message_receive_red)
            } else {
                holder.background.setBackgroundResource(R.drawable.bg_message_receive)
            }
        } else if(holder is DoubleButtonViewHolder){
            holder.time.text = DateUtils.formatRelativeTime(item.time)
            holder.content.text = Html.fromHtml(item.content)
            // The two buttons report 1 and 2 respectively, so the listener tells them apart by the
            // third argument.
            holder.button1.setOnClickListener{
                listener?.onButtonClick(type, position, 1);
            }
            holder.button2.setOnClickListener{
                listener?.onButtonClick(type, position, 2);
            }
            // Each type sets both button labels and the background, because a recycled holder
            // still shows the labels and bubble of its last bind.
            if(type == DraletroMessage.TYPE_UPGRADE){
                holder.button1.text = context.getString(R.string.go_update)
                holder.button2.text = context.getString(R.string.cancel_update)
                holder.background.setBackgroundResource(R.drawable.bg_message_receive)
            } else if(type == DraletroMessage.TYPE_NEED_SWEEP) {
                holder.button1.text = context.getString(R.string.control_add_region_text)
                holder.button2.text = context.getString(R.string.zanbu_clean)
                holder.background.setBackgroundResource(R.drawable.bg_message_receive_red)
            } else if(type == DraletroMessage.TYPE_BOX_DONE || type == DraletroMessage.TYPE_ELE_DONE) {
                holder.button1.text = context.getString(R.string.continue_clean)
                holder.button2.text = context.getString(R.string.continue_rest)
                holder.background.setBackgroundResource(R.drawable.bg_message_receive_red)
            } else if(type == DraletroMessage.TYPE_BIND_SUCCESS) {
                holder.button1.text = context.getString(R.string.clean)
                holder.button2.text = context.getString(R.string.control)
                holder.background.setBackgroundResource(R.drawable.bg_message_receive)
            } else {
                holder.background.setBackgroundResource(R.drawable.bg_message_receive)
            }
        } else if (holder is PushViewHolder){
            holder.time.text = DateUtils.formatRelativeTime(item.time)
            holder.content.text = item.content
            holder.detail.text = item.detail
            // Push rows have no buttons; a tap anywhere on the row is reported as button 1.
            holder.itemView.setOnClickListener{
                listener?.onButtonClick(type, position, 1);
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first matching branch wins, so a type listed in two branches would always get the
        // earlier layout. Types not listed fall through to the plain receive layout with a
        // ContentViewHolder.
        return when (viewType) {
            DraletroMessage.TYPE_NO_DEVICE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive_btn1, parent, false)
                SingleButtonViewHolder(view)
            }
            DraletroMessage.TYPE_SEND -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_send, parent, false)
                ContentViewHolder(view)
            }
            // The literal 1700 gets the danger layout. In onBindViewHolder, DangerViewHolder
            // always paints red.
            1700 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive_danger, parent, false)
                DangerViewHolder(view)
            }
            // TYPE_OFFLINE and the literal 1701 share the plain receive layout with unknown types,
            // but only TYPE_OFFLINE is in the red set of onBindViewHolder.
            DraletroMessage.TYPE_OFFLINE, 1701 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive, parent, false)
                ContentViewHolder(view)
            }
            DraletroMessage.TYPE_BOX_DONE, DraletroMessage.TYPE_UPGRADE,
            DraletroMessage.TYPE_ELE_DONE, DraletroMessage.TYPE_BIND_SUCCESS,
            DraletroMessage.TYPE_NEED_SWEEP -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive_btn2, parent, false)
                DoubleButtonViewHolder(view)
            }
            DraletroMessage.TYPE_PUSH_MESSAGE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive_push, parent, false)
                PushViewHolder(view)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_message_receive, parent, false)
                ContentViewHolder(view)
            }
        }
    }

    /**
     * Replaces any earlier listener. Rows already bound pick up the new one because their handlers
     * read the field at click time.
     */
    fun setListener(listener: MessageAdapter.OnMessageClickListener) {
        this.listener = listener
    }

    /**
     * Every holder looks up views by fixed ids, so each layout inflated in onCreateViewHolder must
     * contain those ids with matching view classes. Otherwise the cast fails when the holder is
     * built.
     */
    class ContentViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time = itemView.findViewById<View>(R.id.time) as TextView
        val content = itemView.findViewById<View>(R.id.message_receice_content) as TextView
        val background = itemView.findViewById<View>(R.id.iv_content_bg) as ImageView
    }

    /**
     * Same views as ContentViewHolder. It is a separate class so that onBindViewHolder can route
     * danger rows to their own branch.
     */
    class DangerViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time = itemView.findViewById<View>(R.id.time) as TextView
        val content = itemView.findViewById<View>(R.id.message_receice_content) as TextView
        val background = itemView.findViewById<View>(R.id.iv_content_bg) as ImageView
    }

    /**
     * Adds the single action view, which is cast to TextView so its label can be set.
     */
    class SingleButtonViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time = itemView.findViewById<View>(R.id.time) as TextView
        val content = itemView.findViewById<View>(R.id.message_receice_content) as TextView
        val button1 = itemView.findViewById<View>(R.id.message_receice_btn1) as TextView
        val background = itemView.findViewById<View>(R.id.iv_content_bg) as ImageView
    }

    class DoubleButtonViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time = itemView.findViewById<View>(R.id.time) as TextView
        val content = itemView.findViewById<View>(R.id.message_receice_content) as TextView
        val button1 = itemView.findViewById<View>(R.id.message_receice_btn1) as TextView
        val button2 = itemView.findViewById<View>(R.id.message_receice_btn2) as TextView
        val background = itemView.findViewById<View>(R.id.iv_content_bg) as ImageView
    }

    /**
     * Adds a detail line that is filled from item.detail as plain text.
     */
    class PushViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val time = itemView.findViewById<View>(R.id.time) as TextView
        val content = itemView.findViewById<View>(R.id.message_receice_content) as TextView
        val detail = itemView.findViewById<View>(R.id.message_receice_detail) as TextView

        init {
            // the background view is only checked, not kept
            itemView.findViewById<View>(R.id.iv_content_bg) as ImageView
        }
    }

    /**
     * The type is the message type, position is the adapter position at bind time, and button is 1
     * or 2. Push rows always report 1.
     */
    interface OnMessageClickListener {
        fun onButtonClick(type:Int, position:Int, button:Int)
    }
}
