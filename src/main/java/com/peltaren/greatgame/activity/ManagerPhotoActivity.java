/*
 * Lists a team's photos page by page, lets the user add one from the camera or the album, and
 * uploads it. getPhotoList fetches one page: page 1 rebuilds the adapter, while later pages
 * requested by onLoadMore are appended to mList, and a failed request steps pageno back. The add
 * header is kept only while the server's total is below photo_num. A chosen image goes from
 * setImage through onActivityResult, is downsampled, written to temp.jpg by savePic and posted by
 * UpDataPhoto, whose success reloads page 1. A photo_list broadcast or a delete in the adapter
 * also reloads page 1.
 */
package com.peltaren.greatgame.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.PhotoListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.PhotoBean;
import com.peltaren.greatgame.bean.PhotoListBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.FileUtil;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PathUtil;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.TakePhotoUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Headers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerPhotoActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Target the camera writes into; it is read back for request 17 and deleted after every upload
	 * attempt, whatever the outcome.
	 */
	private File photoFile = new File(PathUtil.getImageCachePath() + Constants.photo);
	private XListView mListView;
	private LinearLayout mLoadingLayout;
	private List<PhotoBean> mList;
	private PhotoListAdapter mAdapter;
	/**
	 * Last page requested; onLoadMore bumps it before the request and the failure callback steps
	 * it back.
	 */
	private int pageno = 1;
	private View mHeadView;
	private ImageView iv_photo_add;
	/**
	 * Cap on photos: the add header shows only while the server total is below it. It is
	 * overwritten from the "photo_num" extra, which defaults to 5.
	 */
	private int photo_num = 5;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_managerphoto);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_manager_photo);
		// The receiver stays registered until onDestroy, so a photo_list broadcast reloads page 1
		// for as long as the screen exists.
		BroadcastKeys.registerReceiver(mContext, mBroadcastReceiver, "com.peltaren.greatgame.photo_list");
	}

	@Override
	protected void findViewById() {
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mListView = (XListView) findViewById(R.id.base_listview);
		// Pull-to-refresh is off, so the empty onRefresh is not relied on; reloads come from
		// uploads, adapter deletes and the broadcast.
		mListView.setPullRefreshEnable(false);
		mHeadView = LayoutInflater.from(this).inflate(R.layout.head_layout_photomanager, null);
		iv_photo_add = (ImageView) mHeadView.findViewById(R.id.iv_photo_add);
		// The header is added before any adapter is set; getPhotoList later removes it and adds it
		// back depending on the photo count.
		mListView.addHeaderView(mHeadView);
	}

	@Override
	protected void setUpView() {
		photo_num = getIntent().getIntExtra("photo_num", 5);
		getPhotoList(pageno);
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
		iv_photo_add.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View paramView) {
		switch (paramView.getId()) {
		case R.id.iv_photo_add:
			setImage("请选择图片", photoFile.getAbsolutePath());
			break;
		}

	}

	/**
	 * The pageno parameter shadows the field. Inside the callbacks the bare name is the page of
	 * this request, while the field is written through ManagerPhotoActivity.this.
	 */
	private void getPhotoList(final int pageno) {
		mLoadingLayout.setVisibility(View.VISIBLE);
		OkRequestParams params = new OkRequestParams();
		params.put("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.put("pageno", String.valueOf(pageno));
		OkHttpUtil.get("https://api.example/team/photolist", params, new OkHttpResponseStringHandler() {

			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				super.onSuccess(statusCode, headers, response);
				PhotoListBean mBean = JSON.parseObject(response, PhotoListBean.class);
				if (mBean == null) {
					return;
				}
				String msg = mBean.getMsg();
				if (msg.equals("succ")) {
					mLoadingLayout.setVisibility(View.GONE);
					// Page 1 replaces both the list and the adapter outright. The delete listener
					// reloads page 1 and tells the team info screens to refresh.
					if (pageno == 1) {
						ManagerPhotoActivity.this.pageno = 1;
						mList = mBean.getData().getInfo();
						mAdapter = new PhotoListAdapter(mList, ManagerPhotoActivity.this);
						mAdapter.setmOnRefreshOfDeletePhotoListener(new PhotoListAdapter.onRefreshPhotoListener() {

							@Override
							public void onRefreshPhoto() {
								getPhotoList(1);
								BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
							}
						});
						mListView.setAdapter(mAdapter);
					} else {
						if (mBean.getData().getInfo().size() > 0) {
							mList.addAll(mBean.getData().getInfo());
							mAdapter.notifyDataSetChanged();
						}
					}
					// 照片数量未达上限时才显示添加按钮
					if (mHeadView != null)
						mListView.removeHeaderView(mHeadView);
					// Example: with photo_num 5, a total of "4" keeps the add header and a total
					// of "5" drops it.
					if (Integer.parseInt(mBean.getData().getTotal()) < photo_num && mHeadView != null) {
						mListView.addHeaderView(mHeadView);
					}
					// A page shorter than 5 items is treated as the last one, so load more is
					// turned off; exactly 5 items leaves it on even if nothing follows.
					if (mBean.getData().getInfo().size() < 5) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(getString(R.string.xlistview_header_last_time,
							new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
				} else {
					ToastUtil.showToast(mContext, msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
				super.onFailure(statusCode, headers, throwable, responseString, type);
				mLoadingLayout.setVisibility(View.GONE);
				mListView.stopLoadMore();
				// Rolls the field back so the next load more asks for the same page again; a page
				// 1 failure needs no rollback.
				if (pageno > 1) {
					ManagerPhotoActivity.this.pageno = pageno - 1;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		pageno++;
		getPhotoList(pageno);
	}

	@Override
	public void onLeftSlip() {
	}

	@Override
	public void onRightSlip() {
	}

	// 上传图像显示的dialog
	private void setImage(String title, final String path) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setItems(R.array.upimage, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Item 0 opens the album (request 18) and item 1 the camera writing to path
				// (request 17); any other index just closes the dialog.
				switch (arg1) {
				case 1:
					TakePhotoUtil.takePhotoByCamera(ManagerPhotoActivity.this, path, 17);
					break;

				case 0:
					TakePhotoUtil.photoFromAlbum(ManagerPhotoActivity.this, 18);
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
			case 17: // 拍照
				if (photoFile.exists() && (photoFile.length() > 0)) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					// Decodes at a quarter of each side, one sixteenth of the pixels; for example
					// 4000x3000 becomes 1000x750.
					option.inSampleSize = 4;
					try {
						InputStream inputStream = new FileInputStream(photoFile);
						byte[] buff = MyBitmapUtils.readStream(inputStream);
						Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, option);
						UpDataPhoto(savePic(bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 18:
				if (data != null) {
					Uri uri = data.getData();
					Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
					try {
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inSampleSize = 4;
						InputStream inputStream;
						// When the provider exposes a "_data" file path the file is read directly;
						// otherwise the content stream of the URI is used.
						if (cursor != null && cursor.getColumnIndex("_data") >= 0) {
							cursor.moveToFirst();
							inputStream = new FileInputStream(new File(cursor.getString(cursor.getColumnIndex("_data"))));
						} else {
							inputStream = getContentResolver().openInputStream(uri);
						}
						byte[] buff = MyBitmapUtils.readStream(inputStream);
						Bitmap bitmap_ = BitmapFactory.decodeByteArray(buff, 0, buff.length, option);
						// Album images also pass through imageZoom, after the same quarter-size
						// decode.
						Bitmap bitmap = imageZoom(bitmap_);
						UpDataPhoto(savePic(bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cursor != null)
						cursor.close();

				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 将图片以JPEG格式保存到缓存目录的temp.jpg
	 * 
	 * @param b
	 */
	private File savePic(Bitmap b) {
		// Always writes to the same temp.jpg at JPEG quality 100, first removing any earlier copy.
		// Exceptions are only printed, and the File is returned either way.
		FileOutputStream fos = null;
		File f = null;
		try {
			f = new File(PathUtil.getImageCachePath(), "temp.jpg");
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(f);
			Log.i("EE", "strFileName 1= " + f.getPath());
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 图片超过800KB时按比例缩小
	 */
	private Bitmap imageZoom(Bitmap bitMap) {
		// Size is measured by encoding at quality 100 and dividing the byte count by 1024 in
		// integer math. Scaling both sides by the square root of the ratio cuts the pixel count by
		// that ratio. Example: 2,000,000 bytes gives 1953 KB, a ratio of about 2.44 and a root of
		// about 1.56, so 3000x2000 becomes about 1920x1280.
		double maxSize = 800.00;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		double mid = b.length / 1024;
		if (mid > maxSize) {
			double i = mid / maxSize;
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i), bitMap.getHeight() / Math.sqrt(i));
		}
		return bitMap;
	}

	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Builds a new bitmap from the whole source through the matrix, with filtering on.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	/**
	 * 上传球队照片
	 * 
	 * @param file
	 */
	private void UpDataPhoto(File file) {
		// Posts the form as multipart, with the file under "photo" and a 60 second timeout set
		// below.
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("photo", file);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(60000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/photo", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only the camera file is deleted; temp.jpg stays until the next savePic replaces
				// it.
				FileUtil.deleteFile(photoFile);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					String msg = new JSONObject(arg0.result).getString("msg");
					if (msg.equals("succ")) {
						ToastUtil.showToast(mContext, "上传成功");
						BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
						// Reloading page 1 rebuilds the list and re-checks whether the add header
						// stays.
						getPhotoList(1);
					} else {
						ToastUtil.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FileUtil.deleteFile(photoFile);
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.peltaren.greatgame.photo_list")) {
				getPhotoList(1);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in loadViewLayout.
		BroadcastKeys.unregisterReceiver(mContext, mBroadcastReceiver);
	}

}
