/*
 * Binds meditation tracks to rows of item_meditation_music through BaseRecyclerAdapter, which
 * inflates the layout and calls convert for each row. setList replaces all rows, and the optional
 * ItemClickListener receives taps.
 */
package adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvono.youth.R;
import com.selvono.youth.voice.net.bean.MeditationMusicBean;

import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

/**
 * The meditation music list: each row shows a track's icon, name and description; a tap hands the
 * track to the listener.
 */
public class MeditationMusicAdapter extends BaseRecyclerAdapter<MeditationMusicBean> {
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private ItemClickListener listener;

    public MeditationMusicAdapter(Context context) {
        super(context);
    }

    public void setList(List<MeditationMusicBean> list) {
        setItems(list);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_meditation_music;
    }

    @Override
    public void convert(PlayHolder holder, int position) {
        MeditationMusicBean item = getItem(position);
        holder.setText(R.id.tv_music_name, item.getName());
        holder.setText(R.id.tv_music_desc, item.getDesc());
        // Glide ties the request to the image view, so on a recycled row this load replaces the
        // one begun for the earlier item.
        Glide.with(context).load(item.getIcon()).into((ImageView) holder.getView(R.id.iv_music_icon));
        // The listener is read at tap time, so one set after binding still gets taps; the item and
        // position passed are those captured when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(MeditationMusicBean data, int position);
    }
}
