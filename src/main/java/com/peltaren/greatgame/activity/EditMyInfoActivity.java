/*
 * Lets the player edit their profile and send it to the server: nickname, sex, hometown and an
 * optional new avatar. setUpView reads the bundled area tree and fills the screen from the
 * UserInfoBean passed in the intent. The hometown popup and the sex dialog change the fields
 * province, city and tv_sex. The avatar goes from camera or album, through a crop step, into
 * headfile, and isUpdataHead is set. The header's save action maps the shown sex label to a code
 * and posts everything in getUserInfo; on "succ" it deletes headfile and finishes.
 */
package com.peltaren.greatgame.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.dialog.SelectDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.FileUtil;
import com.peltaren.greatgame.utils.PathUtil;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.TakePhotoUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改我的信息
 *
 */
public class EditMyInfoActivity extends BaseActivity {
    public static final int MaxFile = 5 * 1024 * 1024; // 5M
    private DisplayMetrics dm;
    private LinearLayout layout_hometown,layout_sex;
    private Button btn_commit;
    private EditText et_usernick;
    private ImageView iv_header;
    private TextView tv_user_id,tv_sex,tv_hometown;
    private PopupWindow popWindow;
    private ListView provinceList, cityList;// 省,市
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private AreaBean areaBean;
    private List<AreaBean.DataEntity> mDataList;
    private ArrayList<String> sexs;
    private UserInfoBean.DataEntity userInfo;
    private String main_Area_name = "北京";// 主地区
    /**
     * One fixed cache file holds the camera output, then the cropped avatar, and is uploaded as
     * the logo part; it is deleted after a successful save.
     */
    private File headfile = new File(PathUtil.getImageCachePath() + Constants.userHeader);
	/**
	 * Set only after a cropped bitmap has been written to headfile, so the logo part is sent only
	 * when a new avatar was picked in this session.
	 */
	private boolean isUpdataHead=false;
	/**
	 * Defaults; sex is always recomputed from tv_sex on save, while province and city are replaced
	 * by the user's stored ids and by popup choices.
	 */
	private String sex="1";
	private String province="1";
	private String city="100";
	
	
	
	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_editmyinfo);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText("保存");
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_editinfo_my);
	}

	@Override
	protected void findViewById() {
		layout_hometown = (LinearLayout) findViewById(R.id.layout_hometown);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		tv_user_id = (TextView) findViewById(R.id.tv_user_id);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_hometown = (TextView) findViewById(R.id.tv_hometown);
		iv_header = (ImageView) findViewById(R.id.iv_default_header);
		et_usernick = (EditText) findViewById(R.id.et_usernick);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void setUpView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Must run before the userInfo block, because the hometown label lookup below reads
		// mDataList.
		getJson();

		// The save handler maps these same labels back to codes by text, so both places must use
		// matching strings.
		sexs = new ArrayList<String>();
		sexs.add("男");
		sexs.add("女");
		sexs.add("保密");
		
		userInfo = (UserInfoBean.DataEntity) getIntent().getSerializableExtra("userInfo");
		if (userInfo != null) {
			if (userInfo.getLogo() == null || userInfo.getLogo().length() == 0) {// 不存在用默认图片
                iv_header.setImageResource(R.drawable.placeholder);
            } else {// 存在则显示
            	// The stored logo is a relative path, appended to the API host to form the image
            	// URL.
            	MyApplication.imageLoader.displayImage("http://api.example"+userInfo.getLogo(), iv_header);
            }
			tv_user_id.setText(userInfo.getPlayer_code());// id
			et_usernick.setText(userInfo.getNickname());
			et_usernick.setSelection(et_usernick.getText().length());
			// Sex code "1" shows 男, "2" shows 女; any other value, including null, shows 保密 and is
			// saved back as "0".
			if ("1".equals(userInfo.getSex())) {
				tv_sex.setText("男");
			}else if ("2".equals(userInfo.getSex())) {
				tv_sex.setText("女");
			}else {
				tv_sex.setText("保密");
			}
			
			// The ids are kept so a save without opening the hometown popup resends the current
			// values.
			province = userInfo.getProvince();// province
			city = userInfo.getCity();// city
			String province_str="";
			String city_str="";
			// Every province and every child city is scanned by area id; if an id appears more
			// than once, the last match wins.
			if (mDataList!=null) {
				for (int i = 0; i < mDataList.size(); i++) {
					if (mDataList.get(i).getArea_id().equals(userInfo.getProvince())) {
						province_str = mDataList.get(i).getArea_name();
					}
					if (mDataList.get(i).getChild() !=null) {
						for (int j = 0; j < mDataList.get(i).getChild().size(); j++) {
							if (mDataList.get(i).getChild().get(j).getArea_id().equals(userInfo.getCity())) {//用id相比较
								city_str= mDataList.get(i).getChild().get(j).getArea_name();
							}
						}
					}
				}
			}
			// If neither id is found, both parts stay empty and the label reads just "-".
			tv_hometown.setText(province_str+"-"+city_str);// 省-市
		}
	}
	@Override
	protected void setListener() {
		layout_hometown.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		iv_header.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_head_right:
			try {
				// Worked example: a label of "保密", or any text other than 男 or 女, gives sex "0".
				String sexStr=tv_sex.getText().toString().trim();
				if ("男".equals(sexStr)) {
					sex="1";
				}else if ("女".equals(sexStr)) {
					sex="2";
				}else {
					sex="0";
				}
				String nickname=et_usernick.getText().toString().trim();
				getUserInfo(nickname);
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "请认真填写全您的信息！");
				e.printStackTrace();
			}
			break;
		case R.id.iv_default_header:// 头像
			// The path is passed on so a camera capture writes straight into headfile, which
			// onActivityResult checks for request 17.
			setImage("请选择头像", headfile.getAbsolutePath());
			break;
		case R.id.layout_sex:// 性别
			SelectDialog mDialog = new SelectDialog(this, R.style.selectdialogstyle, R.layout.dialog_select, sexs, 1);
			mDialog.setOnCertainButtonClickListener(new SelectDialog.OnCertainButtonClickListener() {
				@Override
				public void onCertainButtonClick(String selectString, int index) {
					tv_sex.setText(selectString);
				}
			});
			mDialog.show();
			break;
		case R.id.layout_hometown:// 家乡
			downPopwindow();
			break;
			
		case R.id.btn_commit:// 详细资料
			// Passes the userInfo received at launch, not the values edited on this screen.
			Intent intent = new Intent(mContext, EditDetailInfoActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	private void setImage(String title, final String path) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		// Item 0 opens the album with request 18 and item 1 the camera with request 17;
		// onActivityResult sends both on to cropping with request 19.
		dialog.setItems(R.array.upimage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:// 相册
						TakePhotoUtil.photoFromAlbum(EditMyInfoActivity.this, 18);
						break;
					case 1:// 拍照
						TakePhotoUtil.takePhotoByCamera(EditMyInfoActivity.this, path, 17);
						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});
		dialog.create().show();
	}

    private void getUserInfo(String nickname){
    	RequestParams params = new RequestParams();
    	// The login token is read from preferences, with an empty string if none is saved.
    	params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));// 登录凭证
    	if (isUpdataHead) {
    		params.addBodyParameter("logo", headfile);// logo
		}
    	params.addBodyParameter("nickname", nickname);// nickname
    	params.addBodyParameter("sex", ""+sex);// sex
    	params.addBodyParameter("province", province);// province
    	params.addBodyParameter("city", city);// city
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous; the callbacks run later, after this method has returned.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/player/edita", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only the msg field of the parsed response is used.
				UserInfoBean mBean = JSON.parseObject(responseInfo.result, UserInfoBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					// On "succ", the temporary avatar file is removed and the screen closes; any
					// other message is shown to the user as is.
					if (msg.equals("succ")) {
						ToastUtil.showToast(mContext, "修改成功", Toast.LENGTH_SHORT);
						FileUtil.deleteFile(headfile);
						finish();
					}else {
						ToastUtil.showToast(mContext, msg);
					}
				}
			}
		});
    }

	/******************** 省市数据POPWINDOW *******************/
	private void downPopwindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_down, null);
		int height = dm.heightPixels;
		// The popup takes two fifths of the screen height, e.g. 1920 px × 2 / 5 = 768 px.
		int h = height * 2 / 5;
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, h);
		popWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// popup dismisses it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);

		provinceList = (ListView) view.findViewById(R.id.classify_mainlist);
		cityList = (ListView) view.findViewById(R.id.classify_morelist);
		provinceAdapter = new ProvinceAdapter(this, mDataList);

		provinceAdapter.setSelectItem(0);
		provinceList.setAdapter(provinceAdapter);
		main_Area_name="北京";
		provinceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Each province tap builds a new city adapter from that province's children.
				List<AreaBean.DataEntity.ChildEntity> list = mDataList.get(position).getChild();// 子地点
				initAdapter(list);

				provinceAdapter.setSelectItem(position);
				provinceAdapter.notifyDataSetChanged();
				AreaBean.DataEntity model = provinceAdapter.getItem(position);
				main_Area_name = model.getArea_name();
				// The province id changes as soon as a province row is tapped, before any city is
				// chosen.
				province = model.getArea_id();
			}
		});
		provinceList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		initAdapter(mDataList.get(0).getChild());
		cityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				AreaBean.DataEntity.ChildEntity model = cityAdapter.getItem(position);
				cityAdapter.setSelectItem(position);
				cityAdapter.notifyDataSetChanged();
				city = model.getArea_id();// 得到区域id
				// When the city id "35" is chosen, the province id is set to "1", whatever
				// province row was last tapped.
				if ("35".equals(city)) {
					province = "1";
				}
				// The label is built from the last tapped province name and the city name, then
				// the popup closes.
				tv_hometown.setText(main_Area_name + "-" + model.getArea_name());// 省-市
				popWindow.dismiss();
			}
		});
		popWindow.showAsDropDown(layout_hometown);
	}

	private void initAdapter(List<AreaBean.DataEntity.ChildEntity> list) {
		// A new adapter is made on every call, so the city selection highlight starts fresh for
		// each province.
		cityAdapter = new CityAdapter(this, list);
		cityList.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
	}


	private void getJson() {
		try (InputStream inputStream = getResources().openRawResource(R.raw.area)) {
			// The whole raw resource is read into one buffer, sized by available(), and decoded as
			// UTF-8 before parsing.
			byte[] buffer = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(buffer);
			String json = new String(buffer, "utf-8");
			areaBean = JSON.parseObject(json, AreaBean.class);
			mDataList =areaBean.getData();
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; for any other result code super is not called.
		if (resultCode == RESULT_OK) {
			// 拍照获得头像进行裁剪
			switch (requestCode) {
				// 当选择拍照时调用
				case 17:
					// The camera saved into headfile; cropping starts only if that file exists and
					// is not empty.
					if (headfile.exists() && headfile.length() > 0) {
						TakePhotoUtil.startPhotoZoom(this, PathUtil.getImageCachePath() + Constants.userHeader, 19);
					}
					break;
				// 当选择相册时调用
				case 18:
					if (data != null) {
						Uri uri = data.getData();
						try {
							// The content uri is turned into a file path through the "_data"
							// column; if the query gives no cursor, the uri itself is passed to
							// the crop step.
							Cursor cursor = getContentResolver().query(uri, null, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								// 根据uri查询图片的本地路径
								File filePhoto = new File(cursor.getString(cursor.getColumnIndex("_data")));
								TakePhotoUtil.startPhotoZoom(this, filePhoto.getAbsolutePath(), 19);
								// This break leaves the switch, so super is still called after a
								// successful album pick.
								break;
							} else {
								TakePhotoUtil.startPhotoZoom(this, uri, 19);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// 当裁剪之后直接获得裁剪后的bitmap对象
				case 19:
					if (data != null) {
						Bundle mbundle = data.getExtras();
						if (mbundle != null) {
							// The crop result arrives as a bitmap in the "data" extra.
							Bitmap photo = mbundle.getParcelable("data");
							if (photo != null){
								// 压缩图片保存到头像文件
								try {
									// PNG is lossless, so the quality value 100 has no effect; the
									// bitmap overwrites headfile, which is the file uploaded on
									// save.
									photo.compress(Bitmap.CompressFormat.PNG, 100,new FileOutputStream(headfile));//100%
									iv_header.setImageBitmap(photo);
									isUpdataHead=true;
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							} else {
								return;
							}
						}
						break;
					}
					return;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
