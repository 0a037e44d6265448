/*
 * Lists the teams of a vote round, with name, score text, school, vote count and logo on each row,
 * and lets a logged-in user give votes to a team through a dialog. The first num rows are marked
 * as revived, and each row's vote button is disabled once the current time passes end_time.
 * Clicking the vote button opens a DialogLinearLayoutVote seeded with the ticket count saved in
 * preferences. Choosing a count calls getVote, which sends the token, league_id, round, team_id
 * and the count. A "succ" reply lowers the saved tickets, raises the team's vote and redraws the
 * list.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.TeamInfoActivity;
import com.peltaren.greatgame.bean.VoteListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.DialogLinearLayoutVote;
import com.squareup.okhttp.Headers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛程列表的adapter
 */
public class LNMatchListAdapter extends MyBaseAdapter<VoteListBean.DataEntity.TeamEntity> {

	private List<VoteListBean.DataEntity.TeamEntity> list;

	/**
	 * Kept as an Activity because the row click calls startActivity and overridePendingTransition
	 * on it.
	 */
	private Activity context;
	/**
	 * Read once when the adapter is built, so a token saved afterwards is not seen by this
	 * instance.
	 */
	private String mToken = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
	private String end_time = "";
	private String league_id = "";
	private String round = "";
	/**
	 * Rows whose position is below this count are marked as revived; for example, 2 marks
	 * positions 0 and 1.
	 */
	private int num = 1; // 复活的队伍个数

	public LNMatchListAdapter(List<VoteListBean.DataEntity.TeamEntity> mlist, Activity context, String end_time) {
		super(mlist, context);
		this.context = context;
		this.list = mlist;
		this.end_time = end_time;
	}

	/**
	 * 
	 * @param num
	 *            复活的队伍个数
	 */
	public void setNum(int num) {

		this.num = num;
	}

	/**
	 * league_id and round start empty and go into every vote request, so both should be set before
	 * a vote is sent.
	 */
	public void setLeague_id(String league_id) {

		this.league_id = league_id;
	}

	public void setRound(String round) {

		this.round = round;
	}

	static class ViewHolder {
		TextView tv_team_rank, // 排名
		tv_team_name, // 队名
		tv_team_win, // 胜平负
		tv_team_school, // 学校
		tv_ticket_num, // 票数
		tv_is_fuhuo; // 复活标志
		ImageView iv_header_bg, iv_default_header, // 默认头像
		iv_fuhuo_bg; // 复活背景
		Button btn_vote; // 投票
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_list_ln, parent, false);

			holder = new ViewHolder();
			holder.iv_default_header = (ImageView) convertView.findViewById(R.id.iv_default_header);
			holder.iv_header_bg = (ImageView) convertView.findViewById(R.id.iv_header_bg);
			holder.tv_team_rank = (TextView) convertView.findViewById(R.id.tv_team_rank);
			holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
			holder.tv_team_win = (TextView) convertView.findViewById(R.id.tv_team_win);
			holder.tv_team_school = (TextView) convertView.findViewById(R.id.tv_team_school);
			holder.tv_ticket_num = (TextView) convertView.findViewById(R.id.tv_ticket_num);
			holder.tv_is_fuhuo = (TextView) convertView.findViewById(R.id.tv_is_fuhuo);
			holder.iv_fuhuo_bg = (ImageView) convertView.findViewById(R.id.iv_fuhuo_bg);
			holder.btn_vote = (Button) convertView.findViewById(R.id.btn_vote);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_team_name.setText(list.get(position).getTeam_name());
		holder.tv_team_win.setText(list.get(position).getScore());
		holder.tv_team_school.setText(list.get(position).getUniversity());
		holder.tv_ticket_num.setText(list.get(position).getVote() + "");

		if (list.get(position).getLogo() != null && list.get(position).getLogo().length() != 0) {

			MyApplication.imageLoader.displayImage("http://greatgame.example" + list.get(position).getLogo(), holder.iv_default_header);
		} else {
			holder.iv_default_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
		}

		if (position < num) { // 如果是复活的队伍

			holder.tv_is_fuhuo.setVisibility(View.VISIBLE);
			holder.iv_fuhuo_bg.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space in the layout, while the background is removed
			// entirely with GONE.
			holder.tv_is_fuhuo.setVisibility(View.INVISIBLE);
			holder.iv_fuhuo_bg.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so the captured position always matches the
		// row the recycled view now shows.
		holder.iv_default_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, TeamInfoActivity.class);
				intent.putExtra("team_id", list.get(position).getTeam_id());
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);

			}
		});

		// The row's bean rides in the button's tag because the shared listener class reads it from
		// the clicked view at click time.
		holder.btn_vote.setTag(list.get(position));
		holder.btn_vote.setOnClickListener(new PriseOnclicListener(context));

		try {
			// 判断按钮是否可点击,在投票时间结束后,投票按钮不可点击
			long end = Long.valueOf(end_time) * 1000; // end_time 单位是s
			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis > end) {
				holder.btn_vote.setBackgroundResource(R.drawable.btn_no_cilck);
				holder.btn_vote.setClickable(false);
			} else {
				holder.btn_vote.setBackgroundResource(R.drawable.btn_team_vote);
				holder.btn_vote.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/***************************** 投票功能 ***************************************/

	// 制作 dialog
	class PriseOnclicListener implements View.OnClickListener {
		public Context mContext;
		private DialogLinearLayoutVote mLayout;
		private Dialog mDialog;
		/**
		 * Captured at click time and passed on to getVote, which saves this value minus the votes
		 * cast.
		 */
		private int totleVote = 0;

		public PriseOnclicListener(Context context) {
			mContext = context;
		}

		@Override
		public void onClick(View view) {
			final VoteListBean.DataEntity.TeamEntity bean = (VoteListBean.DataEntity.TeamEntity) view.getTag();

			mLayout = (DialogLinearLayoutVote) LayoutInflater.from(mContext).inflate(R.layout.dialog_vote, null);
			mDialog = new Dialog(mContext, R.style.TransparentAlertDialog);
			mDialog.setContentView(mLayout);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			Window window = mDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

			// The dialog is shown only when a token exists and the saved ticket count is above
			// zero; otherwise a toast explains why.
			if (!TextUtils.isEmpty(mToken)) {
				totleVote = PreferenceUtil.loadInt(MyApplication.NOW_TICKET, 0);
				if (totleVote > 0) {
					mLayout.setHasVote(totleVote);
					mDialog.show();
				} else {
					ToastUtil.showToast(mContext, "目前您拥有的票数为零！");
				}
			} else {
				ToastUtil.showToast(mContext, "您需要先登录账号！");
			}

			// The listener is set whether or not the dialog was shown.
			mLayout.setOnVoteListener(new DialogLinearLayoutVote.OnVoteListener() {

				@Override
				public void onSelected(int vote) {

					getVote(mDialog, bean, vote, totleVote);
				}

				@Override
				public void cancel() {

					mDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 投票接口
	 * 
	 * @param mDialog
	 * @param bean
	 * @param num
	 *            投票数量
	 * @param totleVote
	 *            总票数
	 */
	private void getVote(final Dialog mDialog, final VoteListBean.DataEntity.TeamEntity bean, final int num, final int totleVote) {

		OkRequestParams params = new OkRequestParams();
		params.put("player_token", mToken);
		params.put("league_id", league_id);
		params.put("round", round);
		params.put("team_id", bean.getTeam_id());
		// This num is the parameter, the number of votes chosen in the dialog, and it shadows the
		// field counting revived rows.
		params.put("num", num);
		String url = "https://greatgame.example/league/saishivote";
		OkHttpUtil.get(url, params, new OkHttpResponseStringHandler() {

			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {

				super.onSuccess(statusCode, headers, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String msg = jsonObject.getString("msg");
					// Success is judged by the msg field of the reply alone, not by the HTTP
					// status.
					if (msg.equals("succ")) {
						ToastUtil.showToast(context, "投票成功！");
						// For example, 5 saved tickets with 2 votes cast saves 3, and the team's
						// displayed count rises by 2.
						PreferenceUtil.saveInt(MyApplication.NOW_TICKET, totleVote - num);
						bean.setVote(bean.getVote() + num);
						mDialog.dismiss();
						// Redraws the rows so the updated vote count on the bean shows up.
						notifyDataSetChanged();
					} else {
						ToastUtil.showToast(context, msg);
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {

				super.onFailure(statusCode, headers, throwable, responseString, type);

				// On failure the dialog closes with no toast, and neither the saved tickets nor
				// the vote count change.
				mDialog.dismiss();
			}

		});
	}

}
