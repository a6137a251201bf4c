// Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load here): the GIF's first frame as a still image.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;

public class GifDrawable extends DrawableWrapper {
    /** Android's own decoder reads a GIF resource as its first frame; other drawables show as they are. */
    public GifDrawable(Resources res, int id) {
        super(res.getDrawable(id, null));
    }
}
