/*
 * Holds the item list shared by the list adapters and supplies the count, item and id lookups
 * BaseAdapter needs; an item's id is simply its position.
 */
package cn.com.a.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;

    protected Activity activity;
    protected Context context;
    public BaseListAdapter(Activity ac){
        activity = ac;
    }

    public BaseListAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and redraws the list.
     */
    public void setData(ArrayList<T> items) {
        System.out.println("COme lll");
        this.items = items;
        this.notifyDataSetChanged();
        System.out.println("notifyDataSetChanged");
    }

    public ArrayList<T> getData() {
        return items;
    }
}
