/*
 * Shows a list of notice banners, one image per row, taken from the list given to the constructor.
 * Rows without a banner path show an animated placeholder; other rows load the path, appended to a
 * fixed host, through the application-wide image loader.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.NoticeListBean;
import com.peltaren.greatgame.main.MyApplication;

import java.util.List;

public class NoticeListAdapter extends MyBaseAdapter<NoticeListBean.DataEntity.InfoEntity> {

    /**
     * The same list reference handed to the superclass, kept here for lookup by position.
     */
    private List<NoticeListBean.DataEntity.InfoEntity> list;
    /**
     * Holds only the most recently started placeholder animation.
     */
    private AnimationDrawable animationDrawable;

    public NoticeListAdapter(List<NoticeListBean.DataEntity.InfoEntity> mlist, Context context) {
        super(mlist, context);
        this.list = mlist;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_notice, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_notice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty banner path selects the placeholder, whose drawable must be an
        // AnimationDrawable or the cast below fails.
        if (list.get(position).getBanner() == null ||
                list.get(position).getBanner().length() == 0) {
            holder.imageView.setImageResource(R.drawable.placeholder_img);
            animationDrawable = (AnimationDrawable) holder.imageView.getDrawable();
            animationDrawable.start();
        } else {
            //显示图片
            MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getBanner(),
                    holder.imageView);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
