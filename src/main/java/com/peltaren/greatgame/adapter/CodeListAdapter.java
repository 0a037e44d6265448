/*
 * Shows one list that mixes player rows (CodeListBean.DataEntity) and number rows
 * (CodeListBean.Title), picking a layout by each item's runtime class. Player rows show code,
 * name, avatar and captain mark, and their detail link opens PlayerDetailInfoActivity with the
 * player_id. Number rows open a PlayerNumDialog; confirming puts the number in a RESULT_OK intent
 * as "player_num" and finishes the host Activity. The list is untyped and set through setList;
 * until then the adapter reports no items.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.PlayerDetailInfoActivity;
import com.peltaren.greatgame.bean.CodeListBean;
import com.peltaren.greatgame.dialog.PlayerNumDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.view.CircleImageView;

import java.util.List;

public class CodeListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Raw list holding both row classes; setList replaces the reference and does not notify the
	 * list view.
	 */
	private List list;

	/**
	 * View types 1 and 2, with 0 left for other items; ListView needs every type below
	 * getViewTypeCount, hence the count of 3.
	 */
	private final int TYPE_1 = 1;
	private final int TYPE_2 = 2;

	public CodeListAdapter(Activity context) {
		this.context = context;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a DataEntity gives 1, a Title gives 2, and any other object falls back to
		// BaseAdapter's 0.
		return list.get(position) instanceof CodeListBean.DataEntity ? TYPE_1 : list.get(position) instanceof CodeListBean.Title ? TYPE_2 : super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides which holder is cast from a recycled view; ListView only recycles views
		// of the same type, so the cast matches.
		int type = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_codelist, null);
				holder1.bianhao = (TextView) convertView.findViewById(R.id.bianhao);
				holder1.iv_default_header = (CircleImageView) convertView.findViewById(R.id.iv_default_header);
				holder1.xingming = (TextView) convertView.findViewById(R.id.xingming);
				holder1.xiangqing = (TextView) convertView.findViewById(R.id.xiangqing);
				holder1.iv_captain = (ImageView) convertView.findViewById(R.id.iv_captain);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_codelist_title, null);
				holder2.bianhao = (TextView) convertView.findViewById(R.id.bianhao);
				holder2.touxiang = (TextView) convertView.findViewById(R.id.touxiang);
				holder2.layout_id = (LinearLayout) convertView.findViewById(R.id.layout_id);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		Object obj = list.get(position);
		switch (type) {
		case TYPE_1:
			final CodeListBean.DataEntity data = (CodeListBean.DataEntity) obj;
			// A null item skips binding and returns the row unchanged.
			if (data != null) {
				holder1.bianhao.setText(data.getTeam_code());
				holder1.xingming.setText(data.getReal_name());

				// 球员头像设置
				if (data.getLogo() != null && data.getLogo().length() != 0) {
					// The logo path is appended to the base host; a null or empty logo falls back
					// to the placeholder drawable.
					MyApplication.imageLoader.displayImage("http://api.example" + data.getLogo(), holder1.iv_default_header);
				} else {
					holder1.iv_default_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
				}

				// 是否为队长
				if("1".equals(data.getCaptain())){
					holder1.iv_captain.setVisibility(View.VISIBLE);
				}else{
					holder1.iv_captain.setVisibility(View.GONE);
				}

				// The listener is reset on every bind so it always refers to the item this row
				// shows now.
				holder1.xiangqing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, PlayerDetailInfoActivity.class);
						intent.putExtra("player_id", data.getPlayer_id());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
					}
				});
			}
			break;
		case TYPE_2:
			final CodeListBean.Title title = (CodeListBean.Title) obj;
			if (title != null) {
				holder2.bianhao.setText(title.getId());

				holder2.layout_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new dialog is built on each click, preloaded with this row's number.
						PlayerNumDialog mDialog = new PlayerNumDialog(context, R.style.selectdialogstyle_transparent, R.layout.dialog_playernum);
						mDialog.setContent(title.getId());
						mDialog.setOnCertainButtonClickListener(new PlayerNumDialog.OnCertainButtonClickListener() {
							@Override
							public void onCertainButtonClick() {
								Intent intent = new Intent();
								intent.putExtra("player_num", title.getId());
								// The result is set before finish so the calling Activity receives
								// the chosen number.
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						});
						mDialog.show();
					}
				});
			}
			break;
		}
		return convertView;
	}

	private static class ViewHolder1 {
		ImageView iv_captain;
		TextView xiangqing;
		TextView xingming;
		CircleImageView iv_default_header;
		TextView bianhao;
	}

	private static class ViewHolder2 {
		TextView bianhao;
		TextView touxiang;
		LinearLayout layout_id;
	}
}
