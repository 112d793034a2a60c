// Stand-in for Glide's RequestOptions under an obfuscated name: the served class, extended.
package c.d.a.t;

import com.bumptech.glide.request.RequestOptions;

public class g_2 extends RequestOptions {
}
