// Stand-in for Android-PickerView (not served): binds the picker's own top layout (CustomListener).
package c.b.a.i;

import android.view.View;

public interface a_2 {

    void a(View view);
}
