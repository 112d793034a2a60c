// Stand-in for MVPArms (not served): the app's image loader, holding the strategy it loads with.
package com.jess.arms.http.imageloader;

import com.jess.arms.http.imageloader.glide.GlideImageLoaderStrategy;

public final class ImageLoader {

    private final GlideImageLoaderStrategy strategy;

    public ImageLoader(GlideImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }
}
