// Stand-in for Glide's CircleCrop under an obfuscated name: the served class, extended.
package com.bumptech.glide.load.q.c;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class i_2 extends CircleCrop {
}
