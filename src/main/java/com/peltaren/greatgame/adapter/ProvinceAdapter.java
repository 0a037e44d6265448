/*
 * Shows each province's area_name in the shared single-select row; the province's child city list
 * is not used here.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;

import com.peltaren.greatgame.bean.AreaBean;

import java.util.List;

/**
 * 省份列表，单选高亮。
 */
public class ProvinceAdapter extends SelectItemAdapter<AreaBean.DataEntity> {

    public ProvinceAdapter(Context context, List<AreaBean.DataEntity> list) {
        super(list, context);
    }

    @Override
    protected String getText(AreaBean.DataEntity item) {
        return item.getArea_name();
    }
}
