/*
 * Loads the team's position list into a drag-to-sort list, lets the user reorder it, and posts the
 * new order to the server when the header save is pressed. Each drop rewrites str_sort from the
 * adapter's current order, so the order sent is the one after the latest drag. Creating or editing
 * a single position opens CreateNewPosiActivity for a result, and a successful return reloads the
 * list.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.PositionListBean;
import com.peltaren.greatgame.dragsortlistview.DragSortListView;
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

/**
 * 
 * @describe 编辑位置列表及排序
 */
public class EditPositionActivity extends BaseActivity {

	/**
	 * Request code shared by the create button and each row's edit icon; both lead to the same
	 * reload in onActivityResult.
	 */
	private static final int REFRESH = 12345;
	private DragSortListView lv_posi_edit;
	private Button btn_create_posi;

	private List<PositionListBean.DataEntity> mData;
	/**
	 * Stays null until the first drop, so pressing save without dragging sends nothing.
	 */
	private StringBuffer str_sort;
	private PositionListAdapter mPositionListAdapter;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_editposi);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText("保存");

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_edit_position);
	}

	@Override
	protected void findViewById() {
		btn_create_posi = (Button) findViewById(R.id.btn_create_posi);
		lv_posi_edit = (DragSortListView) findViewById(R.id.lv_posi_edit);
		// Registers the reorder handler before the adapter exists; the handler reads
		// mPositionListAdapter, which is assigned only once the list request succeeds.
		lv_posi_edit.setDropListener(onDrop);
		lv_posi_edit.getAdapter();

	}

	@Override
	protected void setUpView() {
		getPositionList();
	}

	@Override
	protected void setListener() {
		btn_create_posi.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View paramView) {
		Intent intent = new Intent();
		switch (paramView.getId()) {
		case R.id.tv_head_right:
			// 提交位置信息
			if (!TextUtils.isEmpty(str_sort)) {
				// Converts the buffer to a String such as "[4,2,9]" before sending.
				getPositionSort(str_sort + "");
			}
			break;
		case R.id.btn_create_posi:
			intent.setClass(this, CreateNewPosiActivity.class);
			startActivityForResult(intent, REFRESH);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		}

	}

	/**
	 * 排序接口
	 */
	private void getPositionSort(String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token",
				PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id",
				PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		// sort carries the bracketed, comma-separated list of position ids in display order, built
		// by the drop handler.
		params.addBodyParameter("sort", sort);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/team/positionsort", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String str = responseInfo.result;
							JSONObject jb = new JSONObject(str);
							String msg = jb.getString("msg");
							if (msg.equals("succ")) {
								ToastUtil.showToast(mContext, "保存成功");
								finish();
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 位置列表关联接口
	 */
	private void getPositionList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("team_id",PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/team/positionlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PositionListBean mBean = JSON.parseObject(
								responseInfo.result, PositionListBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							// mData is stored before msg is checked; on success it becomes the
							// backing list of a new adapter, which replaces any previous one.
							mData = mBean.getData();
							if (msg.equals("succ")) {
								mPositionListAdapter = new PositionListAdapter(
										mData);
								lv_posi_edit.setAdapter(mPositionListAdapter);
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the dragged item by removing it and inserting it at the target index, which
			// changes the list the adapter was built on.
			PositionListBean.DataEntity item = mPositionListAdapter
					.getItem(from);
			mPositionListAdapter.remove(item);
			mPositionListAdapter.insert(item, to);

			Log.e("TAG", "from" + from);
			Log.e("TAG", "to" + to);

			// 获取拖动后的位置列表ID号
			StringBuffer buf = new StringBuffer();
			buf.append("[");
			// mData is the list the adapter wraps, so its size matches the adapter count. Example:
			// with ids 4, 9, 2 and the last item dragged to the top, the loop builds "[2,4,9," and
			// the replace below turns the final comma into "]", giving "[2,4,9]".
			for (int i = 0; i < mData.size(); i++) {
				int j = mPositionListAdapter.getItem(i).getPst_id();
				buf.append(j + ",");
			}
			str_sort = buf.replace(buf.lastIndexOf(","),
					buf.lastIndexOf(",") + 1, "]");

			Log.e("TAG", "str_sort" + str_sort);
		}
	};

	// 位置列表适配器
	private class PositionListAdapter extends
			ArrayAdapter<PositionListBean.DataEntity> {
		public PositionListAdapter(List<PositionListBean.DataEntity> positions) {
			super(EditPositionActivity.this, R.layout.item_list_positionlist,
					R.id.tv_grade, positions);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// super.getView either inflates a new row or returns the recycled one. A holder is
			// attached only to newly inflated rows, so a recycled row keeps the holder it was
			// given when created.
			View v = super.getView(position, convertView, parent);
			if (v != convertView && v != null) {
				ViewHolder holder = new ViewHolder();
				holder.tv_grade = (TextView) v.findViewById(R.id.tv_grade);
				holder.tv_posi = (TextView) v.findViewById(R.id.tv_posi);
				holder.iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
				holder.iv_change = (ImageView) v.findViewById(R.id.iv_change);
				v.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.tv_grade.setText(getItem(position).getLevel());
			holder.tv_posi.setText(getItem(position).getPosition());
			// The row position is stored on the icon and read back at click time, because the same
			// icon is rebound to other positions when rows are recycled.
			holder.iv_edit.setTag(position);
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					int pst_id = getItem(position).getPst_id();
					Intent intent = new Intent();
					intent.setClass(EditPositionActivity.this,
							CreateNewPosiActivity.class);
					// The id travels as a string extra named pst_id; the create button launches
					// the same activity without it.
					intent.putExtra("pst_id", pst_id + "");
					startActivityForResult(intent, REFRESH);
					overridePendingTransition(R.anim.in_to_right,
							R.anim.out_to_left);
				}
			});
			return v;
		}

	}

	static class ViewHolder {
		TextView tv_grade, tv_posi;
		ImageView iv_edit, iv_change;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned as RESULT_OK trigger the reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REFRESH:
				getPositionList();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
