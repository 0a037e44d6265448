/*
 * Shows the shop's item grid and the player's token balance, both fetched in one POST that sends
 * the saved player token, and handles buying. The BaseActivity hooks set up the header, layout,
 * views and listeners, and setUpView triggers the first fetch. Tapping a grid item opens a
 * ShopDialog for that item. Confirming in the dialog posts a purchase, and a successful purchase
 * fetches the shop info again so the balance and list refresh before the dialog closes.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.ShopInfoAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.ShopInfoBean;
import com.peltaren.greatgame.dialog.ShopDialog;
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

public class ShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gv_shop;
	private ImageView iv_recharge;
	private TextView tv_token;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_shop);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_shop);
	}

	@Override
	protected void findViewById() {
		gv_shop = (GridView) findViewById(R.id.gv_shop);
		iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
		tv_token = (TextView) findViewById(R.id.tv_token);
	}

	@Override
	protected void setUpView() {
		getShopInfo();
	}

	@Override
	protected void setListener() {
		// ShopActivity does not declare View.OnClickListener, so passing this compiles only
		// because BaseActivity supplies that interface.
		iv_recharge.setOnClickListener(this);
		gv_shop.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.iv_recharge:
				Intent mIntent = new Intent();
				mIntent.setClass(ShopActivity.this, RechargeActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds only while ShopInfoAdapter's getItem returns the ListEntity objects from
		// the list it was built with.
		ShopInfoBean.DataEntity.ListEntity dataEntity = (ShopInfoBean.DataEntity.ListEntity) parent.getAdapter().getItem(position);
		final String goods_id = dataEntity.getGoods_id();
		// The item's min is a per-unit multiplier that is only used in the success toast. For
		// example, buying 3 of an item whose min is 10 reports 30 tickets.
		final int num = dataEntity.getMin();
		final ShopDialog mDialog = new ShopDialog(ShopActivity.this, R.style.selectdialogstyle_transparent, R.layout.dialog_shop);
		mDialog.setDataEntity(dataEntity);
		mDialog.setOnCertainButtonClickListener(new ShopDialog.OnCertainButtonClickListener() {
			@Override
			public void onCertainButtonClick(int buy_number) {
				// buy_number comes from the dialog. The dialog is passed along so the purchase
				// callback can close it only on success.
				getShopBuy(goods_id, buy_number, num,mDialog);
			}
		});
		mDialog.show();
	}

	/**
	 * Sends an empty token when none is stored. The response is parsed with fastjson into
	 * ShopInfoBean. When msg is "succ", the balance is shown, with a null token shown as "0", and
	 * a new adapter replaces the old one on every call. Any other msg is shown as a toast.
	 */
	private void getShopInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://greatgame.example/shop/info", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShopInfoBean mBean = JSON.parseObject(responseInfo.result, ShopInfoBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					if (msg.equals("succ")) {
						ShopInfoBean.DataEntity mBeanData = mBean.getData();
						if (mBeanData.getToken() != null) {
							// Concatenating with "" turns the token value into text whatever its
							// type.
							tv_token.setText("" + mBeanData.getToken());
						} else {
							tv_token.setText("0");
						}
						List<ShopInfoBean.DataEntity.ListEntity> mList = mBeanData.getList();
						ShopInfoAdapter mAdapter = new ShopInfoAdapter(mList, mContext);
						gv_shop.setAdapter(mAdapter);
					} else {
						ToastUtil.showToast(mContext,msg);
					}

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * Posts the token, goods_id and the count as a string, then reads the reply with org.json. If
	 * msg is not "succ", the dialog stays open and the server's message is toasted so the user can
	 * try again. A reply without msg ends in the catch, and the dialog also stays open then.
	 */
	private void getShopBuy(String goods_id, final int buy_number, final int num, final ShopDialog mDialog) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("buy_number", "" + buy_number);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://greatgame.example/shop/buy", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String msg = jsonObject.getString("msg");
					if (msg.equals("succ")) {
						// The toast reports the number of tickets as buy_number times the item's
						// min, not the number of units bought.
						ToastUtil.showToast(mContext, "成功购买球票" + buy_number * num + "张");
						getShopInfo();
						mDialog.dismiss();
					} else {
						ToastUtil.showToastCenterOnlyOne(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
}
