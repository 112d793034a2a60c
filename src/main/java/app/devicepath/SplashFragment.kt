/*
 * Renders one page of a four-step splash sequence, choosing its image from the page position and
 * RomUtils.isChinese. Tapping advances the host SplashActivity, and on the last page it routes to
 * the main screen or the welcome screen depending on the stored login state. The position is
 * stored in the arguments by newInstance and read back in onCreate, which runs before initData
 * uses it.
 */
package app.devicepath

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.UserManager
import app.res.ResourceIds
import app.util.RomUtils
import com.orhanobut.hawk.Hawk
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import com.jalrorel.db.table.User
import com.jalrorel.mvp.ui.activity.NewMainDraletroActivity
import com.jalrorel.mvp.ui.activity.SplashActivity
import com.jalrorel.mvp.ui.activity.WelcomeDraletroActivity

class SplashFragment: BaseAppFragment<IPresenter>() {
    override fun setupFragmentComponent(appComponent: AppComponent) {
    }

    companion object Factory {
        /**
         * Putting the position in the arguments bundle lets it survive fragment recreation, unlike
         * a constructor parameter.
         */
        fun newInstance(position: Int): SplashFragment {
            val fragment = SplashFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Stays 0 when the fragment has no arguments, so it then shows the first page.
     */
    private var position = 0

    /**
     * Counts as logged in only when the Hawk flag is true and the uid is non-empty. For example, a
     * true flag with a null user gives a null uid, TextUtils.isEmpty returns true, and the welcome
     * screen opens. The activity is then finished with a fade.
     */
    private fun navigateNext() {
        val user: User? = UserManager.getUserInfo()
        var login: Boolean? = Hawk.get("user_is_login", false)
        if (login == true && !TextUtils.isEmpty(user?.uid)) {
            startActivity(Intent(getActivity(), NewMainDraletroActivity::class.java))
        } else {
            startActivity(Intent(getActivity(), WelcomeDraletroActivity::class.java))
        }
        activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        activity?.finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Positions outside 0 to 3 match no branch and leave the layout's default image in place.
        if (RomUtils.isChinese()) {
            when (position) {
                0 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash0)
                1 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash1)
                2 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash2)
                3 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash3)
            }
        } else {
            when (position) {
                0 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash0_en)
                1 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash1_en)
                2 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash2_en)
                3 -> requireView().findViewById<ImageView>(ResourceIds.bg_splash).setImageResource(R.mipmap.splash3_en)
            }
        }

        // Positions 0 to 2 ask the host to advance, and any position of 3 or more navigates away;
        // the cast requires the host to be SplashActivity.
        requireView().findViewById<ImageView>(ResourceIds.bg_splash).setOnClickListener(View.OnClickListener { view ->
            if (position < 3) {
                (activity as SplashActivity).next()
            } else {
                navigateNext()
            }
        })
    }

    override fun setData(data: Any?) {

    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = LayoutInflater.from(inflater.context).inflate(R.layout.fragment_splash, container, false)
        return view
    }

    /**
     * The position is read here so it is ready before initData runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            position = getArguments()!!.getInt("position")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
