/*
 * Shows the news tab: one pager page holding a pull-to-refresh list, with an auto-scrolling banner
 * as the list header. About 200 ms after the view exists, initData sends one request for the
 * banner items and one for page 1 of the news list. Replies are parsed with fastjson and used only
 * when msg is "succ". The field pageno is shared by onRefresh, which resets it to 1, onLoadMore,
 * which advances it, and the list callbacks, which step it back when a later page fails. Taps on
 * list rows or banner items open NewsDetailActivity with a detail path.
 */
package com.peltaren.greatgame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.NewsDetailActivity;
import com.peltaren.greatgame.adapter.MyPagerAdapter;
import com.peltaren.greatgame.adapter.NoticeListAdapter;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.bean.NewsHotBean;
import com.peltaren.greatgame.bean.NoticeListBean;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.ImageUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.BannerLayout;
import com.peltaren.greatgame.view.BaseMenuViewPager;
import com.peltaren.greatgame.view.XListView;
import com.squareup.okhttp.Headers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment  -  首页-新闻菜单；
 */

public class MenuNewsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        BannerLayout.BannerPagerAdapter.OnBannerListener<NewsHotBean.DataEntity>,
        XListView.IXListViewListener{
    private View mRootView;
    private BaseMenuViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private XListView mListView;
    /**
     * These buttons are labelled in initView, but their group is hidden; onPageSelected and
     * onCheckedChanged still keep them in step with the pager.
     */
    private RadioButton radioButton_01, radioButton_02, radioButton_03;
    private LinearLayout mLoadingLayout;
    private BannerLayout mBannerLayout;

    /**
     * Number of the page last requested, starting at 1; only onRefresh, onLoadMore and the
     * rollback in getNewsList's callbacks change it.
     */
    private int pageno = 1;
    /**
     * Rows of the news list, null until the first page arrives; page 1 replaces it and later pages
     * are appended.
     */
    private List<NoticeListBean.DataEntity.InfoEntity> mList;
    private NoticeListAdapter mAdapter;
    /**
     * Set from each parsed banner reply, then cleared again when msg is not "succ" and in
     * onDestroyView.
     */
    private NewsHotBean mNewsHotBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView finds the views before initAction attaches listeners to them, so these calls
        // must stay in this order.
        mRootView = inflater.inflate(R.layout.fragment_team, container, false);
        initView();
        initAction();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the view with a 200 ms delay, so loading runs on the main thread after
        // onCreateView has set mBannerLayout and mListView, which both requests use.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                MenuNewsFragment.this.initData();
            }
        }, 200L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        initTopView();
        mViewPager = (BaseMenuViewPager) mRootView.findViewById(R.id.match_pager);
        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.head_radiogroup);
        radioButton_01 = (RadioButton) mRootView.findViewById(R.id.radiobutton_01);
        radioButton_02 = (RadioButton) mRootView.findViewById(R.id.radiobutton_02);
        radioButton_03 = (RadioButton) mRootView.findViewById(R.id.radiobutton_03);
        radioButton_01.setText("新闻");
        radioButton_02.setText("论坛");
        radioButton_03.setText("聊天");

        // The tab group stays hidden, and the pager below holds only one page.
        mRadioGroup.setVisibility(View.GONE);

        initViewPager();
    }

    private void initTopView(){
        TextView tv_head_title = (TextView) mRootView.findViewById(R.id.tv_head_title);
        TextView tv_head_left = (TextView) mRootView.findViewById(R.id.tv_head_left);
        tv_head_title.setBackgroundResource(R.drawable.header_title_zixun);
        tv_head_left.setVisibility(View.GONE);
    }

    private void initViewPager(){
        // Builds the single pager page: an inflated layout holding the list, its loading layout
        // and the banner header.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        List<View> viewList = new ArrayList<>();

        RelativeLayout mLayout1;
        mLayout1 = (RelativeLayout) inflater.inflate(R.layout.pager_item_xinwen, null);

        mListView = (XListView) mLayout1.findViewById(R.id.base_listview);
        mListView.setPullRefreshEnable(true);
        // Load-more starts enabled; getNewsList turns it off when a page returns fewer than 4
        // rows.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        mLoadingLayout = (LinearLayout) mLayout1.findViewById(R.id.loading_linear_layout);
        // Stays visible until the banner request ends, whether it succeeds or fails; list replies
        // never hide it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        View mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.head_layout_banner, null);
        mBannerLayout = (BannerLayout) mHeadView.findViewById(R.id.layout_banner);
        mBannerLayout.setHeight(340);
        mBannerLayout.setOnBannerListener(this);
        // The header is added before any adapter is set, so the banner sits at list position 1,
        // after the pull-refresh header, as onItemClick expects.
        mListView.addHeaderView(mHeadView);

        viewList.add(mLayout1);

        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions 0 and 1 are the pull-refresh header and the banner header
        if (position >= 2){
            try {
                // Example: a tap at position 2 reads mList item 0, and position 5 reads item 3. A
                // tap before any page has loaded, or past the end of the list, throws here; the
                // exception is caught, so nothing opens.
                String detailUrl = mList.get(position - 2).getUrl();
                // A row without its own url falls back to a detail path built from its news_id.
                if (TextUtils.isEmpty(detailUrl)){
                    detailUrl = "/news/details?news_id=" + mList.get(position - 2).getNews_id();
                }
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("detailUrl", detailUrl);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Both requests are sent together, and their replies can arrive in either order.
        getBannerData();
        getNewsList(pageno);
    }

    private void getBannerData(){
        // Auto-scroll is paused while the request is out and restarted in both callbacks.
        mBannerLayout.stopAutoScroll();
        OkHttpUtil.post("http://news-server.example/news/hot",
                new OkHttpResponseStringHandler(){
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        mBannerLayout.startAutoScroll();
                        try {
                            // The bean is kept only when msg is "succ". onRefresh fetches the
                            // banner again only while this field is null.
                            mNewsHotBean = JSON.parseObject(response, NewsHotBean.class);
                            if (mNewsHotBean != null){
                                String msg = mNewsHotBean.getMsg();
                                if (msg.equals("succ")){
                                    List<NewsHotBean.DataEntity> mNewsHotData = mNewsHotBean.getData();
                                    // The loading layout is hidden once the banner request ends.
                                    mLoadingLayout.setVisibility(View.GONE);
                                    mBannerLayout.setData(mNewsHotData);
                                }else {
                                    mNewsHotBean = null;
                                    mLoadingLayout.setVisibility(View.GONE);
                                    // The server's msg is shown as a toast, and the banner keeps
                                    // whatever items it already had.
                                    ToastUtil.showToastCenterOnlyOne(mActivity, msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                        super.onFailure(statusCode, headers, throwable, responseString, type);
                        mBannerLayout.startAutoScroll();
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void getNewsList(final int pageno){
        OkRequestParams params = new OkRequestParams();
        // The parameter pageno shadows the field. The callbacks use it to tell page 1 from later
        // pages, and they write the field through MenuNewsFragment.this.
        params.put("pageno", String.valueOf(pageno));
        params.put("type", "2");
        OkHttpUtil.post("http://news-server.example/news/list", params,
                new OkHttpResponseStringHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            NoticeListBean mBean = JSON.parseObject(response, NoticeListBean.class);
                            if (mBean != null) {
                                String msg = mBean.getMsg();
                                if (msg.equals("succ")) {
                                    // Page 1 replaces both the rows and the adapter, so a
                                    // pull-refresh drops every page loaded earlier.
                                    if (pageno == 1) {
                                        mList = mBean.getData().getInfo();
                                        mAdapter = new NoticeListAdapter(mList, mActivity);
                                        mListView.setAdapter(mAdapter);
                                    } else {
                                        // A later page with no rows leaves the list and the
                                        // adapter unchanged.
                                        if (mBean.getData().getInfo().size() > 0){
                                            mList.addAll(mBean.getData().getInfo());
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // A page with fewer than 4 rows is taken as the last page. For
                                    // example, 3 rows turns load-more off, and 4 or more turns it
                                    // back on.
                                    if(mBean.getData().getInfo().size()<4){
                                        mListView.setPullLoadEnable(false);
                                    }
                                    else{
                                        mListView.setPullLoadEnable(true);
                                    }
                                    // Both stop calls run whichever gesture started the request.
                                    mListView.stopRefresh();
                                    mListView.stopLoadMore();
                                    // The header's last-refresh text gets the current local time,
                                    // formatted as month/day/year hour:minute.
                                    mListView.setRefreshTime(getString(R.string.xlistview_header_last_time,
                                            new SimpleDateFormat("MM/dd/yyyy HH:mm")
                                                    .format(new Date(System.currentTimeMillis()))));
                                } else {
                                    ToastUtil.showToast(mActivity, msg);
                                    mListView.stopRefresh();
                                    mListView.stopLoadMore();
                                    // a page that did not load is asked for again by the next load-more
                                    if (pageno > 1) {
                                        MenuNewsFragment.this.pageno = pageno - 1;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                        super.onFailure(statusCode, headers, throwable, responseString, type);
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // Example: onLoadMore raised pageno from 2 to 3 and the request failed, so
                        // the field goes back to 2 and the next load-more asks for page 3 again.
                        // Page 1 is never stepped back.
                        if (pageno > 1) {
                            MenuNewsFragment.this.pageno = pageno - 1;
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Auto-scroll stops along with the view, and clearing the bean makes a later onRefresh
        // fetch the banner again.
        mBannerLayout.stopAutoScroll();
        mNewsHotBean = null;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps pager index to radio button; only index 0 exists, because initViewPager adds a
        // single page.
        switch (position) {
            case 0:
                radioButton_01.setChecked(true);
                break;
            case 1:
                radioButton_02.setChecked(true);
                break;
            case 2:
                radioButton_03.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobutton_01:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.radiobutton_02:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.radiobutton_03:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBItemClick(NewsHotBean.DataEntity data) {
        // Banner taps always build the path from news_id, whereas list taps prefer the row's own
        // url.
        String detailUrl = "/news/details?news_id=" + data.getNews_id();
        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
        intent.putExtra("detailUrl", detailUrl);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
    }

    @Override
    public void onBLoadImage(NewsHotBean.DataEntity data, ImageView imageView) {
        try {
            // Banner image paths are relative and are joined to the server host. A placeholder is
            // shown meanwhile, and any exception is only logged.
            ImageUtil.displayImage("http://news-server.example" + data.getBanner(), imageView, R.drawable.placeholder_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRightSlip() {

    }

    @Override
    public void onLeftSlip() {

    }

    @Override
    public void onRefresh() {
        // Pull-refresh restarts paging at 1, and fetches the banner again only when no successful
        // banner reply is held.
        pageno = 1;
        getNewsList(pageno);
        if (mNewsHotBean == null){
            getBannerData();
        }
    }

    @Override
    public void onLoadMore() {
        // The field advances before the request is sent, so the reply's pageno is the new page;
        // getNewsList steps it back if that page fails.
        pageno++;
        getNewsList(pageno);
    }
}
