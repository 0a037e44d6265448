/*
 * Binds one text row per item. The text comes from the subclass's getText. Each row is colored as
 * selected or unselected by comparing its position with the stored index.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.greatgame.R;

import java.util.List;

/**
 * 单选文字列表（省份、城市、大学、赛区）：setSelectItem 选中的一行高亮，其余行恢复默认。
 */
public abstract class SelectItemAdapter<T> extends MyBaseAdapter<T> {
    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public SelectItemAdapter(List<T> list, Context context) {
        super(list, context);
    }

    /**
     * Only stores the index; rows repaint on their next bind, for example after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /** 行内显示的文字 */
    protected abstract String getText(T item);

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; otherwise the recycled row is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_select_text, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(getText(list.get(position)));
        // 复用的行也要两种状态都设置
        if (position == selectItem) {
            convertView.setBackgroundColor(0xFFFFFFFF);
            tv_name.setTextColor(context.getResources().getColor(R.color.tab_color_on));
        } else {
            convertView.setBackgroundColor(0xFFF2F2F2);
            tv_name.setTextColor(0xFF333333);
        }
        return convertView;
    }
}
