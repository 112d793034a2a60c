// Stand-in for AppCompat's AppCompatImageView under an obfuscated name: the served class, extended.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class o extends AppCompatImageView {

    public o(Context context) {
        super(context);
    }

    public o(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public o(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
