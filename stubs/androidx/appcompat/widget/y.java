// Stand-in for AppCompat's AppCompatTextView under an obfuscated name: the served class, extended.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class y extends AppCompatTextView {

    public y(Context context) {
        super(context);
    }

    public y(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public y(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
