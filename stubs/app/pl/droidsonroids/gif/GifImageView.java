// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable, whose native decoder can't
// load under Robolectric): a plain ImageView that layouts can inflate; it shows a still picture.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
