/*
 * Base fragment that stores its host activity and itself in onCreate and toasts a warning if
 * Network reports no connection; onClick and the three init methods are empty defaults for
 * subclasses to override.
 */
package com.peltaren.greatgame.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peltaren.greatgame.utils.Network;
import com.peltaren.greatgame.utils.ToastUtil;

/**
 * 基类Fragment
 *
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	protected Activity mActivity;
	protected Fragment mFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mFragment = this;
		if (!Network.isNetworkConnected(mActivity)) {
			ToastUtil.showToastOnlyOne(getActivity(), "网络断开，请您设置网络");
		}
	}

	@Override
	public void onClick(View v) {
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void initAction() {
	}

}
