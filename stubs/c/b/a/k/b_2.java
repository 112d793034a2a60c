// Stand-in for Android-PickerView (not served): up to three linked option wheels (OptionsPickerView).
package c.b.a.k;

import c.b.a.f.a_2;
import c.b.a.i.e_2;

import com.contrarywind.view.WheelView;

import java.util.List;

public class b_2<T> extends BasePickerView {

    private final e_2 listener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;

    public b_2(Options options, e_2 listener) {
        super(options);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnItemSelectedListener(index -> {
            fill2();
            fill3();
        });
        wheel2.setOnItemSelectedListener(index -> fill3());
    }

    // setPicker with one wheel
    public void a(List<? extends T> options1) {
        a(options1, null, null);
    }

    // setPicker with linked wheels: options2.get(i) belongs to options1.get(i), and so on.
    public void a(List<? extends T> options1, List<? extends List<? extends T>> options2,
                  List<? extends List<? extends List<? extends T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheel1.setAdapter(new a_2<>(options1));
        wheel1.setCurrentItem(0);
        fill2();
        fill3();
    }

    private void fill2() {
        boolean shown = options2 != null && wheel1.getCurrentItem() < options2.size();
        wheel2.setVisibility(shown ? WheelView.VISIBLE : WheelView.GONE);
        if (shown) {
            wheel2.setAdapter(new a_2<>(options2.get(wheel1.getCurrentItem())));
            wheel2.setCurrentItem(0);
        }
    }

    private void fill3() {
        boolean shown = options3 != null && wheel1.getCurrentItem() < options3.size()
                && wheel2.getCurrentItem() < options3.get(wheel1.getCurrentItem()).size();
        wheel3.setVisibility(shown ? WheelView.VISIBLE : WheelView.GONE);
        if (shown) {
            wheel3.setAdapter(new a_2<>(options3.get(wheel1.getCurrentItem()).get(wheel2.getCurrentItem())));
            wheel3.setCurrentItem(0);
        }
    }

    @Override
    public void m() {
        if (listener != null && options1 != null && !options1.isEmpty()) {
            listener.a(wheel1.getCurrentItem(),
                    options2 == null ? 0 : wheel2.getCurrentItem(),
                    options3 == null ? 0 : wheel3.getCurrentItem(),
                    clickView);
        }
    }
}
