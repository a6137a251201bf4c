/*
 * A launchpad tile that is not an app: its name is read from resources once when it is built, and
 * its icon is fetched from drawables on every getIcon call.
 */
package app.common.business.realtime.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selvono.youth.R;

import app.common.business.realtime.model.AppItem;

/**
 * The launchpad's last tile, which adds an app.
 */
public class AddAppItem extends AppItem {
    private final String name;

    public AddAppItem(Context context) {
        // The context is used only here; the tile keeps no reference to it.
        name = context.getString(R.string.launchpad_add_app);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.qg_audio_add);
    }
}
