/*
 * Shows each entry's university name in the shared single-select row; layout, recycling and
 * highlighting all come from SelectItemAdapter.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;

import com.peltaren.greatgame.bean.UniversityBean;

import java.util.List;

/**
 * 大学列表，单选高亮。
 */
public class SchoolAdapter extends SelectItemAdapter<UniversityBean.DataEntity> {

    public SchoolAdapter(Context context, List<UniversityBean.DataEntity> list) {
        super(list, context);
    }

    @Override
    protected String getText(UniversityBean.DataEntity item) {
        return item.getUniversity();
    }
}
