/*
 * Fills shop grid cells from ShopInfoBean list entries, using the same inflate-once, holder-in-tag
 * reuse as the other MyBaseAdapter subclasses. Each call sets the goods image, shows one of two
 * label badges or neither, prints the original and final token prices, and formats a min to max
 * quantity. The original price and its line image are hidden when they equal the final price.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.ShopInfoBean;
import com.peltaren.greatgame.main.MyApplication;

import java.util.List;

public class ShopInfoAdapter extends MyBaseAdapter<ShopInfoBean.DataEntity.ListEntity> {

  private List<ShopInfoBean.DataEntity.ListEntity> list;

  public ShopInfoAdapter(List<ShopInfoBean.DataEntity.ListEntity> mlist, Context context) {
    super(mlist, context);
    this.list = mlist;
  }

  @Override
  public View createView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_grid_shop, parent, false);
      holder = new ViewHolder();
      holder.iv_recharge = (ImageView) convertView.findViewById(R.id.iv_recharge);
      holder.tv_token_num = (TextView) convertView.findViewById(R.id.tv_token_num);
      holder.tv_sole_type_hot = (TextView) convertView.findViewById(R.id.tv_sole_type_hot);
      holder.tv_sole_type_off = (TextView) convertView.findViewById(R.id.tv_sole_type_off);
      holder.tv_old = (TextView) convertView.findViewById(R.id.tv_old);
      holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
      holder.iv_old_line = (ImageView) convertView.findViewById(R.id.iv_old_line);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // An empty image path shows the bundled shop_t1 drawable instead of starting a network load.
    if (list.get(position).getGoods_img().length() != 0) {
      MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getGoods_img(), holder.iv_recharge);
    } else {
      holder.iv_recharge.setImageResource(R.drawable.shop_t1);
    }

    // A label containing the character checked below goes to the off badge, and any other label
    // goes to the hot badge. The other badge is hidden each time, so a reused cell never shows
    // both. A null or empty label hides both.
    if (!TextUtils.isEmpty(list.get(position).getLabel())) {
      if (list.get(position).getLabel().contains("\u6298")) {
        holder.tv_sole_type_off.setText(list.get(position).getLabel());
        holder.tv_sole_type_off.setVisibility(View.VISIBLE);
        holder.tv_sole_type_hot.setVisibility(View.GONE);
      } else {
        holder.tv_sole_type_hot.setText(list.get(position).getLabel());
        holder.tv_sole_type_hot.setVisibility(View.VISIBLE);
        holder.tv_sole_type_off.setVisibility(View.GONE);
      }
    } else {
      holder.tv_sole_type_hot.setVisibility(View.GONE);
      holder.tv_sole_type_off.setVisibility(View.GONE);
    }

    holder.tv_old.setText(list.get(position).getToken() + "");
    holder.tv_new.setText(list.get(position).getFinal_token() + "");

    // Equal min and max print one amount after the prefix, e.g. min 10 and max 10 give just 10;
    // otherwise both ends are joined with a tilde, as in 10~50.
    if (list.get(position).getMax() == list.get(position).getMin()) {
      holder.tv_token_num.setText("\u7403\u7968\u00d7" + list.get(position).getMin());
    } else {
      holder.tv_token_num.setText("\u7403\u7968\u00d7" + list.get(position).getMin() + "~" + list.get(position).getMax());
    }

    // When the final price equals the original, e.g. 100 and 100, the old price and its line image
    // are hidden. Any difference shows both, which also brings them back on a reused cell.
    if (list.get(position).getToken() == list.get(position).getFinal_token()) {
      holder.iv_old_line.setVisibility(View.GONE);
      holder.tv_old.setVisibility(View.GONE);
    } else {
      holder.iv_old_line.setVisibility(View.VISIBLE);
      holder.tv_old.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  static class ViewHolder {
    ImageView iv_recharge;
    TextView tv_token_num;
    TextView tv_sole_type_hot;
    TextView tv_sole_type_off;
    TextView tv_old;
    TextView tv_new;
    ImageView iv_old_line;
  }
}
