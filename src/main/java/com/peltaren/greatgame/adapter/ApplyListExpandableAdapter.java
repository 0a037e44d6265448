/*
 * Binds team-join applications to an expandable list: each group row shows the applicant's name
 * and formatted apply time, and each child row shows the group's message plus one child entry's
 * personal details, with agree and refuse buttons. A button press reads the group position stored
 * in its tag, takes that group's player id and posts it with the stored player token and team id.
 * A "succ" reply calls the registered refresh listener so the host can reload. Any other msg is
 * shown as a toast. The group list is held by reference, so any changes the host makes to it show
 * on the next redraw.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.ApplyListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.DateTimeUtil;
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

public class ApplyListExpandableAdapter extends BaseExpandableListAdapter{

	/**
	 * Every count and lookup reads this list live, so it must not be null when the list view asks
	 * for counts.
	 */
	private List<ApplyListBean.DataEntity> mGroupList;
	private Context context;
	/**
	 * Optional; while null, a successful agree or refuse gives no visible feedback from this
	 * adapter.
	 */
	private onRefreshDataListener mOnRefreshDataListener;
	
	public ApplyListExpandableAdapter(Context context, List<ApplyListBean.DataEntity> mGroupList) {
		super();
		this.context = context;
		this.mGroupList = mGroupList;
	}

	public void setOnRefreshDataListener(onRefreshDataListener listener){
		mOnRefreshDataListener = listener;
	}
	
	/**
	 * Called only after the server answers with msg "succ", so the host can fetch the updated
	 * application list.
	 */
	public interface onRefreshDataListener{
		public void onRefreshData();
	}
	
	@Override
	public int getGroupCount() {
		// Both branches give the same result because size is never negative; an empty list yields
		// 0 groups.
		return mGroupList.size() > 0 ?  mGroupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null throws here rather than reporting 0 children.
		return mGroupList.get(groupPosition).getChildList().size() > 0 ?  mGroupList.get(groupPosition).getChildList().size() : 0;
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
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupHolder gHolder;
		// Views are inflated only when none is recycled; the holder kept in the tag avoids
		// repeated findViewById calls on reuse.
		if(convertView == null){
			gHolder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item_applylist, null);
			
			gHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
			gHolder.applyTime = (TextView) convertView.findViewById(R.id.applyTime);
			
			convertView.setTag(gHolder);
		}else{
			gHolder = (GroupHolder) convertView.getTag();
		}
		
		gHolder.groupName.setText(mGroupList.get(groupPosition).getReal_name());
		
		// apply_time arrives as a string and is parsed as a long, so a null or non-numeric value
		// throws NumberFormatException while drawing the row.
		long time = Long.valueOf(mGroupList.get(groupPosition).getApply_time());
		gHolder.applyTime.setText(DateTimeUtil.formatTimestamp(time));
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		ChildHolder cHolder;
		if(convertView == null){
			cHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child_item_applylist, null);
			
			cHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			cHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			cHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			cHolder.tv_stud_id = (TextView) convertView.findViewById(R.id.tv_stud_id);
			cHolder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
			cHolder.tv_major = (TextView) convertView.findViewById(R.id.tv_major);
			cHolder.tv_contact_way = (TextView) convertView.findViewById(R.id.tv_contact_way);
			cHolder.btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
			cHolder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
			
			convertView.setTag(cHolder);
		}else{
			cHolder = (ChildHolder) convertView.getTag();
		}
		
		//获取申请消息
		cHolder.tv_message.setText(mGroupList.get(groupPosition).getMessage());
		
		//获取申请用户详细信息
		cHolder.tv_user_name.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getReal_name());
		// The message comes from the group, while these details come from the entry at
		// childPosition, so every child row of a group repeats the same message.
		cHolder.tv_school.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getUniversity());
		cHolder.tv_stud_id.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getStudent_number());
		cHolder.tv_department.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getCollege());
		cHolder.tv_major.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getMajor());
		cHolder.tv_contact_way.setText(mGroupList.get(groupPosition).getChildList().get(childPosition).getContact_way());
		
		//设置同意和拒绝按钮的点击事件
		cHolder.btn_agree.setTag(groupPosition);
		// The handler reads the position from the button's tag, set just before, so a recycled row
		// acts on the group it currently shows; the id sent is the group's player_id, not the
		// child's.
		cHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//是否同意加队
				int position = (Integer) v.getTag();
				String id = mGroupList.get(position).getPlayer_id();
				
				getIsAgree(id, "1");
			}
		});
		// Same flow as agree, but sends "0" to decline the request.
		cHolder.btn_refuse.setTag(groupPosition);
		cHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//是否同意加队
				int position = (Integer) v.getTag();
				String id = mGroupList.get(position).getPlayer_id();
				
				getIsAgree(id, "0");
			}
		});
		
		return convertView;
	}

	/** 是否同意加队
	 * @param player_id	球员唯一标识
	 * @param agree	是否同意加队(1:同意 0:拒绝)
	 */
	private void getIsAgree(String player_id, String agree) {

		RequestParams params = new RequestParams();
		
		// Both values default to empty strings, so a missing token or team id is still sent, as an
		// empty field.
		String player_token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
		String team_id = PreferenceUtil.loadString(MyApplication.TEAM_ID, "");
		
		params.addBodyParameter("player_token", player_token);
		params.addBodyParameter("team_id", team_id);
		params.addBodyParameter("id", player_id);
		params.addBodyParameter("agree", agree);
		
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous; the callbacks run after this method has returned.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/agree", params, new RequestCallBack<String>() {

			// Network failures are dropped here, so the user sees no toast and no refresh.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				try {
					JSONObject json = new JSONObject(resInfo.result);
					String msg = json.getString("msg");
					// A reply without a "msg" key throws JSONException and ends up in the catch
					// below.
					if(msg.equals("succ")){
						if(mOnRefreshDataListener != null){
							mOnRefreshDataListener.onRefreshData();
						}
					}else{
						ToastUtil.showToast(context, msg);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; no toast is shown and no refresh happens.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder{
		TextView groupName;		//申请人球员姓名
		TextView applyTime;		//申请时间
	}
	
	private class ChildHolder{
		TextView tv_message;	//申请留言
		TextView tv_user_name;	//申请人姓名
		TextView tv_school;		//申请人学校
		TextView tv_stud_id;	//申请人学号
		TextView tv_department;	//申请人院系
		TextView tv_major;		//申请人专业
		TextView tv_contact_way;//申请人联系方式
		
		Button btn_agree;		//同意按钮
		Button btn_refuse;		//拒绝按钮
	}
}
