/*
 * Lists tag items as rows with a label and a selection image. Tapping the image toggles the item's
 * "has" value between "1" and "0", swaps the background to match, and then notifies an optional
 * listener. The selection lives in the item beans, so the caller reads it back from its own list.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.ItemTagBean;

import java.util.List;

public class PosiSelectAdapter extends MyBaseAdapter<ItemTagBean> {
    /**
     * Optional; while null, a tap only changes the item and its background.
     */
    private onClickChangeColorListener mListener;

    public void setClickChangeColor(onClickChangeColorListener mListener) {
        this.mListener = mListener;
    }

    public PosiSelectAdapter(List<ItemTagBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolider holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_posi, parent, false);
            holder = new ViewHolider();
            holder.tv_posi = (TextView) convertView.findViewById(R.id.tv_posi);
            holder.iv_posi = (ImageView) convertView.findViewById(R.id.iv_posi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolider) convertView.getTag();
        }
        // The label comes from the item's text; the list and inflater are inherited from the base
        // adapter.
        holder.tv_posi.setText(list.get(position).getItem());
        // A reused row shows this item's state, not the last one's.
        holder.iv_posi.setBackgroundResource("1".equals(list.get(position).getHas()) ? R.drawable.bg_select_on : R.drawable.bg_select_off);
        holder.iv_posi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" and "0" are toggled. Any other value, such as null, leaves both the
                // item and the background as they are, yet the listener below is still called.
                if ("1".equals(list.get(position).getHas())) {
                    list.get(position).setHas("0");
                    v.setBackgroundResource(R.drawable.bg_select_off);
                } else if ("0".equals(list.get(position).getHas())) {
                    list.get(position).setHas("1");
                    v.setBackgroundResource(R.drawable.bg_select_on);
                }
                if (mListener != null) {
                    mListener.onClickChangeColor();
                }
            }
        });
        return convertView;
    }

    static class ViewHolider {
        TextView tv_posi;
        ImageView iv_posi;
    }

    public interface onClickChangeColorListener {
        void onClickChangeColor();
    }
}
