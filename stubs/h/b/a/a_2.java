// Stand-in for BottomDialog (not served): a DialogFragment showing a subclass's layout along the bottom of the screen (BaseBottomDialog).
package h.b.a;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class a_2 extends DialogFragment {

    private CharSequence title;

    // getLayoutRes
    public abstract int j();

    // bindView
    public abstract void a(View view);

    // getDimAmount
    public float f() {
        return 0.2f;
    }

    // The dialog's window title.
    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub passes theme 0, unlike the library, which applies its own bottom-dialog theme
        // with a slide-in animation.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(j(), container, false);
        a(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setTitle(title);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = f();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    // dismiss
    public void a() {
        dismissAllowingStateLoss();
    }

    public void show(FragmentManager manager) {
        // This stub tags the fragment with the subclass's class name, unlike the library, which
        // uses one fixed tag for every dialog.
        show(manager, getClass().getName());
    }
}
