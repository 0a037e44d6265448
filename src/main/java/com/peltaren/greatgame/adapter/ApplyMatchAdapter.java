/*
 * Shows the players in a match sign-up list, where tapping a row's icon toggles that player's
 * "has" flag between "1" and "0" and swaps the icon to match. Rows are cached per position in a
 * map instead of reusing convertView, so each position keeps its own view. A click changes the
 * flag in the shared list itself, updates the icon, then notifies the listener so the host can
 * refresh.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.BaomingListBean;

import java.util.HashMap;
import java.util.List;

/**
 * 我的报名
 */
public class ApplyMatchAdapter extends MyBaseAdapter<BaomingListBean.DataEntity.InfoEntity>{
	
	private List<BaomingListBean.DataEntity.InfoEntity> list;
	/**
	 * Maps list position to its inflated row; entries are never removed, so every position ever
	 * shown keeps a view.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private onClickChangeColorListener mListener;
	
	public interface onClickChangeColorListener{
		public void onClickChangeColor();
	}
	
	public ApplyMatchAdapter(final List<BaomingListBean.DataEntity.InfoEntity> mlist, Context context) {
		super(mlist, context);
		this.list = mlist;
	}

	public void setClickChangeColor(onClickChangeColorListener mListener){
		this.mListener = mListener;
	}
	
	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		final ViewHolder holder2;
		
		// convertView is ignored; a row is inflated only the first time its position is drawn.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.item_list_applymatch, parent, false);
			
			holder = new ViewHolder();
			holder.iv_change = (ImageView) view.findViewById(R.id.iv_change);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_bianhao = (TextView) view.findViewById(R.id.tv_bianhao);
			holder.tv_weizhi = (TextView) view.findViewById(R.id.tv_weizhi);
			holder.tv_posi = (TextView) view.findViewById(R.id.tv_posi);
			
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tv_name.setText(list.get(position).getReal_name());
		holder.tv_bianhao.setText(list.get(position).getTeam_code());
		// The server's code is shown first and then replaced by placeholder text when it is the
		// literal string "NULL".
		if("NULL".equals(list.get(position).getTeam_code())){
			holder.tv_bianhao.setText("暂无编号");
		}
		holder.tv_weizhi.setText(list.get(position).getWeizhi());
		holder.tv_posi.setText(list.get(position).getPosition());
		// 图标跟随该项当前的出场状态
		holder.iv_change.setBackgroundResource("1".equals(list.get(position).getHas()) ? R.drawable.bg_apply_on : R.drawable.bg_apply_off);
		
		holder2 = holder;
		
		/*
		 * 获取当前用户是否能出场，做界面显示改变
		 */
		holder.iv_change.setTag(holder2);
		// Captured so the click handler changes the entry this row was built for.
		final int currentPosition = position;
		holder.iv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder h = (ViewHolder) holder2.iv_change.getTag();
				// Only "1" and "0" are toggled; any other value leaves the flag and icon
				// unchanged, yet the listener is still notified.
				if("1".equals(list.get(currentPosition).getHas())){
					list.get(currentPosition).setHas("0");
					h.iv_change.setBackgroundResource(R.drawable.bg_apply_off);
				}else if("0".equals(list.get(currentPosition).getHas())){
					list.get(currentPosition).setHas("1");
					h.iv_change.setBackgroundResource(R.drawable.bg_apply_on);
				}
				
				//刷新adapter
				if(mListener != null){
					mListener.onClickChangeColor();
				}
			}
		});
			
		return view;
	}
	
	static class ViewHolder {
		ImageView iv_change;
		TextView tv_name;
		TextView tv_bianhao;
		TextView tv_weizhi;
		TextView tv_posi;
	}
	
}
