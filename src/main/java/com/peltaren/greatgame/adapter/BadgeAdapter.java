/*
 * Fills a grid of badges. Each cell loads its image from a URL made of the base host, the image
 * path, the phase and ".png", shows the name, and shows the level except when it is "0". The
 * background drawables depend on one flag given at construction, so all cells use the same style.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.BadgeBean;
import com.peltaren.greatgame.main.MyApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BadgeAdapter extends MyBaseAdapter<BadgeBean>{
	
	//是否显示背景,少数奖章是否显示满颜色
	private boolean isShowBgFlag = true;
	/**
	 * Shared field rather than a local variable, so it only points at the holder of the most
	 * recently bound cell.
	 */
	private ViewHolider holder = null;
	
	public BadgeAdapter(List<BadgeBean> list, Context context, boolean isShowBgFlag) {
		super(list, context);
		this.isShowBgFlag = isShowBgFlag;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		
		// A new holder is made only for a fresh inflation; recycled cells supply theirs through
		// the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_grid_badge, parent, false);
			holder = new ViewHolider();
			holder.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
			holder.iv_medal_bg = (ImageView) convertView.findViewById(R.id.iv_medal_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_medal_level = (TextView) convertView.findViewById(R.id.tv_medal_level);
			holder.layout_medal_bg = (RelativeLayout) convertView.findViewById(R.id.layout_medal_bg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolider) convertView.getTag();
		}
		
		//获取图片
		if(list.get(position).getImage() != null && list.get(position).getImage().length() != 0){
			// 回调异步完成时 holder 字段可能已指向其他行，故先保存当前行的图片控件
			final ImageView medalView = holder.iv_medal;
			// Example: image "/m/a" with phase "2" loads host + "/m/a2.png". A cell with no image
			// path starts no load and keeps whatever bitmap it showed before.
			MyApplication.imageLoader.displayImage(
					"http://api.example" + list.get(position).getImage() + list.get(position).getPhase() + ".png", 
					holder.iv_medal, 
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Uses the saved view, not holder.iv_medal, since the shared holder
							// may have moved to another cell by the time loading finishes.
							medalView.setImageBitmap(loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
		}
		
		//獎章名字
		holder.tv_name.setText(list.get(position).getBadge_name());
		
		//获取奖章的等级
		if("0".equals(list.get(position).getLevel())){
			// Level "0" clears the text, so a recycled cell does not keep an earlier level.
			holder.tv_medal_level.setText("");
		}else{
			holder.tv_medal_level.setText(list.get(position).getLevel());
		}
		
		//判断是否有色
		if(isShowBgFlag){
			// When the flag is set, the top overlay is shown and both background drawables are
			// applied; when it is not, the overlay is hidden and the plain bottom drawable is
			// used.
			holder.iv_medal_bg.setVisibility(View.VISIBLE);
			holder.iv_medal_bg.setImageResource(R.drawable.bg_medal_top);
			holder.layout_medal_bg.setBackgroundResource(R.drawable.bg_medal_bottom);
		}else{
			holder.iv_medal_bg.setVisibility(View.GONE);
			holder.layout_medal_bg.setBackgroundResource(R.drawable.bg_medal_bottom_ns);
		}
		
		
		return convertView;
	}

	static class ViewHolider {
		ImageView iv_medal;
		ImageView iv_medal_bg;
		TextView tv_name;
		TextView tv_medal_level;
		RelativeLayout layout_medal_bg;
	}
	
}
