/*
 * Connects menu-level fragments to their host activity through OnMenuViewListener. onAttach casts
 * the activity to that interface; if the host does not implement it, the ClassCastException is
 * printed and mListener stays null, so setCanSlide and onMeauOpen then do nothing. onMeauOpen is
 * the BaseMenuViewPager.OnPagerTouchListener callback.
 */
package com.peltaren.greatgame.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.peltaren.greatgame.view.BaseMenuViewPager;

/**
 * 二级菜单Fragment级别基类
 * 
 */
public abstract class BaseMenuFragment extends BaseFragment  implements BaseMenuViewPager.OnPagerTouchListener{
	protected OnMenuViewListener mListener = null;
	// 回调判断父类Activity是否实现--OnMenuViewListener接口--未实现时打印异常
	@Override
	public void onAttach(Activity activity) {
		try {
			mListener = (OnMenuViewListener) activity;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/**
	 * 设置SlidingMenu是否能滑动--配合OnMenuViewListener接口
	 * @param canSlide
	 */
	protected void setCanSlide(boolean canSlide){
		if(mListener!=null){
			mListener.onCanSlide(canSlide);
		}
	}

	@Override
	public void onMeauOpen(boolean open) {
		if(mListener!=null){
			// Only an open state is forwarded; a closed state produces no callback.
			if(open){
				mListener.onMenuOpen();
			}
		}
	}
	
	/**
	 * 设置--SlidingMenu是否能滑动的接口
	 *
	 */
	public interface OnMenuViewListener{
		/*是否滑动*/
		void onCanSlide(boolean canSlider);
		/*滑动菜单回调*/
		void onMenuOpen();
	} 	

}
