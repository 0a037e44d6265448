/*
 * Shows each city's area_name in the shared single-select row; inflation and highlighting come
 * from SelectItemAdapter. The constructor takes context first, the reverse of the base class
 * order.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;

import com.peltaren.greatgame.bean.AreaBean;

import java.util.List;

/**
 * 城市列表，单选高亮。
 */
public class CityAdapter extends SelectItemAdapter<AreaBean.DataEntity.ChildEntity> {

    public CityAdapter(Context context, List<AreaBean.DataEntity.ChildEntity> list) {
        super(list, context);
    }

    @Override
    protected String getText(AreaBean.DataEntity.ChildEntity item) {
        return item.getArea_name();
    }
}
