/*
 * Keeps its own copy of the rows, inflates getLayoutId for every view type and passes each bind to
 * convert with the row position. setItems is the only way the rows change.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout (getLayoutId) per row; subclasses bind
 * a row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<PlayHolder> {
    protected final Context context;
    /**
     * Owned by the adapter and never replaced; setItems only clears and refills it.
     */
    protected final List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void convert(PlayHolder holder, int position);

    /**
     * Replaces the rows with these items and redraws the list.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so that the layout's params apply.
        return new PlayHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHolder holder, int position) {
        convert(holder, position);
    }
}
