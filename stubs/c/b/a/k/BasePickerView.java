// Stand-in for Android-PickerView (not served): a row of wheels under a title bar or the caller's own layout, shown as an overlay or a dialog.
package c.b.a.k;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

public abstract class BasePickerView {

    // What the builders set.
    public static class Options {
        public final Context context;
        public String title = "";
        public int layoutRes;
        public c.b.a.i.a_2 customListener;
        public ViewGroup decorView;
        public boolean dialog;
        public boolean cyclic;
        public int textSize = 18;
        public float lineSpacingMultiplier = 1.6f;
        public int gravity = Gravity.CENTER;
        public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
        public int dividerColor = 0xFFD5D5D5;
        public int textColorCenter = 0xFF2A2A2A;
        public int textColorOut = 0xFFA8A8A8;
        public int bgColor = Color.WHITE;
        public int titleBgColor = 0xFFF5F5F5;
        public int submitColor = 0xFF057DFF;
        public int cancelColor = 0xFF057DFF;

        public Options(Context context) {
            this.context = context;
        }
    }

    protected final Options options;
    protected final LinearLayout wheels;
    // The submit button of the default title bar, once it was pressed.
    protected View clickView;
    private final LinearLayout contentContainer;
    private final ViewGroup rootView;
    private final Dialog dialog;

    protected BasePickerView(Options options) {
        this.options = options;
        Context context = options.context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColor);
        contentContainer.setClickable(true);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.a(custom);
            }
        } else {
            contentContainer.addView(titleBar(context));
        }
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(context);
        frame.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.dialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(frame);
            dialog.setCanceledOnTouchOutside(true);
            rootView = null;
        } else {
            dialog = null;
            frame.setBackgroundColor(0x60000000);
            // A tap on the dimmed backdrop always dismisses the picker here, whereas the library
            // lets the caller turn that off with its outside-cancelable option.
            frame.setOnClickListener(v -> b());
            rootView = frame;
        }
    }

    private View titleBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(v -> b());
        TextView title = new TextView(context);
        title.setText(options.title);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(context);
        submit.setText(android.R.string.ok);
        submit.setTextColor(options.submitColor);
        submit.setOnClickListener(v -> {
            clickView = v;
            m();
            b();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(options.context);
        wheel.setCyclic(options.cyclic);
        wheel.setTextSize(options.textSize);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setGravity(options.gravity);
        wheel.setDividerType(options.dividerType);
        wheel.setDividerColor(options.dividerColor);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    // returnData: hands the wheels' values to the select listener.
    public abstract void m();

    // show
    public void l() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (rootView.getParent() != null) {
            return;
        }
        ViewGroup parent = options.decorView;
        if (parent == null) {
            parent = ((Activity) options.context).findViewById(android.R.id.content);
        }
        // The picker appears at once and dismissing removes it at once, without the slide-in and
        // slide-out animations the library plays.
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // dismiss
    public void b() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    // getDialog: null unless built as a dialog.
    public Dialog d() {
        return dialog;
    }

    // getDialogContainerLayout
    public ViewGroup e() {
        return contentContainer;
    }
}
