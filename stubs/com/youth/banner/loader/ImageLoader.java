// Stand-in for Banner's image loader base: the app's loader puts one image into an ImageView.
// Written from the app's callers (utils.GlideImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
