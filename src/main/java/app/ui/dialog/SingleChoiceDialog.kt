package app.ui.dialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SingleChoiceAdapter
import com.jalrorel.R
import h.b.a.a_2

/**
 * A dialog that shows a list of items and supports single-choice selection.
 */
class SingleChoiceDialog : a_2() {

    /**
     * Listener for item selection events.
     */
    interface OnChoiceListener {
        /**
         * Called when an item is selected.
         *
         * @param position The index of the selected item.
         */
        fun onItemSelected(position: Int)
    }

    /**
     * Sets the listener for handling item selection.
     *
     * @param listener The listener to notify on item click.
     * @return This dialog instance for chaining.
     */
    fun setListener(listener: OnChoiceListener): SingleChoiceDialog {
        this.listener = listener
        return this
    }

    /**
     * Sets the list of items to display.
     *
     * @param items The list of item labels.
     * @return This dialog instance for chaining.
     */
    fun setItems(items: List<String>): SingleChoiceDialog {
        this.items = items
        return this
    }

    private var listener: OnChoiceListener? = null
    /**
     * Must be set through setItems before the view is bound, or building the adapter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var items: List<String>
    private lateinit var adapter: SingleChoiceAdapter

    override fun j(): Int = R.layout.dialog_list_single

    /**
     * Binds views and initializes the dialog layout.
     *
     * @param view The root view of the dialog.
     */
    override fun a(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler)
        val cancelBtn = view.findViewById<View>(R.id.cancle)

        adapter = SingleChoiceAdapter(items, true, -1)
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // There is no confirm step. Tapping an item reports its position right away, and then a()
        // runs.
        adapter.setListener(object : SingleChoiceAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                listener?.onItemSelected(position)
                a()
            }
        })

        // Cancelling calls a() without notifying the listener.
        cancelBtn.setOnClickListener { a() }
    }

    /**
     * Sets the dim amount behind the dialog.
     *
     * @return A float between 0.0 (transparent) and 1.0 (opaque).
     */
    override fun f(): Float = 0.3f
}
