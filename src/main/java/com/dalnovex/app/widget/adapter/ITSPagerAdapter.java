/*
 * Base ViewPager adapter that recycles page views by hand. destroyItem detaches a page and adds it
 * to a pool of weak references. instantiateItem takes the first pooled entry, rebinds it through
 * initView and removes it from the pool. initView inflates a new page when there is nothing to
 * reuse, tags it with a holder and calls setData.
 */
package com.dalnovex.app.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ITSPagerAdapter extends PagerAdapter {


    protected List dataset;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Pool of detached pages; weak references let the garbage collector reclaim idle pages.
     */
    protected List<WeakReference<View>> viewList;

    public ITSPagerAdapter(Context context, List dataset) {
        this.context = context;
        this.dataset = dataset;
        inflater = LayoutInflater.from(context);
        viewList = new ArrayList();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i("张三", "execute destroyItem position:" + position);
        View view = (View) object;
        container.removeView(view);
        // The page is pooled after removal so a later instantiateItem can rebind it instead of
        // inflating again.
        viewList.add(new WeakReference<>(view));
        Log.i("张三", "viewList size:" + viewList.size());
    }

    @Override
    public int getCount() {
        if (null == dataset || dataset.size() == 0) return 0;
        return dataset.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity is a direct equality test.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (dataset != null && dataset.size() != 0) {
            // If the pooled view was already collected, get() yields null and initView inflates a
            // fresh page; the stale entry is still removed.
            if (viewList.size() > 0 && viewList.get(0) != null) {
                view = initView(viewList.get(0).get(), position);
                viewList.remove(0);
            }
            if (view == null) {
                view = initView(null, position);
            }
            container.addView(view);
        }
        return view;
    }

    View initView(View view, int position) {
        PagerViewHolder holder;
        if (view == null) {
            int id = getLayoutId();
            view = inflater.inflate(id, null);
            holder = initViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PagerViewHolder) view.getTag();
        }
        // The position indexes the dataset directly, e.g. page 2 binds dataset.get(2).
        setData(dataset.get(position), holder);
        return view;
    }

    public abstract void setData(Object object, PagerViewHolder viewHolder);

    public abstract PagerViewHolder initViewHolder(View view);

    public abstract int getLayoutId();
}
