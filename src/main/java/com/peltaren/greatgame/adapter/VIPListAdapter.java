/*
 * Lists VIP levels with their token amount, discount and daily ticket text, and lets a tap on a
 * row expand or collapse its detail section. createView uses the inflate-once, holder-in-tag
 * pattern. Each call sets a fresh click listener on the row view that toggles layout_content
 * between visible and gone.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.VIPListBean;

import java.util.List;

public class VIPListAdapter extends MyBaseAdapter<VIPListBean.DataEntity> {

  private List<VIPListBean.DataEntity> list;

  public VIPListAdapter(List<VIPListBean.DataEntity> mlist, Context context) {
    super(mlist, context);
    list = mlist;
  }

  @Override
  public View createView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_viplist, parent, false);
      holder = new ViewHolder();
      holder.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
      holder.tv_token = (TextView) convertView.findViewById(R.id.tv_token);
      holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
      holder.tv_ticket = (TextView) convertView.findViewById(R.id.tv_ticket);

      holder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
      holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.tv_vip.setText("VIP" + list.get(position).getVip());
    holder.tv_token.setText(list.get(position).getToken() + "\u91d1\u5e01");

    // The discount is shown as given, followed by %off, so a value of 20 ends the text with
    // 20%off.
    holder.tv_price.setText("\u793c\u7269\u8d2d\u4e70\u4ef7\u683c" + list.get(position).getDiscount() + "%off");

    holder.tv_ticket.setText("\u6bcf\u5929\u8d60\u9001" + list.get(position).getTicket() + "\u5f20\u7403\u7968");

    // The holder is also stored on layout_content, and the click handler reads it back from there
    // to find the section to toggle.
    holder.layout_content.setTag(holder);

    final ViewHolder holder2 = holder;
    // Replaced on every bind, so a reused row view carries only the latest listener.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewHolder h = (ViewHolder) holder2.layout_content.getTag();
        if (h.layout_content.getVisibility() == View.VISIBLE) {
          h.layout_content.setVisibility(View.GONE);
        } else {
          h.layout_content.setVisibility(View.VISIBLE);
        }
      }
    });
    return convertView;
  }

  static class ViewHolder {
    TextView tv_vip;
    TextView tv_token;
    TextView tv_price;
    TextView tv_ticket;

    LinearLayout layout_content;
    ImageView iv_arrow;
  }
}
