/*
 * Drives a dialog fragment's presenter life cycle: onCreate has the subclass inject itself,
 * onCreateView and onViewCreated hand off to initView and then initData, and onDestroy ends the
 * presenter and drops it.
 */
package app.devicepath;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

/**
 * Base of the app's dialog fragments: gets the presenter through its component, shows the view
 * that initView makes, then runs initData.
 */
public abstract class BaseFragment2<P extends IPresenter> extends DialogFragment {

    @Nullable
    public P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application to be an App, or ClassCastException is thrown;
        // injecting here happens before initView and initData run.
        setupFragmentComponent(((App) requireActivity().getApplication()).getAppComponent());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view from initView is already attached, so initData can look up child views;
        // savedInstanceState is null on first creation.
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when injection never set a presenter, so nothing is ended.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void showMessage(@NonNull String message) {
        // requireContext throws IllegalStateException once the fragment is detached.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public abstract void setupFragmentComponent(@NonNull AppComponent appComponent);

    public abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void setData(@Nullable Object data);
}
