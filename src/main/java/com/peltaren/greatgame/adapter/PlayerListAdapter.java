/*
 * Binds member entries to list rows, each with a round avatar, the member's real name and
 * position, using the base adapter's recycled-view flow.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.MemberListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.view.CircleImageView;

import java.util.List;

public class PlayerListAdapter extends MyBaseAdapter<MemberListBean.DataEntity.InfoEntity> {

    /**
     * The same list handed to the base adapter, kept here so rows can be read by position.
     */
    private List<MemberListBean.DataEntity.InfoEntity> list;

    public PlayerListAdapter(List<MemberListBean.DataEntity.InfoEntity> mlist, Context context) {
        super(mlist, context);
        list = mlist;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its three views in a holder; a recycled row
        // takes the holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_playerlist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_default_header = (CircleImageView) convertView.findViewById(R.id.iv_default_header);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_posi = (TextView) convertView.findViewById(R.id.tv_posi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A logo path that is present and non-empty is fetched from a fixed host prefix. A null or
        // empty path shows the bundled placeholder, so a recycled row never keeps the previous
        // member's avatar.
        if (list.get(position).getLogo() != null && list.get(position).getLogo().length() != 0) {
            MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getLogo(), viewHolder.iv_default_header);
        } else {
            viewHolder.iv_default_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
        }
        viewHolder.tv_name.setText(list.get(position).getReal_name());
        viewHolder.tv_posi.setText(list.get(position).getPosition());
        return convertView;
    }

    static class ViewHolder {
        CircleImageView iv_default_header;
        TextView tv_name;
        TextView tv_posi;
    }

}
