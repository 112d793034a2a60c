// Stand-in for SwipeRefreshLayout's CircularProgressDrawable under an obfuscated name: the served class, extended.
package a.q.a;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class a_2 extends CircularProgressDrawable {

    public a_2(Context context) {
        super(context);
    }

    public void a(int[] colors) {
        setColorSchemeColors(colors);
    }

    public void a(float strokeWidth) {
        setStrokeWidth(strokeWidth);
    }
}
