package app.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MultiChoiceAdapter
import com.jalrorel.R
import h.b.a.a_2

/**
 * A dialog that shows a list of selectable items.
 * Supports both single and multi-selection modes.
 */
class ListDialog : a_2() {

    /**
     * Listener for handling confirmation actions.
     */
    interface OnListConfirmListener {
        /**
         * Called when the user confirms selection.
         *
         * @param checkedItems List of selected item indices.
         */
        fun onConfirm(checkedItems: List<Int>)
    }

    /**
     * Sets the confirmation listener.
     *
     * @param listener The listener to invoke on confirmation.
     * @return This dialog instance for chaining.
     */
    fun setListener(listener: OnListConfirmListener): ListDialog {
        this.listener = listener
        return this
    }

    /**
     * Chooses between single and multiple choice.
     *
     * @param single True: each pick replaces the selection. False: picks add up, and the selected
     * index is exclusive.
     * @return This dialog instance for chaining.
     */
    fun setSingleChoice(single: Boolean): ListDialog {
        singleChoice = single
        return this
    }

    /**
     * Sets the list of items to display.
     *
     * @param items List of item labels.
     * @return This dialog instance for chaining.
     */
    fun setItems(items: List<String>): ListDialog {
        this.items = items
        return this
    }

    /**
     * Sets the initially selected index.
     *
     * @param index The index to be selected by default.
     * @return This dialog instance for chaining.
     */
    fun setSelectedIndex(index: Int): ListDialog {
        initialSelectedIndex = index
        return this
    }

    private var titleTv: TextView? = null
    private var listener: OnListConfirmListener? = null
    /**
     * items is lateinit and read when the view is bound. setItems must be called before then, or
     * binding throws UninitializedPropertyAccessException.
     */
    private lateinit var items: List<String>
    private lateinit var adapter: MultiChoiceAdapter
    private var singleChoice = true
    private var title = ""
    /**
     * -1 is the value passed to the adapter when no index was set.
     */
    private var initialSelectedIndex = -1

    override fun j(): Int = R.layout.dialog_list

    /**
     * Binds views and initializes the dialog layout.
     *
     * @param view The root view of the dialog.
     */
    override fun a(view: View) {
        titleTv = view.findViewById(R.id.dialog_title)
        val closeBtn = view.findViewById<View>(R.id.dialog_close)
        val okBtn = view.findViewById<View>(R.id.dialog_ok)
        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler)

        // title, singleChoice and initialSelectedIndex are read only during binding, so their
        // setters must run before the view is bound. Later calls do not change what is shown.
        titleTv?.text = title

        adapter = MultiChoiceAdapter(items, singleChoice, initialSelectedIndex)
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        okBtn.setOnClickListener {
            // The chosen positions are read from the adapter only when OK is pressed. They are
            // passed to the listener before a() runs.
            listener?.onConfirm(adapter.selectedList)
            a()
        }

        closeBtn.setOnClickListener { a() }

        // Single item selections are not acted on here. Only the positions read on OK are
        // reported.
        adapter.setListener(object : MultiChoiceAdapter.ChoiceListener {
            override fun onItemSelected(position: Int) {
            }
        })
    }

    /**
     * Sets the title of the dialog.
     *
     * @param title The title text.
     * @return This dialog instance for chaining.
     */
    fun setTitle(title: String): ListDialog {
        this.title = title
        return this
    }

    /**
     * Sets the background dimming for the dialog.
     *
     * @return A float between 0.0 (transparent) and 1.0 (opaque).
     */
    override fun f(): Float = 0.3f
}
