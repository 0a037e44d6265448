/*
 * Shows each league's cover image in a list row. The image is loaded through the shared image
 * loader from a fixed host prefix plus the bean's path; when the path is null or empty, an
 * animated placeholder is started instead.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.SaishiBean;
import com.peltaren.greatgame.main.MyApplication;

import java.util.List;

public class MatchListAdapter extends MyBaseAdapter<SaishiBean.DataEntity> {
    private AnimationDrawable animationDrawable;

    /**
     * A separate reference to the same list handed to the base class, used to read each row's
     * bean.
     */
    private List<SaishiBean.DataEntity> list;

    public MatchListAdapter(List<SaishiBean.DataEntity> mlist, Context context) {
        super(mlist, context);
        this.list = mlist;

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The holder kept as the tag lets reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_saishi, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_notice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list.get(position).getLeague_cover() != null && list.get(position).getLeague_cover().length() != 0) {
            MyApplication.imageLoader.displayImage("http://media.example" + list.get(position).getLeague_cover(), viewHolder.imageView);

        } else {
            // placeholder_img must be an animation drawable for this cast to succeed; the field
            // keeps only the most recently started animation.
            viewHolder.imageView.setImageResource(R.drawable.placeholder_img);
            animationDrawable = (AnimationDrawable) viewHolder.imageView.getDrawable();
            animationDrawable.start();
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
