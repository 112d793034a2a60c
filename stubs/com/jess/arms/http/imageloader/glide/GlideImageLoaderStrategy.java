// Stand-in for MVPArms (not served): the choice of Glide as the app's image loader.
package com.jess.arms.http.imageloader.glide;

public final class GlideImageLoaderStrategy {
}
