/*
 * Lets the user pick a school and hands the choice back to the calling screen. setUpView fetches
 * the province and city tree from the server and shows the provinces in the activity's list.
 * Tapping a province opens a popup whose left list shows that province's cities. Tapping a city
 * requests that city's universities for the right list. Tapping a school returns its name and id
 * with RESULT_OK and finishes.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.CityAdapter;
import com.peltaren.greatgame.adapter.ProvinceAdapter;
import com.peltaren.greatgame.adapter.SchoolAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.AreaBean;
import com.peltaren.greatgame.bean.UniversityBean;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择我的学校
 *
 */

public class EditMySchoolActivity extends BaseActivity {
	private DisplayMetrics dm;
	private PopupWindow popWindow;
	private ListView provinceList, cityList, schoolList;// 省,市,学校
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private SchoolAdapter schoolAdapter;
	private AreaBean areaBean;
	/**
	 * Starts empty and is replaced by the server's list once the area request reports "succ".
	 */
	private List<AreaBean.DataEntity> mDataList = new ArrayList<>();
	/**
	 * Holds the latest university list, because the school click handler reads name and id from it
	 * by position.
	 */
	private List<UniversityBean.DataEntity> mData_school;
	
	
	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_editmyshcool);
		ib_head_left.setVisibility(View.VISIBLE);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_editinfo_myschool);
	}

	@Override
	protected void findViewById() {
		// Only the province list lives in the activity layout; the city and school lists are taken
		// from each popup that is built.
		provinceList = (ListView) findViewById(R.id.classify_mainlist);
	}

	@Override
	protected void setUpView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getSchool();
	}

	private void getSchool(){
		HttpUtils httpUtils = new HttpUtils();

		// No parameters are sent; the response has the same AreaBean shape as the bundled area
		// file used elsewhere.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/suggest/area", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				areaBean = JSON.parseObject(responseInfo.result, AreaBean.class);
				if (areaBean != null) {
					String msg = areaBean.getMsg();
					// The province adapter is set only on "succ", so provinces appear, and can be
					// tapped, only after a good response.
					if (msg.equals("succ")) {
						mDataList =areaBean.getData();
						provinceAdapter = new ProvinceAdapter(EditMySchoolActivity.this, mDataList);
						provinceAdapter.setSelectItem(0);
						provinceList.setAdapter(provinceAdapter);
					}else {
						ToastUtil.showToast(mContext, msg);
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		provinceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
                downPopwindow(view);
				List<AreaBean.DataEntity.ChildEntity> list = mDataList.get(position).getChild();// 子地点
				provinceAdapter.setSelectItem(position);
				provinceAdapter.notifyDataSetChanged();
				cityAdapter = new CityAdapter(EditMySchoolActivity.this, list);
				cityAdapter.setSelectItem(0);
				cityList.setAdapter(cityAdapter);
			}
		});
	}


	@Override
	protected void onClickEvent(View v) {
	}

	/******************** 大学数据POPWINDOW *******************/
	private void downPopwindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_down, null);
		int height = dm.heightPixels;
		// The popup takes two thirds of the screen height, e.g. 1920 px × 2 / 3 = 1280 px.
		int h = height * 2 / 3;
		popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, h);
		popWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);

		// The popup layout reuses the province/city ids, so its main list holds cities and its
		// second list holds schools.
		cityList = (ListView) contentView.findViewById(R.id.classify_mainlist);
		schoolList = (ListView) contentView.findViewById(R.id.classify_morelist);

		cityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				cityAdapter.setSelectItem(position);
				cityAdapter.notifyDataSetChanged();
				AreaBean.DataEntity.ChildEntity model = cityAdapter.getItem(position);
				// Each city tap starts a new university request; the school list fills only when
				// that response arrives.
				getUniversity(model.getArea_id());
			}
		});
		cityList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		schoolList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				schoolAdapter.setSelectItem(position);
				schoolAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				// The caller reads the result from the "school_name" and "school_id" extras.
				intent.putExtra("school_name", mData_school.get(position).getUniversity());
				intent.putExtra("school_id", mData_school.get(position).getUniv_id());
				setResult(RESULT_OK, intent);
				popWindow.dismiss();
				finish();
			}
		});

		popWindow.showAsDropDown(view);
	}


	private void initAdapter(List<UniversityBean.DataEntity> list) {
		schoolAdapter = new SchoolAdapter(this, list);
		// The first school is highlighted as soon as a list is shown.
		schoolAdapter.setSelectItem(0);
		schoolList.setAdapter(schoolAdapter);
	}

	private void getUniversity(String city){
		RequestParams params = new RequestParams();
		params.addBodyParameter("city", city); // 城市id

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/university/list", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UniversityBean mBean = JSON.parseObject(responseInfo.result, UniversityBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					// Stored before the status check, so whatever data the response carries
					// replaces the previous list.
					mData_school = mBean.getData();
					if (msg.equals("succ")) {
						initAdapter(mData_school);
					}else {
						ToastUtil.showToast(mContext, msg);
					}
				}
			}
		});
	}
}
