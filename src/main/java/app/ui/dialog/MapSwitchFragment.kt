/*
 * Shows a non-cancelable switch dialog fragment seeded with the constructor's isOpen value,
 * forwarding the back text tap and each switch change to a listener supplied through setListener.
 * Nothing here dismisses the fragment, so closing it is left to whoever handles the callbacks.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.devicepath.BaseFragment2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.suke.widget.SwitchButton
import com.jalrorel.R

class MapSwitchFragment(private val isOpen: Boolean): BaseFragment2<IPresenter>()  {
    private lateinit var mBack: TextView
    private lateinit var mIsOpened: SwitchButton
    /**
     * Null until setListener runs; the safe calls make taps and switch changes before then do
     * nothing.
     */
    private var listener: SwitchListener? = null

    interface SwitchListener {
        fun onBack()
        fun onOpenChanged(isOpen: Boolean)
    }

    init {
        setStyle(STYLE_NORMAL, R.style.ErrorDialog)
        isCancelable = false
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {

    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_no_can_use_maps, container)
        mBack = view.findViewById(R.id.nonuse)
        mIsOpened = view.findViewById(R.id.is_open)
        mBack.setOnClickListener {
            listener?.onBack()
        }
        mIsOpened.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                listener?.onOpenChanged(isChecked)
            }
        })
        return view
    }

    /**
     * mIsOpened is lateinit, so this relies on initView having run; the change listener is already
     * attached when the initial state is assigned.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mIsOpened.isChecked = isOpen
    }

    override fun setData(data: Any?) {

    }

    fun setListener(listener: SwitchListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
