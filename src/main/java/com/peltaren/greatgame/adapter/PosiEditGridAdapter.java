/*
 * Fills a grid with position names from the team's position data. Tapping a cell recolours that
 * cell's text and then notifies an optional listener. The list, inflater and context it uses are
 * inherited from the base adapter.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.TeamPstBean;

import java.util.List;

public class PosiEditGridAdapter extends MyBaseAdapter<TeamPstBean.DataEntity> {
    /**
     * Optional; while null, a tap only recolours the text.
     */
    private onClickChangeColorListener mListener;

    public void setClickChangeColor(onClickChangeColorListener mListener) {
        this.mListener = mListener;
    }

    public PosiEditGridAdapter(List<TeamPstBean.DataEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolider holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_posiedit, parent, false);
            holder = new ViewHolider();
            holder.mCustomflagTv = (TextView) convertView.findViewById(R.id.grid_customflag_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolider) convertView.getTag();
        }
        // Each bind sets the cell's text from this item's position name.
        holder.mCustomflagTv.setText(list.get(position).getPosition());
        // The highlight colour is applied only to the tapped view and is not recorded in the item
        // data. Binding does not set the colour.
        holder.mCustomflagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                tv.setTextColor(context.getResources().getColor(R.color.tab_color_on));
                if (mListener != null) {
                    mListener.onClickChangeColor();
                }
            }
        });
        return convertView;
    }

    static class ViewHolider {
        TextView mCustomflagTv;
    }

    public interface onClickChangeColorListener {
        void onClickChangeColor();
    }
}
