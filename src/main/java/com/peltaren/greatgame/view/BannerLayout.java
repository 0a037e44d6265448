/*
 * Shows an endlessly paging image banner with a row of dot indicators. After inflation,
 * onFinishInflate finds the dot row and the AutoScrollViewPager among its children and gives the
 * pager a BannerPagerAdapter. setData then passes the list to that adapter, configures the pager
 * and jumps to a page deep inside a virtual range of Integer.MAX_VALUE pages. Each virtual
 * position maps to a real item by position modulo the item count, both when the adapter builds a
 * page and when onPageSelected lights the matching dot.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltaren.greatgame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播
 */
public class BannerLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * INTERVAL is passed to setInterval in setData, POINT is the default dot drawable, and
     * setHeight applies HEIGHT as raw pixels, not dp.
     */
    private static final int INTERVAL = 3000;
    private static final int POINT = R.drawable.banner_icon_point;
    private static final int HEIGHT = 200;


    private BannerPagerAdapter mPagerAdapter;
    private LinearLayout mLayout;
    private AutoScrollViewPager mViewPager;
    /**
     * Number of real banner items. It stays 0 until setData gets a non-empty list, and
     * onPageSelected skips the modulo while it is 0.
     */
    private int mCount;
    /**
     * Only dots built by a later setData pick up a change to this value.
     */
    private int mPointRes = POINT;

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter and pager are assigned only here, so setData, setOnBannerListener and the pager
     * setters throw NullPointerException if they are called before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setHeight(HEIGHT);
        mPagerAdapter = new BannerPagerAdapter(getContext());
        mLayout = (LinearLayout) findViewById(R.id.banner_layout);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.banner_viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * A null or empty list stops scrolling and returns, leaving the adapter's previous items in
     * place. One item is shown without auto-scroll, and two or more get auto-scroll and one dot
     * each.
     */
    public <T> void setData(List<T> bannerList) {
        stopAutoScroll();
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        mCount = bannerList.size();
        mPagerAdapter.setData(bannerList);
        startAutoScroll();
        setInterval(INTERVAL);
        setCycle(true);
        setStopScrollWhenTouch(true);
        setBorderAnimation(true);
        if (mCount == 1) {
            stopAutoScroll();
        } else {
            startAutoScroll();
            initIndicator(mCount);
            setCurrentIndicator(0);
        }
        // Starting on a multiple of the count lands on item 0 with room to swipe both ways; for
        // example, 3 items start at position 30000, and 30000 % 3 = 0.
        mViewPager.setCurrentItem(mCount * 10000);
    }

    /**
     * 设定BannerLayout的高度
     */
    public void setHeight(int height) {
        // During inflation the view has no layout params yet (its parent's come after), so new
        // ones are made.
        ViewGroup.LayoutParams Params = this.getLayoutParams() != null ? this.getLayoutParams() : new ViewGroup.LayoutParams(0, 0);
        // Width always becomes the full screen width in pixels, whatever the layout XML sets.
        Params.width = getScreenWidth(getContext());
        Params.height = height;
        this.setLayoutParams(Params);
    }

    public <T> void setOnBannerListener(BannerPagerAdapter.OnBannerListener<T> listener) {
        mPagerAdapter.setOnBannerListener(listener);
    }

    public void setPointRes(int pointRes) {
        mPointRes = pointRes;
    }

    public void setInterval(int interval) {
        mViewPager.setInterval(interval);
    }

    public void setCycle(boolean isCycle) {
        mViewPager.setCycle(isCycle);
    }

    public void startAutoScroll() {
        mViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        mViewPager.stopAutoScroll();
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mViewPager.setStopScrollWhenTouch(stopScrollWhenTouch);
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        mViewPager.setBorderAnimation(isBorderAnimation);
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Maps the virtual page back to a dot; for example, page 30004 with 3 items lights dot 1.
     */
    @Override
    public void onPageSelected(int i) {
        if (mCount > 0) {
            setCurrentIndicator(i % mCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Old dots are cleared first so that repeated setData calls don't pile up indicators. Every
     * dot shares one params object with 5-pixel margins.
     */
    private void initIndicator(int count) {
        mLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(mPointRes);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setSelected(false);
            mLayout.addView(imageView, i);
        }
    }

    /**
     * A position outside 0..childCount-1 leaves every dot unselected.
     */
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View view = mLayout.getChildAt(i);
            view.setSelected(position == i ? true : false);
        }
    }

    public static class BannerPagerAdapter<T> extends PagerAdapter {
        private Context mContext;
        private OnBannerListener<T> mListener;
        private List<T> mBannerList = new ArrayList<T>();

        public BannerPagerAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<T> bannerList) {
            mBannerList = bannerList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key.
         */
        @Override
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }

        /**
         * The real index wraps the virtual position; for example, position 30001 over 3 items
         * gives index 1. The load callback fires only if a listener was set when the page was
         * built. The click callback reads the listener at click time, so a listener set later
         * still gets clicks on existing pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (mBannerList.size() <= 0) return null;
            final int index = position % mBannerList.size();
            ImageView banner = new ImageView(mContext);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        T item = mBannerList.get(index);
                        mListener.onBItemClick(item);
                    }
                }
            });
            if (mListener != null) {
                T item = mBannerList.get(index);
                mListener.onBLoadImage(item, banner);
            }
            container.addView(banner);
            return banner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        public void setOnBannerListener(OnBannerListener<T> listener) {
            mListener = listener;
        }

        public interface OnBannerListener<T> {

            void onBItemClick(T item);

            void onBLoadImage(T item, ImageView iv);
        }
    }
}
