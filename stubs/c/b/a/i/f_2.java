// Stand-in for Android-PickerView (not served): told each time the wheels show another date (OnTimeSelectChangeListener).
package c.b.a.i;

import java.util.Date;

public interface f_2 {

    void a(Date date);
}
