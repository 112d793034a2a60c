/*
 * Base fragment that opts out of the event bus and looks up string resources even after
 * detachment. onAttach stores the context as the activity; when getContext() is null the two
 * getters fall back to that stored activity, fetch it again if absent, and return an empty string
 * if none exists.
 */
package app.devicepath;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

import java.util.Objects;

public abstract class BaseAppFragment<P extends IPresenter> extends BaseFragment<P> {
    /**
     * Evaluated at construction, before any attach, so it is normally null until onAttach sets it.
     */
    public FragmentActivity activity = getActivity();

    @Override
    public boolean useEventBus() {
        return false;
    }

    public String getSafeString(int resId) {
        if(this.getContext() == null){
            if(activity == null){
                activity = getActivity();
            }
            if(activity == null){
                return "";
            }else{
                return Objects.requireNonNull(activity).getString(resId);
            }
        }else{
            return getResources().getString(resId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    public final String getSafeFormattedString(int resId, Object... args){
        if(this.getContext() == null){
            if(activity == null){
                activity = getActivity();
            }
            if(activity == null){
                return "";
            }else{
                return Objects.requireNonNull(activity).getString(resId, args);
            }
        }else{
            return getResources().getString(resId, args);
        }
    }
}
