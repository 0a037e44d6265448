/*
 * Collects a team name, logo, hometown (province and city) and school, then posts them to create a
 * team. setUpView loads the bundled area JSON into mDataList and prefills ids and labels from the
 * cached user info. If the user's university city is found, it stores that area and asks the
 * server for its index through getSelectCity, which sets match_city_change. The hometown comes
 * from a two-list popup, the school from EditMySchoolActivity, and the logo from an album or
 * camera pick. That picked image is cropped and written as a PNG to headfile. getCreateTeam sends
 * whatever province, city and univ_id hold at that moment; on success it stores the new team id
 * and sends broadcasts.
 */
package com.peltaren.greatgame.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.CityAdapter;
import com.peltaren.greatgame.adapter.ProvinceAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.AreaBean;
import com.peltaren.greatgame.bean.SelectCityBean;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.FileUtil;
import com.peltaren.greatgame.utils.PathUtil;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.TakePhotoUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CreateTeamActivity extends BaseActivity {

	/**
	 * Request code for the school picker. The logo flow uses the literal codes 17 (camera), 18
	 * (album) and 19 (crop) in setImage and onActivityResult.
	 */
	private static final int SELECT_SCHOOL = 789;
	private ListView provinceList, cityList;
	private TextView tv_hometown, tv_school;
	private EditText et_team_name;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private CircleImageView iv_header;
	private Button btn_commit;
	private LinearLayout layout_hometown, layout_school;
	private DisplayMetrics dm;
	private PopupWindow popWindow;
	private List<AreaBean.DataEntity> mDataList;
	private AreaBean areaBean;
	/**
	 * main_Area_name is the province label put in front of a picked city name; province, city and
	 * univ_id are the ids that getCreateTeam uploads.
	 */
	private String main_Area_name = "北京", team_name = "", province = "", city = "", univ_id = "";
	/**
	 * Shared file for the camera output and the cropped logo. It is uploaded only when
	 * isUpdataHead is set and is deleted after a successful create.
	 */
	private File headfile = new File(PathUtil.getImageCachePath() + Constants.teamHeader);
	/**
	 * isUpdataHead becomes true once a cropped bitmap has been saved. match_city_change becomes
	 * true when the server's area list contains the user's university city.
	 */
	private boolean isUpdataHead = false, match_city_change = false;
	private UserInfoBean.DataEntity userInfo;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_createteam);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_create_team);
	}

	@Override
	protected void findViewById() {
		iv_header = (CircleImageView) findViewById(R.id.iv_default_header);
		layout_hometown = (LinearLayout) findViewById(R.id.layout_hometown);
		layout_school = (LinearLayout) findViewById(R.id.layout_school);
		tv_hometown = (TextView) findViewById(R.id.tv_hometown);
		tv_school = (TextView) findViewById(R.id.tv_school);
		et_team_name = (EditText) findViewById(R.id.et_team_name);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void setListener() {
		// The hometown and school rows get click listeners only if their labels are empty at the
		// moment this runs.
		if (TextUtils.isEmpty(tv_hometown.getText()))
			layout_hometown.setOnClickListener(this);
		if (TextUtils.isEmpty(tv_school.getText()))
			layout_school.setOnClickListener(this);
		iv_header.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void setUpView() {
		dm = new DisplayMetrics();
		// The screen size is kept for downPopwindow, which sizes the popup from it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This must run before the loop below and before downPopwindow, since both read mDataList.
		getAreaJson();
		String user = PreferenceUtil.loadString(MyApplication.USER_INFO, "");
		if (!TextUtils.isEmpty(user)) {
			UserInfoBean mBean = JSON.parseObject(user, UserInfoBean.class);
			if (mBean != null) {
				userInfo = mBean.getData();
				province = userInfo.getProvince();
				city = userInfo.getCity();
				univ_id = userInfo.getUniv_id();
				iv_header.setImageResource(R.drawable.placeholder);
				String province_str = "", city_str = "", unvi_city_str = "";
				// Scans every province. The province name is matched by province id, while the
				// city and university-city names can come from any province's children. With
				// duplicate ids, the last match wins.
				for (int i = 0; i < mDataList.size(); i++) {
					if (mDataList.get(i).getArea_id().equals(userInfo.getProvince()))
						province_str = mDataList.get(i).getArea_name();
					if (mDataList.get(i).getChild() != null) {
						for (int j = 0; j < mDataList.get(i).getChild().size(); j++) {
							if (mDataList.get(i).getChild().get(j).getArea_id().equals(userInfo.getCity()))
								city_str = mDataList.get(i).getChild().get(j).getArea_name();
						}
						for (int j = 0; j < mDataList.get(i).getChild().size(); j++) {
							if (mDataList.get(i).getChild().get(j).getArea_id().equals(userInfo.getUniv_city()))
								unvi_city_str = mDataList.get(i).getChild().get(j).getArea_name();
						}
					}
				}
				// The two names are joined with no separator; a name that was not found adds
				// nothing.
				tv_hometown.setText(province_str + city_str);
				tv_school.setText(userInfo.getUniversity());
				// Stores the university city and looks up its index only when the id is set and it
				// resolved to a name in the bundled list.
				if (!TextUtils.isEmpty(userInfo.getUniv_city()) && !TextUtils.isEmpty(unvi_city_str)) {
					PreferenceUtil.saveString(MyApplication.AREA_ID, userInfo.getUniv_city());
					PreferenceUtil.saveString(MyApplication.AREA_NAME, unvi_city_str);
					getSelectCity(userInfo.getUniv_city());
				}
			}
		}
	}

	private void getSelectCity(final String univ_city_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("level", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.teamsport.example/suggest/area", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SelectCityBean mSelectCityBean = JSON.parseObject(responseInfo.result, SelectCityBean.class);
						if (mSelectCityBean != null && mSelectCityBean.getMsg().equals("succ")) {
							List<SelectCityBean.DataEntity> mList = mSelectCityBean.getData();
							// The loop does not stop at the first hit, so the last matching index
							// is saved. For example, a match at index 3 stores 3 and sets the
							// flag.
							for (int i = 0; i < mList.size(); i++) {
								if (mList.get(i).getArea_id().equals(univ_city_id)) {
									PreferenceUtil.saveInt(MyApplication.AREA_POSITION, i);
									match_city_change = true;
								}
							}
						}

					}

				});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.layout_hometown:
			downPopwindow();
			break;
		case R.id.layout_school:
			Intent intent = new Intent(this, EditMySchoolActivity.class);
			startActivityForResult(intent, SELECT_SCHOOL);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.iv_default_header:
			// The camera writes to headfile's path, and onActivityResult later crops from that
			// same path.
			setImage("请选择头像", headfile.getAbsolutePath(), "logo");
			break;
		case R.id.btn_commit:
			// Only exceptions thrown while reading the name or building and sending the request
			// reach the catch. Server rejections arrive in the callback instead.
			try {
				team_name = et_team_name.getText().toString().trim();
				getCreateTeam();
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "请认真填写全您的信息！");
				e.printStackTrace();
			}
			break;
		}
	}

	private void setImage(String title, final String path, final String type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setItems(R.array.upimage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Item positions follow R.array.upimage: 0 opens the album (code 18), 1 opens the
				// camera (17), and 2 shows the placeholder image again.
				switch (which) {
				case 0:
					TakePhotoUtil.photoFromAlbum(CreateTeamActivity.this, 18);
					break;
				case 1:
					TakePhotoUtil.takePhotoByCamera(CreateTeamActivity.this, path, 17);
					break;
				case 2:
					iv_header.setImageResource(R.drawable.placeholder);
					break;

				default:
					dialogInterface.dismiss();
					break;
				}
			}
		});
		dialog.create().show();
	}

	private void getCreateTeam() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_name", team_name);
		// The logo is attached as a file part only after a cropped image was saved.
		if (isUpdataHead)
			params.addBodyParameter("logo", headfile);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("univ_id", univ_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamsport.example/team/create", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						LogUtils.e(error.toString() + "///" + message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						TeamInfoBean mBean = JSON.parseObject(responseInfo.result, TeamInfoBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							TeamInfoBean.DataEntity mData = mBean.getData();
							// On success the temporary logo is removed, and the new id is stored
							// as both the current team and the created team before the broadcasts.
							if (msg.equals("succ")) {
								ToastUtil.showToast(mContext, "创建成功", Toast.LENGTH_SHORT);
								FileUtil.deleteFile(headfile);
								PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getTeam_id());
								PreferenceUtil.saveString(MyApplication.CREATE_TEAM_ID, mData.getTeam_id());
								BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.team_change");
								// A second broadcast is sent only if getSelectCity found the
								// university city.
								if (match_city_change)
									BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.match_change");
								finish();
							} else
								ToastUtil.showToast(mContext, msg);
						}
					}

				});
	}

	private void downPopwindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_down, null); // 弹出窗口的布局
		// The popup takes two thirds of the screen height; for example, 1920 px gives 1280.
		int screenHeight = dm.heightPixels * 2 / 3;
		popWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击窗口外部和返回按钮时关闭
		popWindow.setOutsideTouchable(true);
		provinceList = (ListView) contentView.findViewById(R.id.classify_mainlist);
		cityList = (ListView) contentView.findViewById(R.id.classify_morelist);
		provinceAdapter = new ProvinceAdapter(this, mDataList);
		// Each time the popup opens, the first province is selected and province is reset to its
		// id, replacing any prefilled value. city keeps its old value until a city is tapped.
		provinceAdapter.setSelectItem(0);
		provinceList.setAdapter(provinceAdapter);
		main_Area_name = "北京";
		province = mDataList.get(0).getArea_id();
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Tapping a province rebuilds the city list from that province's children and
				// updates the province id and label.
				List<AreaBean.DataEntity.ChildEntity> lists = mDataList.get(position).getChild();
				initAdapter(lists);
				provinceAdapter.setSelectItem(position);
				provinceAdapter.notifyDataSetChanged();
				AreaBean.DataEntity s = provinceAdapter.getItem(position);
				main_Area_name = s.getArea_name();
				province = s.getArea_id();
			}
		});
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 默认第一个显示的是一级第一个城市的二级城市
		initAdapter(mDataList.get(0).getChild());
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Picking a city commits the city id, writes the combined label and closes the
				// popup.
				AreaBean.DataEntity.ChildEntity s = cityAdapter.getItem(position);
				cityAdapter.setSelectItem(position);
				cityAdapter.notifyDataSetChanged();
				city = s.getArea_id();
				tv_hometown.setText(main_Area_name + s.getArea_name());
				popWindow.dismiss();
			}

		});
		popWindow.showAsDropDown(layout_hometown);
	}

	private void initAdapter(List<AreaBean.DataEntity.ChildEntity> lists) {
		// A new adapter is built for each list, so the previous city highlight is lost.
		cityAdapter = new CityAdapter(this, lists);
		cityList.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
	}

	private void getAreaJson() {
		try (InputStream is = getResources().openRawResource(R.raw.area)) {
			// available() is taken as the full length of the raw resource, and readFully throws if
			// fewer bytes arrive. Any exception is swallowed and leaves mDataList unset.
			int size = is.available();
			byte[] buffer = new byte[size];
			new DataInputStream(is).readFully(buffer);
			String json = new String(buffer, "utf-8");
			areaBean = JSON.parseObject(json, AreaBean.class);
			mDataList = areaBean.getData();
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, and the super call, is handled only when RESULT_OK is returned.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17:
				// The camera wrote into headfile, and cropping starts only if that file exists and
				// is not empty.
				if (headfile.exists() && headfile.length() > 0)
					TakePhotoUtil.startPhotoZoom(this, (PathUtil.getImageCachePath() + Constants.teamHeader), 19);
				break;
			case SELECT_SCHOOL:
				// The school picker returns its name and id as extras; the id replaces univ_id.
				String school_name = data.getStringExtra("school_name");
				univ_id = data.getStringExtra("school_id");
				tv_school.setText(school_name);
				break;
			case 18:
				if (data != null) {
					Uri uri = data.getData();
					try {
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(uri, null, null, null, null);
						// If the provider exposes a "_data" column, the crop starts from that file
						// path; otherwise it starts from the content uri.
						if (cursor != null && cursor.getColumnIndex("_data") >= 0) {
							cursor.moveToFirst();
							File f = new File(cursor.getString(cursor.getColumnIndex("_data")));
							TakePhotoUtil.startPhotoZoom(this, f.getAbsolutePath(), 19);
						} else {
							TakePhotoUtil.startPhotoZoom(this, uri, 19);
						}
						if (cursor != null)
							cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 19:
				// A crop result with no data or no bitmap returns early, so the super call below
				// is skipped.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							try {
								// The cropped bitmap replaces the camera file on disk as a
								// full-quality PNG, and only then is the upload flag set.
								FileOutputStream out = new FileOutputStream(headfile);
								photo.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
								iv_header.setImageBitmap(photo);
								isUpdataHead = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else
							return;
					}
				} else
					return;
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
