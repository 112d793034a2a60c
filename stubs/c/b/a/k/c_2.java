// Stand-in for Android-PickerView (not served): year/month/day/hour/minute/second wheels (TimePickerView).
package c.b.a.k;

import c.b.a.f.a_2;
import c.b.a.i.f_2;
import c.b.a.i.g_2;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class c_2 extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final g_2 listener;
    private final f_2 changeListener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date;
    private final WheelView[] wheelViews = new WheelView[6];
    // The first value of each wheel (e.g. the first year of the range).
    private final int[] firsts = new int[6];

    public c_2(Options options, g_2 listener, f_2 changeListener, boolean[] type, String[] labels,
               Calendar date, Calendar start, Calendar end) {
        super(options);
        this.listener = listener;
        this.changeListener = changeListener;
        this.start = start;
        this.end = end;
        this.date = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
        clampDate();
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheelViews[i] = addWheel();
            // When no labels are given, this stub shows no text beside the wheel values, unlike
            // Android-PickerView, which falls back to its own year, month, day, hour, minute and
            // second label strings.
            wheelViews[i].setLabel(labels == null ? "" : labels[i]);
            wheelViews[i].setVisibility(type[i] ? WheelView.VISIBLE : WheelView.GONE);
            wheelViews[i].setOnItemSelectedListener(index -> onWheel(field, index));
        }
        fillWheels();
    }

    private void onWheel(int field, int index) {
        // The month wheel counts from 1, Calendar months from 0.
        int value = firsts[field] + index;
        if (field == 2) {
            date.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // Keeps the day within the new month, e.g. 31 March to February gives the 28th or 29th.
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[field], field == 1 ? value - 1 : value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampDate();
        fillWheels();
        if (changeListener != null) {
            changeListener.a(date.getTime());
        }
    }

    private void clampDate() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void fillWheels() {
        int firstYear = start == null ? 1900 : start.get(Calendar.YEAR);
        int lastYear = end == null ? 2100 : end.get(Calendar.YEAR);
        fill(0, firstYear, lastYear, "%d");
        fill(1, 1, 12, "%d");
        fill(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), "%d");
        fill(3, 0, 23, "%02d");
        fill(4, 0, 59, "%02d");
        fill(5, 0, 59, "%02d");
    }

    private void fill(int field, int first, int last, String format) {
        List<String> items = new ArrayList<>();
        for (int v = first; v <= last; v++) {
            items.add(String.format(Locale.getDefault(), format, v));
        }
        firsts[field] = first;
        wheelViews[field].setAdapter(new a_2<>(items));
        int value = date.get(FIELDS[field]) + (field == 1 ? 1 : 0);
        wheelViews[field].setCurrentItem(value - first);
    }

    @Override
    public void m() {
        if (listener != null) {
            listener.a(date.getTime(), clickView);
        }
    }
}
