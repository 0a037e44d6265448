/*
 * Lists fans in rank order, with an avatar from the logo path or a placeholder, the nickname, the
 * week value and a rank marker. The rank is the row's list position, so the order shown is the
 * order of the list as given.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.FollowListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;

import java.util.List;

public class FansRankAdapter extends MyBaseAdapter<FollowListBean.DataEntity.InfoEntity> {

	private List<FollowListBean.DataEntity.InfoEntity> list;

	public FansRankAdapter(List<FollowListBean.DataEntity.InfoEntity> mlist, Context context) {
		super(mlist, context);
		this.list = mlist;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_fansrank, parent, false);

			holder = new ViewHolder();
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_posi = (TextView) convertView.findViewById(R.id.tv_posi);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty logo shows the placeholder, so a recycled row never keeps another fan's
		// avatar.
		if (list.get(position).getLogo() != null && list.get(position).getLogo().length() != 0) {
			MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getLogo(), holder.iv_header);
		} else {
			holder.iv_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
		}

		holder.tv_name.setText(list.get(position).getNickname());
		holder.tv_posi.setText(list.get(position).getWeek());

		// 设置奖牌
		if (position == 0) {
			// The text is cleared so a recycled row that showed a number does not show it over the
			// medal.
			holder.tv_no.setText("");
			holder.tv_no.setBackgroundResource(R.drawable.lnmatch_list_rank_1);
		} else if (position == 1) {
			holder.tv_no.setText("");
			holder.tv_no.setBackgroundResource(R.drawable.lnmatch_list_rank_2);
		} else if (position == 2) {
			holder.tv_no.setText("");
			holder.tv_no.setBackgroundResource(R.drawable.lnmatch_list_rank_3);
		} else {
			holder.tv_no.setText((position + 1) + "");
			holder.tv_no.setBackgroundResource(R.drawable.transparent);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_header;
		TextView tv_no;
		TextView tv_name;
		TextView tv_posi;
	}

}
