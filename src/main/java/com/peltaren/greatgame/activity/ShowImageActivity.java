/*
 * Shows a full-screen, swipeable gallery of the PhotoBean list passed in the "photo" extra,
 * starting at the EXTRA_IMAGE_INDEX page. Each page is an ImageDetailFragment built from the
 * photo's image path appended to a fixed host. When the page changes, the counter text, the praise
 * label, the label's click target and the share content are all rebound to that photo. Tapping the
 * label toggles a praise on the server and updates the shared PhotoBean in place.
 * isRefreshPraiseNum records that any toggle succeeded, so that onDestroy broadcasts two refresh
 * actions to other screens.
 */
package com.peltaren.greatgame.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.PhotoBean;
import com.peltaren.greatgame.fragment.ImageDetailFragment;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ShareUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.HackyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Headers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Bundle key under which the current pager position survives activity recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    @ViewInject(R.id.viewpager_showimage)
    private HackyViewPager viewPager_showImage;
    @ViewInject(R.id.iv_showimage_share)
    private ImageView iv_showimage_share;
    @ViewInject(R.id.tv_showimage_num)
    private TextView tv_showimage_num;
    @ViewInject(R.id.tv_showimage_zan)
    private TextView tv_showimage_zan;

    private List<PhotoBean> photos;
    private int pagerPosition = 0;
    /**
     * Set by any successful praise reply and never cleared, so one toggle is enough to trigger the
     * broadcasts on exit.
     */
    private boolean isRefreshPraiseNum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showimage);
        ViewUtils.inject(this);
        // The share helper is bound to this activity before its platforms are configured.
        ShareUtil.getInstance(this);
        ShareUtil.configPlatforms();
        iv_showimage_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds the helper to this activity again before posting. The content posted is
                // whatever the last initPraiseData call set.
                ShareUtil.getInstance(ShowImageActivity.this);
                ShareUtil.postShare();
            }
        });
        // Unchecked cast of the serialized extra. The list must be non-null and must contain
        // pagerPosition, because the next lines index into it.
        photos = (List<PhotoBean>) getIntent().getSerializableExtra("photo");
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photos);
        viewPager_showImage.setAdapter(mAdapter);
        // The counter starts as page 1 of the count. A different start page is corrected through
        // the page listener once setCurrentItem moves the pager.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager_showImage.getAdapter().getCount());
        tv_showimage_num.setText(text);
        // Binds the label to the photo at the intent's index. If restored state picks another
        // page, onPageSelected binds that page instead.
        initPraiseData(photos.get(pagerPosition));
        // 更新下标
        viewPager_showImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based. For example, the third page of 8 is shown as 3 of 8.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager_showImage.getAdapter().getCount());
                tv_showimage_num.setText(text);
                initPraiseData(photos.get(arg0));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // On recreation, the saved position overrides the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        viewPager_showImage.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, viewPager_showImage.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state,
     * which keeps memory bounded for long photo lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<PhotoBean> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<PhotoBean> photos) {
            super(fm);
            this.fileList = photos;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position).getImage();
            return ImageDetailFragment.newInstance("http://greatgame.example" + url);
        }
    }

    /**
     * With no stored token, only a login prompt is shown and no request is sent. The reply's data
     * gives the new state: 1 means the photo is now praised and 0 means the praise was removed.
     * The count and icon are updated from the local bean rather than refetched.
     */
    private void getPhotoPraise(final PhotoBean photoBean, final TextView view) {
        OkRequestParams params = new OkRequestParams();
        String token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToast(ShowImageActivity.this, "需要登录您的账号后才能点赞！");
        } else {
            params.put("player_token", token);
            params.put("photo_id", photoBean.getPhoto_id());
            OkHttpUtil.post("https://greatgame.example/team/praise", params,
                    new OkHttpResponseStringHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, String response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                int data = jsonObject.getInt("data");
                                if (msg.equals("succ")) {
                                    if (data == 1) {
                                        ToastUtil.showToast(ShowImageActivity.this, "点赞成功");
                                        // For example, a count of 4 becomes 5 on both the label
                                        // and the bean, and click becomes 1. The bean is the same
                                        // object held in photos, so revisiting this page shows the
                                        // new count.
                                        view.setText("" + (photoBean.getPraise() + 1));
                                        photoBean.setPraise((photoBean.getPraise() + 1));
                                        photoBean.setClick(1);
                                        Drawable drawable = getResources().getDrawable(R.drawable.zan_photo_02);
                                        // setCompoundDrawables draws using the drawable's own
                                        // bounds, so they are set to its intrinsic minimum size
                                        // first.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        view.setCompoundDrawables(drawable, null, null, null);
                                    } else if (data == 0) {
                                        ToastUtil.showToast(ShowImageActivity.this, "取消点赞");
                                        // Keeps the count from going below zero. At 0 the text
                                        // stays 0, but click is still reset.
                                        if (photoBean.getPraise() > 0) {
                                            view.setText("" + (photoBean.getPraise() - 1));
                                            photoBean.setPraise(photoBean.getPraise() - 1);
                                        }
                                        photoBean.setClick(0);
                                        Drawable drawable = getResources().getDrawable(R.drawable.zan_photo_01);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        view.setCompoundDrawables(drawable, null, null, null);
                                    }
                                    // Set for any "succ" reply, including a data value other than
                                    // 0 or 1 that changed nothing on screen.
                                    isRefreshPraiseNum = true;
                                } else {
                                    ToastUtil.showToast(ShowImageActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Headers headers, Throwable error, String responseString, int numBytes) {
                            super.onFailure(statusCode, headers, error, responseString, numBytes);
                        }
                    });
        }
    }

    /**
     * A click value above 0 shows the praised icon and 0 shows the plain one. A negative value
     * leaves whatever icon was there before. The label's listener is replaced so that taps act on
     * this photo. The share target is switched to this image's full address.
     */
    private void initPraiseData(final PhotoBean photoBean) {
        tv_showimage_zan.setText("" + photoBean.getPraise());
        if (photoBean.getClick() > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.zan_photo_02);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_showimage_zan.setCompoundDrawables(drawable, null, null, null);
        } else if (photoBean.getClick() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.zan_photo_01);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_showimage_zan.setCompoundDrawables(drawable, null, null, null);
        }
        tv_showimage_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the praise label itself, so the reply updates the same
                // TextView that was tapped.
                getPhotoPraise(photoBean, (TextView) v);
            }
        });
        String url = photoBean.getImage();
        ShareUtil.getInstance(this);
        ShareUtil.setShareContent("", "http://greatgame.example" + url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcasts are sent only when at least one praise changed, so other screens reload
        // their counts only when needed.
        if (isRefreshPraiseNum) {
            BroadcastKeys.sendBroadcast(this, "com.peltaren.greatgame.teaminfo_refresh");
            BroadcastKeys.sendBroadcast(this, "com.peltaren.greatgame.photo_list");
        }
    }
}
