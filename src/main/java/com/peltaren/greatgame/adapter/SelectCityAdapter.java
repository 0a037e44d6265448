/*
 * Reuses the single-select row from SelectItemAdapter and adds a per-row click listener that
 * reports the item and its position. The adapter never moves the highlight itself; a caller that
 * wants the highlight to follow the click must call setSelectItem and refresh the list.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.greatgame.bean.SelectCityBean;

import java.util.List;

/**
 * 赛区城市列表，单选高亮；点击行回调 OnItemClickListener。
 */
public class SelectCityAdapter extends SelectItemAdapter<SelectCityBean.DataEntity> {
    private OnItemClickListener mOnItemClickListener;

    public SelectCityAdapter(Context context, List<SelectCityBean.DataEntity> list) {
        super(list, context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    protected String getText(SelectCityBean.DataEntity item) {
        return item.getArea_name();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        View view = super.createView(position, convertView, parent);
        // A new listener is set on every bind, so a recycled row reports the position it currently
        // shows, not the position it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is registered, a click does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(list.get(position), position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(SelectCityBean.DataEntity item, int position);
    }
}
