// Stand-in for Android-PickerView (not served): gets the chosen date (OnTimeSelectListener).
package c.b.a.i;

import android.view.View;

import java.util.Date;

public interface g_2 {

    void a(Date date, View view);
}
