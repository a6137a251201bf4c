// Stand-in for android-gif-drawable's GifImageView (its native decoder cannot load here): an ImageView whose android:src is a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:src becomes a GifDrawable; the library does the same for
        // android:background.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        int src = a.getResourceId(0, 0);
        a.recycle();
        if (src != 0) {
            setImageDrawable(new GifDrawable(getResources(), src));
        }
    }
}
