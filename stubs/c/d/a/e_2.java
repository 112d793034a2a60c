// Stand-in for Glide under an obfuscated name: hands on to the served com.bumptech.glide.Glide.
package c.d.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class e_2 {

    private final RequestManager requests;

    private e_2(RequestManager requests) {
        this.requests = requests;
    }

    public static e_2 a(Activity activity) {
        return new e_2(Glide.with(activity));
    }

    public RequestBuilder<Drawable> load_4(String path) {
        return requests.load(path);
    }
}
