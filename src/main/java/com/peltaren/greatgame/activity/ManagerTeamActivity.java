/*
 * Edits a team's name and logo, and links to join applications, member management and position
 * editing. setUpView fills the form from the serialized "team_info" extra, including the grade
 * background and a badge of pending applications. A new logo comes from the camera or the album
 * and goes to a crop step; the crop result is written as PNG to headfile, which sets isUpdataHead.
 * Saving posts the name, plus the logo only when that flag is set. On success it deletes headfile,
 * closes the screen and broadcasts a team info refresh.
 */
package com.peltaren.greatgame.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerTeamActivity extends BaseActivity {

	/**
	 * Request code for the application form; its result carries the updated "weidu" count for the
	 * badge.
	 */
	private static final int WEIDU = 24842;
	private RelativeLayout layout_application_form;
	private RelativeLayout layout_mem_manager;
	private Button btn_edit;
	private EditText et_team_name;
	private ImageView iv_header, iv_header_bg;
	/**
	 * Holds both the camera capture and, after cropping, the PNG logo to upload.
	 */
	private File headfile = new File(PathUtil.getImageCachePath() + Constants.teamHeader1);
	/**
	 * Turns true only after a crop result is saved, so a save without a new logo sends no file.
	 */
	private boolean isUpdataHead = false;
	private TextView tv_weidu_num;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_managerteam);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText("保存");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_manager_team);
	}

	@Override
	protected void findViewById() {
		iv_header = (ImageView) findViewById(R.id.iv_default_header);
		iv_header_bg = (ImageView) findViewById(R.id.iv_header_bg);
		et_team_name = (EditText) findViewById(R.id.et_team_name);
		layout_application_form = (RelativeLayout) findViewById(R.id.layout_application_form);
		layout_mem_manager = (RelativeLayout) findViewById(R.id.layout_mem_manager);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		tv_weidu_num = (TextView) findViewById(R.id.tv_weidu_num);
	}

	@Override
	protected void setUpView() {
		TeamInfoBean.DataEntity team_info = (TeamInfoBean.DataEntity) getIntent().getSerializableExtra("team_info");
		if (team_info != null) {
			et_team_name.setText(team_info.getTeam_name());
			// Puts the cursor after the existing name.
			et_team_name.setSelection(et_team_name.getText().length());
			if (team_info.getLogo() == null || team_info.getLogo().length() == 0) {
				iv_header.setImageResource(R.drawable.placeholder);
			} else {
				// The logo is a path relative to the server host; a null or empty one shows the
				// placeholder instead.
				MyApplication.imageLoader.displayImage("http://api.example" + team_info.getLogo(), iv_header);
			}
			// A count of zero or less hides the badge.
			if (team_info.getApply_join() > 0) {
				tv_weidu_num.setVisibility(View.VISIBLE);
				tv_weidu_num.setText("" + team_info.getApply_join());
			} else {
				tv_weidu_num.setVisibility(View.GONE);
			}
			// Grades "1", "2" and "8" each get their own background; any other value, null
			// included, gets the remaining one.
			if ("1".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_jin);
			} else if ("2".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_yin);
			} else if ("8".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_jichu);
			} else {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_tong);
			}
		}
	}

	@Override
	protected void setListener() {
		layout_application_form.setOnClickListener(this);
		layout_mem_manager.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		iv_header.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View paramView) {
		Intent intent = new Intent();
		switch (paramView.getId()) {
		case R.id.tv_head_right:
			// The name is trimmed before sending; an empty string is still posted.
			String team_name = et_team_name.getText().toString().trim();
			getTeamInfo(team_name);
			break;
		case R.id.iv_default_header:
			setImage("请选择头像", headfile.getAbsolutePath());
			break;
		case R.id.layout_application_form:
			intent.setClass(this, ApplicationFormActivity.class);
			startActivityForResult(intent, WEIDU);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_mem_manager:
			intent.setClass(this, ManagerMemActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.btn_edit:
			intent.setClass(this, EditPositionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;

		}

	}

	/**
	 * 提交球队名称和队徽的修改
	 */
	private void getTeamInfo(String team_name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("team_name", team_name);
		// The logo part is sent only after a new crop has been saved.
		if (isUpdataHead)
			params.addBodyParameter("logo", headfile);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/edit", params, new RequestCallBack<String>() {

			// A failed request is ignored: no message is shown and the screen stays open.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject mBean = new JSONObject(arg0.result);
					if (mBean == null) {
						return;
					}
					String msg = mBean.getString("msg");
					if (msg.equals("succ")) {
						ToastUtil.showToast(mContext, "修改成功");
						// headfile is removed only on success, so a rejected edit keeps the
						// cropped logo for another try.
						FileUtil.deleteFile(headfile);
						ManagerTeamActivity.this.finish();
						BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
					} else {
						ToastUtil.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 上传图像显示的dialog
	private void setImage(String title, final String path) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setItems(R.array.upimage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Same choices as the photo screen: 0 opens the album (18), 1 the camera writing
				// to path (17), and anything else dismisses.
				switch (arg1) {
				case 1:
					TakePhotoUtil.takePhotoByCamera(ManagerTeamActivity.this, path, 17);
					break;

				case 0:
					TakePhotoUtil.photoFromAlbum(ManagerTeamActivity.this, 18);
					break;
				default:
					arg0.dismiss();
					break;
				}
			}
		});
		dialog.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WEIDU:
				// Reads the count the application form returned; a missing extra gives 0, which
				// hides the badge.
				int weidu = data.getIntExtra("weidu", 0);
				if (weidu > 0) {
					tv_weidu_num.setVisibility(View.VISIBLE);
					tv_weidu_num.setText("" + weidu);
				} else {
					tv_weidu_num.setVisibility(View.GONE);
				}
				break;
			case 17: // 拍照
				// Camera output is cropped from the headfile path, and the result comes back as
				// request 19.
				if (headfile.exists() && (headfile.length() > 0)) {
					TakePhotoUtil.startPhotoZoom(this, PathUtil.getImageCachePath() + Constants.teamHeader1, 19);
				}
				break;
			case 18:
				if (data != null && data != null) {
					Uri uri = data.getData();
					try {
						Cursor cursor = ManagerTeamActivity.this.getContentResolver().query(uri, null, null, null,
								null);
						// The crop takes a file path when the provider gives "_data", otherwise
						// the URI itself.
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
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns its bitmap in the "data" extra; it is saved as PNG at
						// full quality, shown, and flagged for upload.
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							try {
								FileOutputStream out = new FileOutputStream(headfile);
								photo.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
								iv_header.setImageBitmap(photo);
								isUpdataHead = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							// These early returns skip super.onActivityResult, unlike the other
							// cases.
							return;
						}
					}
				} else {
					return;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
