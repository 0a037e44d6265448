/*
 * Backs an expandable team member list: each group row shows a member entry's name and remark, and
 * each child row shows a detail entry with editing controls. The group list comes in through the
 * constructor, and the position list through setmPstList; the grid and the save button read
 * whichever position list is set when they run. The exit and save buttons post requests through
 * getLeave and getSetPosi. On a succ reply the registered refresh listener is called so the host
 * can reload; any other reply shows the server's message.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.MemberListBean;
import com.peltaren.greatgame.bean.TeamPstBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberListExpandableAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Group entries; each one's child list supplies the child rows, and its player id, position,
	 * position id and remark drive the editing controls.
	 */
	private List<MemberListBean.DataEntity.InfoEntity> mGroupList;
	/**
	 * Selectable positions shown in every child row's grid; may stay null, in which case saving
	 * resends the member's current position id.
	 */
	private List<TeamPstBean.DataEntity> mPstList;
	private Context context;

	
	public MemberListExpandableAdapter(Context context,
			List<MemberListBean.DataEntity.InfoEntity> list) {
		this.context = context;
		this.mGroupList = list;
	}
	/**
	 * Optional; when unset, a successful request changes nothing on screen beyond the save toast.
	 */
	private onRefreshDataListener mOnRefreshDataListener;
	public interface onRefreshDataListener{
		void onRefreshData();
	}
	public void setOnRefreshDataListener(onRefreshDataListener listener) {
		mOnRefreshDataListener = listener;
	}
	
	/**
	 * Only swaps the reference and makes no notify call, so rows already drawn keep their old grid
	 * until they are bound again.
	 */
	public void setmPstList(List<TeamPstBean.DataEntity> list) {
		this.mPstList = list;
	}
	
	@Override
	public int getGroupCount() {
		// Equals the list size; the conditional can only yield 0 for an empty list, which size
		// already returns.
		return mGroupList.size() > 0 ? mGroupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupList.get(groupPosition).getChildList().size() > 0 ? mGroupList.get(groupPosition).getChildList().size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gHolder;
		if (convertView == null) {
			gHolder = new GroupHolder();
			// Inflated with no parent, so layout params declared on the item's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_member, null);
			gHolder.groupName = (TextView) convertView
					.findViewById(R.id.groupName);
			gHolder.remark =  (TextView) convertView
					.findViewById(R.id.remark);
			convertView.setTag(gHolder);
		} else {
			gHolder = (GroupHolder) convertView.getTag();
		}
		// Text is set on every call because a recycled view still shows another group's text.
		gHolder.groupName.setText(mGroupList.get(groupPosition).getReal_name());
		gHolder.remark.setText(mGroupList.get(groupPosition).getRemark());
		
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder cHolder;
		if (convertView == null) {
			cHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.child_item_member, null);
			
			cHolder.gv_pst = (GridView) convertView.findViewById(R.id.gv_pst);
			
			cHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			cHolder.tv_school = (TextView) convertView
					.findViewById(R.id.tv_school);
			cHolder.tv_stud_id = (TextView) convertView
					.findViewById(R.id.tv_stud_id);
			cHolder.tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			cHolder.tv_major = (TextView) convertView
					.findViewById(R.id.tv_major);
			cHolder.tv_contact_way = (TextView) convertView
					.findViewById(R.id.tv_contact_way);
			
			cHolder.btn_edit = (Button) convertView
					.findViewById(R.id.btn_edit);
			cHolder.btn_save = (Button) convertView
					.findViewById(R.id.btn_save);
			cHolder.btn_exit = (Button) convertView
					.findViewById(R.id.btn_exit);
			
			cHolder.et_message = (EditText) convertView
					.findViewById(R.id.et_message);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChildHolder) convertView.getTag();
		}
		
		// Detail text comes from the child entry, while the remark, position, player id and
		// position id used below come from the group entry.
		cHolder.tv_user_name.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getReal_name());
		cHolder.tv_school.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getUniversity());
		cHolder.tv_stud_id.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getStudent_number());
		cHolder.tv_department.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getCollege());
		cHolder.tv_major.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getMajor());
		cHolder.tv_contact_way.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getContact_way());
		cHolder.et_message.setText(mGroupList.get(groupPosition).getRemark());
		// Hides the exit button when the group's position equals this literal; the else branch is
		// needed because a recycled view may still be GONE from an earlier bind.
		if ("队长".equals(mGroupList.get(groupPosition).getPosition())) {
			cHolder.btn_exit.setVisibility(View.GONE);
		}else{
			cHolder.btn_exit.setVisibility(View.VISIBLE);
		}
		// The group position is read back from the tag at click time, so a recycled button reports
		// the group it was last bound to.
		cHolder.btn_exit.setTag(groupPosition);
		cHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				String id = mGroupList.get(position).getPlayer_id();
				getLeave(id);
			}
			
		});
		
		// Lets the remark box wrap onto several lines instead of scrolling sideways.
		cHolder.et_message.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);  
		cHolder.et_message.setSingleLine(false);
		cHolder.et_message.setHorizontallyScrolling(false);
		// 每行的职务网格各自记住选中项，初始为该队员现在的职务
		final PosiEditGridAdapter mGridAdapter = new PosiEditGridAdapter(mPstList, context);
		// With positions A, B, C and the member holding B's id, click_id becomes 1; with no match
		// it stays 0, so the first position shows as selected; with repeated ids the last match
		// wins.
		for (int i = 0; mPstList != null && i < mPstList.size(); i++) {
			if (mPstList.get(i).getPst_id().equals(mGroupList.get(groupPosition).getPst_id())) {
				mGridAdapter.click_id = i;
			}
		}
		
		cHolder.btn_save.setTag(groupPosition);
		cHolder.btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 队员、职务和备注都取自这一行
				int position = (Integer) v.getTag();
				String id = mGroupList.get(position).getPlayer_id();
				// Without a position list the member's current position id is resent, so only the
				// remark changes; otherwise the grid's selected index picks the id.
				String pst_id = mPstList != null ? mPstList.get(mGridAdapter.click_id).getPst_id() : mGroupList.get(position).getPst_id();
				getSetPosi(id, pst_id, cHolder.et_message.getText().toString());
			}
			
		});
		
		cHolder.gv_pst.setAdapter(mGridAdapter);
		
		// Tapping a cell moves the selection and redraws the grid so only that cell is
		// highlighted; nothing is sent until save is pressed.
		cHolder.gv_pst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mGridAdapter.click_id = position;
				mGridAdapter.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * Asks the server to remove the member with this id from the team stored in preferences; the
	 * token and team id fall back to empty strings when nothing is saved.
	 */
	private void getLeave(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("id", id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/team/leave", params,
				new RequestCallBack<String>() {
					// Network failures do nothing, so the user gets no feedback and no refresh.
					@Override
							public void onFailure(HttpException error, String msg) {
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						
						try {
							// The reply must be a JSON object with a msg field; bad JSON or a
							// missing field is caught and only printed, with no toast and no
							// refresh.
							JSONObject jsonObject = new JSONObject(response.result);
							String msg = jsonObject.getString("msg");
							// Only the exact text succ counts as success; any other msg text is
							// shown to the user as is.
							if (msg.equals("succ")) {
								if (mOnRefreshDataListener != null) {
									mOnRefreshDataListener.onRefreshData();
								}
							}else{
								ToastUtil.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Sends the member id, chosen position id and remark with the same token and team fields as
	 * getLeave, and handles the reply the same way.
	 */
	private void getSetPosi(String id, String pst_id, String message) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("remark", message);
		params.addBodyParameter("id", id);
		params.addBodyParameter("pst_id", pst_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/team/award", params,
				new RequestCallBack<String>() {
					@Override
							public void onFailure(HttpException error, String msg) {
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String msg = jsonObject.getString("msg");
							if (msg.equals("succ")) {
								// On success a fixed toast is shown first, then the host is asked
								// to reload.
								ToastUtil.showToast(context, "设置成功！");
								if (mOnRefreshDataListener != null) {
									mOnRefreshDataListener.onRefreshData();
								}
							}else{
								ToastUtil.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		TextView groupName, remark;
	}

	private class ChildHolder {
		GridView gv_pst;
		TextView tv_user_name, tv_school, tv_stud_id,
				tv_department, tv_major, tv_contact_way;
		Button btn_edit, btn_save, btn_exit;
		EditText et_message;
	}
	
	/**
	 * 岗位设置Grid
	 */
	public class PosiEditGridAdapter extends
			MyBaseAdapter<TeamPstBean.DataEntity> {

		/** 选中的职务在 mPstList 中的下标 */
		private int click_id = 0;

		public PosiEditGridAdapter(List<TeamPstBean.DataEntity> list,
				Context context) {
			super(list, context);
		}

		/**
		 * Called for each grid cell; the cell whose index equals click_id gets white text and the
		 * on background, and every other cell gets gray text and the off background. Both branches
		 * set both properties because cells are recycled.
		 */
		@Override
		public View createView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolider holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_posiedit,
						parent, false);
				holder = new ViewHolider();
				holder.mCustomflagTv = (TextView) convertView
						.findViewById(R.id.grid_customflag_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolider) convertView.getTag();
			}

			holder.mCustomflagTv.setText((list.get(position)).getPosition());

			if (click_id == position) {
				holder.mCustomflagTv.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.mCustomflagTv
						.setBackgroundResource(R.drawable.bg_text_editposi_on);
			} else {
				holder.mCustomflagTv.setTextColor(context.getResources()
						.getColor(R.color.gray));
				holder.mCustomflagTv
						.setBackgroundResource(R.drawable.bg_text_editposi_off);
			}
			return convertView;
		}

		private class ViewHolider {
			TextView mCustomflagTv;
		}

	}

}
