// Stand-in for Android-PickerView (not served): builds a time picker (TimePickerBuilder).
package c.b.a.g;

import android.content.Context;
import android.view.ViewGroup;

import c.b.a.i.f_2;
import c.b.a.i.g_2;
import c.b.a.k.BasePickerView;
import c.b.a.k.c_2;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class b_2 {

    private final BasePickerView.Options options;
    private final g_2 listener;
    private f_2 changeListener;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels;
    private Calendar date;
    private Calendar start;
    private Calendar end;

    public b_2(Context context, g_2 listener) {
        this.options = new BasePickerView.Options(context);
        this.listener = listener;
    }

    // setTimeSelectChangeListener
    public b_2 a(f_2 listener) {
        changeListener = listener;
        return this;
    }

    // setType: which of year, month, day, hour, minute, second have a wheel.
    public b_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    // setTitleText
    public b_2 a(String title) {
        options.title = title;
        return this;
    }

    // setLabel: text after each wheel's values.
    public b_2 a(String year, String month, String day, String hours, String minutes, String seconds) {
        labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    // setDate: the date shown first.
    public b_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    // setRangDate
    public b_2 a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    // setLayoutRes: this layout replaces the title bar; the listener binds it.
    public b_2 a(int layoutRes, c.b.a.i.a_2 listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    // setDecorView: the view the picker is laid over.
    public b_2 a(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    // setDividerType
    public b_2 a(WheelView.c_2 type) {
        options.dividerType = type == WheelView.c_2.WRAP ? WheelView.DividerType.WRAP : WheelView.DividerType.FILL;
        return this;
    }

    // setTitleBgColor
    public b_2 a(int color) {
        options.titleBgColor = color;
        return this;
    }

    // setContentTextSize, in sp
    public b_2 b(int size) {
        options.textSize = size;
        return this;
    }

    // setDividerColor
    public b_2 c(int color) {
        options.dividerColor = color;
        return this;
    }

    // setGravity of the wheel texts
    public b_2 d(int gravity) {
        options.gravity = gravity;
        return this;
    }

    // setSubmitColor
    public b_2 e(int color) {
        options.submitColor = color;
        return this;
    }

    // setTextColorCenter
    public b_2 f(int color) {
        options.textColorCenter = color;
        return this;
    }

    // setTextColorOut
    public b_2 g(int color) {
        options.textColorOut = color;
        return this;
    }

    // setCancelColor
    public b_2 h(int color) {
        options.cancelColor = color;
        return this;
    }

    // isCyclic
    public b_2 a(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    // isDialog
    public b_2 b(boolean dialog) {
        options.dialog = dialog;
        return this;
    }

    // build
    public c_2 a() {
        return new c_2(options, listener, changeListener, type, labels, date, start, end);
    }
}
