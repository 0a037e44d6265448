/*
 * Base for the list adapters. It holds the list and context, builds the LayoutInflater once,
 * answers count, item and id from the list, and hands every getView to the subclass's createView.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类。保留调用方传入的 list 本身（不复制），调用方 addAll 后 notifyDataSetChanged 即可刷新。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public MyBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list is reordered or items
        // are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /** 子类在此创建并绑定每一行 */
    public abstract View createView(int position, View convertView, ViewGroup parent);
}
