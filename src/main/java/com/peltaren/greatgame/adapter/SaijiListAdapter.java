/*
 * Binds a ranked list of SaijiListBean.DataEntity rows into reused item views for a list widget.
 * createView inflates item_list_saijilist only when no recycled view is given and caches its
 * children in a ViewHolder stored as the view's tag. On every call it then rewrites the rank
 * badge, logo, name, count and status styling from the row at that position. The player's team id
 * is read from preferences once, when the adapter is built, so a later change to the stored id is
 * not seen by this adapter instance.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.SaijiListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.view.CircleImageView;

import java.util.List;

public class SaijiListAdapter extends MyBaseAdapter<SaijiListBean.DataEntity> {

  private List<SaijiListBean.DataEntity> list;
  private String mToken = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
  /**
   * Read once at construction and compared with each row's team id to pick the highlighted
   * background.
   */
  private String mTeam_id = PreferenceUtil.loadString(MyApplication.TEAM_ID, "");

  public SaijiListAdapter(List<SaijiListBean.DataEntity> mlist, Context context) {
    super(mlist, context);
    this.list = mlist;
  }

  @Override
  public View createView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // A null convertView means there is no recycled row to reuse, so the layout is inflated and
    // its children are looked up once; reused views carry the holder in their tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_saijilist, parent, false);
      holder = new ViewHolder();
      holder.iv_default_header = (CircleImageView) convertView.findViewById(R.id.iv_default_header);
      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
      holder.tv_tiket = (TextView) convertView.findViewById(R.id.tv_tiket);
      holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);

      holder.iv_saijilist_type = (ImageView) convertView.findViewById(R.id.iv_saijilist_type);
      holder.layout_saijilist_type =
          (RelativeLayout) convertView.findViewById(R.id.layout_saijilist_type);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // List positions 0 to 2 get an image badge with empty text, and every later position shows the
    // row's numeric rank on a transparent background. The text is cleared on the first three so a
    // view recycled from, say, position 7 does not keep its rank text over the badge.
    if (position == 0) {
      holder.tv_rank.setBackgroundResource(R.drawable.saiji_rank_1);
      holder.tv_rank.setText("");
    } else if (position == 1) {
      holder.tv_rank.setBackgroundResource(R.drawable.saiji_rank_2);
      holder.tv_rank.setText("");
    } else if (position == 2) {
      holder.tv_rank.setBackgroundResource(R.drawable.saiji_rank_3);
      holder.tv_rank.setText("");
    } else {
      holder.tv_rank.setBackgroundResource(R.drawable.transparent);
      holder.tv_rank.setText(list.get(position).getRank() + "");
    }

    // A null or empty logo path falls back to the bundled placeholder bitmap; otherwise the path
    // is appended to the fixed host prefix and loaded through the shared image loader.
    if (list.get(position).getLogo() != null && list.get(position).getLogo().length() != 0) {
      MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getLogo(),
          holder.iv_default_header);
    } else {
      holder.iv_default_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
    }

    holder.tv_name.setText(list.get(position).getTeam_name());
    holder.tv_tiket.setText(list.get(position).getNum() + "");
    // Status is compared as a string, so "1", "2" and "3" each select a pair of layout background
    // and icon drawables.
    if ("1".equals(list.get(position).getStatus())) {
      holder.layout_saijilist_type.setBackgroundResource(R.drawable.bg_saijilist_jinji);
      holder.iv_saijilist_type.setBackgroundResource(R.drawable.saijilist_jinji);
    } else if ("2".equals(list.get(position).getStatus())) {
      holder.layout_saijilist_type.setBackgroundResource(R.drawable.bg_saijilist_liuji);
      holder.iv_saijilist_type.setBackgroundResource(R.drawable.saijilist_liuji);
    } else if ("3".equals(list.get(position).getStatus())) {
      holder.layout_saijilist_type.setBackgroundResource(R.drawable.bg_saijilist_baoji);
      holder.iv_saijilist_type.setBackgroundResource(R.drawable.saijilist_baoji);
    }
    //Highlight the player's own team
    if (list.get(position).getTeam_id().equals(mTeam_id)) {
      holder.layout_saijilist_type.setBackgroundResource(R.drawable.bg_saijilist_my);
    }
    return convertView;
  }

  /**
   * Caches the item's child views so findViewById runs only when a view is first inflated.
   */
  static class ViewHolder {
    CircleImageView iv_default_header;
    TextView tv_name;
    TextView tv_tiket;
    TextView tv_rank;

    ImageView iv_saijilist_type;
    RelativeLayout layout_saijilist_type;
  }
}
