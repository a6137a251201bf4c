/*
 * A generic list adapter that inflates rows from layoutId and lets subclasses bind each item in
 * convert. getView gets a ViewHolder through ViewHolder.get, which reuses the holder stored as the
 * recycled row's tag and caches child lookups. It then calls convert and returns the row. Item ids
 * are positions.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BaseListAdapter<T> extends BaseAdapter {
    public int layoutId;
    public ArrayList<T> items = new ArrayList<>();

    public BaseListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Keeps the given list itself; a null list makes getCount return 0.
     */
    public BaseListAdapter(ArrayList<T> t, int layoutId) {
        items = t;
        this.layoutId = layoutId;
    }

    public void addItem(T item) {
        // Creates the list on first add when it is null; each change calls notifyDataSetChanged so
        // the list redraws.
        if (items == null) items = new ArrayList<T>();
        items.add(item);
        notifyDataSetChanged();
    }

    public final Object lock = new Object();


    public void clear() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    public int indexOf(T t) {
        return items.indexOf(t);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(parent.getContext(), convertView,
                parent, layoutId, position);

        convert(viewHolder, getItem(position));
        return viewHolder.getItemView();
    }

    /**
     * Does nothing here; subclasses override it to fill the row's views from item.
     */
    public void convert(ViewHolder holder, T item) {
    }

    public static class ViewHolder {

        public SparseArray<View> views;
        public int position;
        public View itemView;
        public Context context;

        public ViewHolder(Context context, ViewGroup parent, int layoutId) {
            this.views = new SparseArray<>();
            this.context = context;
            // With attachToRoot false the parent only supplies layout parameters, and the list
            // view adds the row itself.
            View convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // Storing the holder as the tag is what lets get recover it from a recycled row.
            convertView.setTag(this);
            itemView = convertView;
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.itemView = convertView;
            }
            // Position is reset on every bind, since a recycled holder still carries its previous
            // row's position.
            holder.position = position;
            return holder;
        }

        public int getPosition() {
            return position;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Looks up a child once and caches it in views by id. The result is cast unchecked to the
         * caller's type, so a mismatched type fails with ClassCastException where the result is
         * assigned.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * An ImageView gets the resource as its image; any other view gets it as background. Like
         * the other setters it returns this for chaining.
         */
        public ViewHolder setImageResource2(int viewId, int resId) {
            View view = (View) findView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public ViewHolder setImageDrawable2(int viewId, Drawable drawable) {
            View view = (View) findView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
            return this;
        }

        public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
            View view = (View) findView(viewId);
            view.setOnClickListener(listener);
            return this;
        }

        public ViewHolder setText2(int viewId, CharSequence text) {
            View view = (View) findView(viewId);
            // Views that are not TextViews are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ViewHolder setVisibility2(int viewId, int v) {
            View view = findView(viewId);
            view.setVisibility(v);
            return this;
        }
    }
}
