/*
 * Binds each entry of the shared list into a row of item_list_hismatch and reuses recycled rows
 * through a ViewHolder kept in the view's tag. For the given position, createView fills in the
 * team logos, the names, the score block, the venue, the time and the grade frames. Each logo is
 * loaded by MyApplication.imageLoader from a fixed host prefix plus the logo path, or a
 * placeholder bitmap is used instead. A month header appears on a row only when its match_time
 * falls in a different month from the previous row's, so the list is expected in time order,
 * grouped by month. Any exception while binding is printed, and the row is returned as far as it
 * was filled.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.HisMatchBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.DateTimeUtil;
import com.peltaren.greatgame.utils.FormatTextUtil;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.Util;

import java.util.List;

/**
 * 赛程列表的adapter
 */
public class HisMatchAdapter extends MyBaseAdapter<HisMatchBean.DataEntity.InfoEntity> {

	/**
	 * Same reference the base adapter receives, so changes the caller makes to the list are seen
	 * here on the next bind.
	 */
	private List<HisMatchBean.DataEntity.InfoEntity> list;

	public HisMatchAdapter(List<HisMatchBean.DataEntity.InfoEntity> mlist, Context context) {
		super(mlist, context);

		list = mlist;
	}

	/**
	 * Holds the row's child views, found once per inflated row, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView item_team_title, // 标题，类似2016年4月
		tv_host_name, // 主队名字
		tv_guest_name, // 客队名字
		tv_time, tv_host_point, tv_guest_point, tv_place;
		ImageView iv_host_grade, iv_guest_grade, iv_vs, iv_host_win, iv_guest_win, iv_host_header, iv_guest_header;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a fresh row is inflated and searched for its children; a recycled convertView
		// already carries its holder in its tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_list_hismatch, parent, false);

			holder = new ViewHolder();

			holder.item_team_title = (TextView) convertView.findViewById(R.id.item_team_title);
			holder.iv_host_header = (ImageView) convertView.findViewById(R.id.iv_host_header);
			holder.iv_guest_header = (ImageView) convertView.findViewById(R.id.iv_guest_header);
			holder.tv_host_name = (TextView) convertView.findViewById(R.id.tv_host_name);
			holder.tv_guest_name = (TextView) convertView.findViewById(R.id.tv_guest_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_host_point = (TextView) convertView.findViewById(R.id.tv_host_point);
			holder.tv_guest_point = (TextView) convertView.findViewById(R.id.tv_guest_point);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);

			holder.iv_host_grade = (ImageView) convertView.findViewById(R.id.iv_host_grade);
			holder.iv_guest_grade = (ImageView) convertView.findViewById(R.id.iv_guest_grade);
			holder.iv_vs = (ImageView) convertView.findViewById(R.id.iv_vs);

			holder.iv_host_win = (ImageView) convertView.findViewById(R.id.iv_host_win);
			holder.iv_guest_win = (ImageView) convertView.findViewById(R.id.iv_guest_win);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// One catch covers the whole binding, so an exception stops the remaining steps and leaves
		// those views showing whatever the recycled row last held.
		try {

			// A non-empty logo path is appended to the host prefix and loaded into the view; a
			// null or empty path falls back to the placeholder drawable decoded by
			// MyBitmapUtils.readBitMap.
			if (list.get(position).getHost_logo() != null && list.get(position).getHost_logo().length() != 0) {

				MyApplication.imageLoader.displayImage("http://greatgame.example" + list.get(position).getHost_logo(), holder.iv_host_header);

			} else {
				holder.iv_host_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
			}
			if (list.get(position).getGuest_logo() != null && list.get(position).getGuest_logo().length() != 0) {

				MyApplication.imageLoader.displayImage("http://greatgame.example" + list.get(position).getGuest_logo(), holder.iv_guest_header);

			} else {
				holder.iv_guest_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
			}

			holder.tv_host_name.setText(list.get(position).getHost_name());
			holder.tv_guest_name.setText(list.get(position).getGuest_name());

			// Status "1" shows the match_nopoint image and hides both scores and both win markers,
			// while status "4" shows both scores with the match_vs image.
			if ("1".equals(list.get(position).getStatus())) {
				holder.iv_vs.setImageResource(R.drawable.match_nopoint);
				holder.tv_host_point.setVisibility(View.GONE);
				holder.tv_guest_point.setVisibility(View.GONE);

				holder.iv_host_win.setVisibility(View.GONE);
				holder.iv_guest_win.setVisibility(View.GONE);
			} else if ("4".equals(list.get(position).getStatus())) {
				holder.tv_host_point.setVisibility(View.VISIBLE);
				holder.tv_guest_point.setVisibility(View.VISIBLE);
				// Appending "" turns the numeric score into a String, so the CharSequence overload
				// of setText is used and the number is not taken as a resource id.
				holder.tv_host_point.setText(list.get(position).getHost() + "");
				holder.tv_guest_point.setText(list.get(position).getGuest() + "");
				holder.iv_vs.setImageResource(R.drawable.match_vs);
				// The win marker goes to the higher score: host 3 and guest 1 shows only
				// iv_host_win, and 2 against 2 shows neither.
				if (list.get(position).getHost() > list.get(position).getGuest()) {
					holder.iv_host_win.setVisibility(View.VISIBLE);
					holder.iv_guest_win.setVisibility(View.GONE);
				} else if (list.get(position).getHost() < list.get(position).getGuest()) {
					holder.iv_host_win.setVisibility(View.GONE);
					holder.iv_guest_win.setVisibility(View.VISIBLE);
				} else {
					holder.iv_host_win.setVisibility(View.GONE);
					holder.iv_guest_win.setVisibility(View.GONE);
				}
			}

			holder.tv_place.setText(list.get(position).getAddress());

			if (list.get(position).getMatch_time() != null && !TextUtils.isEmpty(list.get(position).getMatch_time())) {

				// match_time holds seconds and is scaled to milliseconds, so "1460000000" becomes
				// 1460000000000.
				long currTime = Util.parseLong(list.get(position).getMatch_time()) * 1000; // 单位是ms

				String myMatch = DateTimeUtil.getMonth1(currTime);

				// The header is shown by default, so position 0 always keeps it; later rows hide
				// it again below when they share a month with the row before.
				holder.item_team_title.setVisibility(View.VISIBLE);

				holder.item_team_title.setText(myMatch);

				if (position != 0) {
					// 非第一个item，
					long lastTime = Util.parseLong(list.get(position - 1).getMatch_time()) * 1000;
					if (!DateTimeUtil.isSameMonth(currTime, lastTime)) { // 不同一个月,显示标题

						holder.item_team_title.setVisibility(View.VISIBLE);
					} else {
						holder.item_team_title.setVisibility(View.GONE);
					}
				}

				holder.tv_time.setVisibility(View.VISIBLE);
				// Long.valueOf throws NumberFormatException on a non-numeric time, and the outer
				// catch handles it.
				holder.tv_time.setText(FormatTextUtil.dateFormat3(Long.valueOf(list.get(position).getMatch_time()) * 1000));
			} else {
				holder.tv_time.setVisibility(View.GONE);
				holder.item_team_title.setVisibility(View.GONE);
			}

			// Host grade "1", "2" and "8" each pick their own frame drawable, and any other
			// non-empty value gets team_head_bg_tong.
			if (list.get(position).getHost_grade() != null && !TextUtils.isEmpty(list.get(position).getHost_grade())) {
				if ("1".equals(list.get(position).getHost_grade())) {
					holder.iv_host_grade.setImageResource(R.drawable.team_head_bg_jin);
				} else if ("2".equals(list.get(position).getHost_grade())) {
					holder.iv_host_grade.setImageResource(R.drawable.team_head_bg_yin);
				} else if ("8".equals(list.get(position).getHost_grade())) {
					holder.iv_host_grade.setImageResource(R.drawable.team_head_bg_jichu);
				} else { // 默认为铜
					holder.iv_host_grade.setImageResource(R.drawable.team_head_bg_tong);
				}
			}

			// Same mapping as for the host, applied to the guest frame.
			if (list.get(position).getGuest_grade() != null && !TextUtils.isEmpty(list.get(position).getGuest_grade())) {
				if ("1".equals(list.get(position).getGuest_grade())) {
					holder.iv_guest_grade.setImageResource(R.drawable.team_head_bg_jin);
				} else if ("2".equals(list.get(position).getGuest_grade())) {
					holder.iv_guest_grade.setImageResource(R.drawable.team_head_bg_yin);
				} else if ("8".equals(list.get(position).getGuest_grade())) {
					holder.iv_guest_grade.setImageResource(R.drawable.team_head_bg_jichu);
				} else { // 默认为铜
					holder.iv_guest_grade.setImageResource(R.drawable.team_head_bg_tong);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
