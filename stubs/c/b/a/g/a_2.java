// Stand-in for Android-PickerView (not served): builds an option picker (OptionsPickerBuilder).
package c.b.a.g;

import android.content.Context;
import android.view.ViewGroup;

import c.b.a.i.e_2;
import c.b.a.k.BasePickerView;
import c.b.a.k.b_2;

import com.contrarywind.view.WheelView;

public class a_2 {

    private final BasePickerView.Options options;
    private final e_2 listener;

    public a_2(Context context, e_2 listener) {
        this.options = new BasePickerView.Options(context);
        this.listener = listener;
    }

    // setTitleText
    public a_2 a(String title) {
        options.title = title;
        return this;
    }

    // setLineSpacingMultiplier
    public a_2 a(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    // setDecorView: the view the picker is laid over.
    public a_2 a(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    // setContentTextSize, in sp
    public a_2 a(int size) {
        options.textSize = size;
        return this;
    }

    // setLayoutRes: this layout replaces the title bar; the listener binds it.
    public a_2 a(int layoutRes, c.b.a.i.a_2 listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    // setDividerType
    public a_2 a(WheelView.DividerType type) {
        options.dividerType = type;
        return this;
    }

    // setDividerColor
    public a_2 b(int color) {
        options.dividerColor = color;
        return this;
    }

    // setTextColorCenter
    public a_2 c(int color) {
        options.textColorCenter = color;
        return this;
    }

    // setTextColorOut
    public a_2 d(int color) {
        options.textColorOut = color;
        return this;
    }

    // isDialog
    public a_2 a(boolean dialog) {
        options.dialog = dialog;
        return this;
    }

    // build
    public <T> b_2<T> a() {
        return new b_2<>(options, listener);
    }
}
