/*
 * Base list adapter that binds each item of a raw list into a row using the view-holder pattern.
 * getView hands off to initView, which inflates the layout from getLayoutId only when no recycled
 * row is supplied. A new row gets a holder from initViewHolder, kept as the row's tag. Every row,
 * new or recycled, is then filled by setData.
 */
package com.dalnovex.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ITSAdapter<T> extends BaseAdapter {

    /**
     * Raw list; items reach setData as T only through the unchecked cast in initView.
     */
    protected List dataset;
    protected Context context;
    protected LayoutInflater inflater;

    public ITSAdapter(Context context, List dataset) {
        this.context = context;
        this.dataset = dataset;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        if (null == dataset || dataset.size() == 0) return 0;
        return dataset.size();
    }

    @Override
    public Object getItem(int i) {
        if (null == dataset) {
            return null;
        } else {
            return dataset.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The guard returns null only when getCount reported zero rows, which is when the
        // framework asks for none.
        if (null == dataset || dataset.size() == 0) return null;
        return initView(view, i);
    }

    /**
     * The holder is created once per inflated row and stored as its tag, so a recycled row skips
     * the view lookups. Subclasses must return holders of a type they can cast back in setData.
     */
    View initView(View view, int position) {
        ViewHolder holder;
        if (view == null) {
            int id = getLayoutId();
            view = inflater.inflate(id, null);
            holder = initViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setData((T) dataset.get(position), holder, position);
        return view;
    }

    public abstract void setData(T object, ViewHolder viewHolder, int position);

    public abstract ViewHolder initViewHolder(View view);

    public abstract int getLayoutId();


    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void resetData(List dataset) {
        this.dataset = dataset;
    }
}
