/*
 * Shows a team's grade screen: the logo and grade-coloured background come from the "team_info"
 * Intent extra, and the level is split into a tier (段, duan) and a step within that tier (ji).
 * setUpView computes duan and ji, then fires two asynchronous POST requests. One fills the win
 * rate, match count and fan count. The other builds one ViewPager page per level-rule entry,
 * selects the page for the current step and only then creates the dot indicators. onPageSelected
 * keeps the dots and the "next level" label in step with the visible page.
 */
package com.peltaren.greatgame.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.MyPagerAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.bean.TeamLevelBean;
import com.peltaren.greatgame.bean.TeamLevelruleBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class TeamGradeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private	ViewPager mViewPager;
	private LinearLayout layout_icon;
	private TextView tv_team_level, tv_team_win, tv_team_matchnum,
			tv_team_fansnum, tv_grade_add;
	private ImageView iv_header,iv_header_bg; 
	private ProgressBar progress_bar;
	
	private ImageView[] icons;
	private List<View> viewList;
	/**
	 * duan is the tier and ji the step within it, from 1 to 5; both stay 1 when no team_info is
	 * passed or the level maths throws.
	 */
	private int ji = 1,duan = 1;
	@Override
	protected void initHead() {
		// The title is a drawable rather than text, and only the left header button is shown.
		tv_head_title.setBackgroundResource(R.drawable.header_title_teamgrade);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_team_grade);
	}

	@Override
	protected void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_level);
		layout_icon = (LinearLayout) findViewById(R.id.layout_icon);
		tv_team_level = (TextView) findViewById(R.id.tv_team_level);
		tv_team_win = (TextView) findViewById(R.id.tv_team_win);
		tv_team_matchnum = (TextView) findViewById(R.id.tv_team_matchnum);
		tv_team_fansnum = (TextView) findViewById(R.id.tv_team_fansnum);
		tv_grade_add = (TextView) findViewById(R.id.tv_grade_add);
		iv_header = (ImageView) findViewById(R.id.iv_default_header);
		iv_header_bg = (ImageView) findViewById(R.id.iv_header_bg);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		// A maximum of 100 makes the values set in setUpView read as percentages of the bar.
		progress_bar.setMax(100);
	}

	@Override
	protected void setUpView() {
		TeamInfoBean.DataEntity team_info = (TeamInfoBean.DataEntity) getIntent()
				.getSerializableExtra("team_info");
		if (team_info != null) {
			// A null or empty logo path falls back to the local placeholder instead of requesting
			// a bare host URL.
			if (team_info.getLogo() != null && team_info.getLogo().length() != 0) {
				MyApplication.imageLoader.displayImage("http://greatgame.example"
						+ team_info.getLogo(), iv_header);
			} else {
				iv_header.setImageResource(R.drawable.placeholder);
			}
			// Constants go first in equals, so a null grade falls through to the tong background
			// like any unlisted code.
			if ("1".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_jin);
			} else if ("2".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_yin);
			} else if ("8".equals(team_info.getGrade())) {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_jichu);
			}else {
				iv_header_bg.setImageResource(R.drawable.team_head_bg_tong);
			}
			
			try {
				// Every five levels form one tier: level 7 gives duan = ceil(7/5.0) = 2 and ji =
				// 7%5 = 2; level 10 gives duan 2 and ji 5 because a remainder of 0 maps to the
				// last step.
				duan = (int) Math.ceil(team_info.getLevel()/5.0);
				ji = team_info.getLevel()%5 == 0?5:team_info.getLevel()%5;
				tv_team_level.setText(duan+"段");
				// Each step maps to a fixed fill: step 1 shows 5, step 3 shows 53, and step 5
				// fills the bar.
				switch (ji) {
				case 1:
					progress_bar.setProgress(5);
					break;
				case 2:
					progress_bar.setProgress(28);
					break;
				case 3:
					progress_bar.setProgress(53);
					break;
				case 4:
					progress_bar.setProgress(78);
					break;
				case 5:
					progress_bar.setProgress(100);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both requests run asynchronously and their callbacks may arrive in either order; they
		// update disjoint views.
		getTeamLevel();
		getTeamLevelRule();
	}
	private void initIcon() {
		// The dot count follows viewList, so this must run only after the rule response has built
		// the pages, as the rule callback does.
		icons = new ImageView[viewList.size()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = new ImageView(this);
			icons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			icons[i].setImageResource(R.drawable.icon_banner_point2);
			// The dot for the page already selected by setCurrentItem(ji-1) is highlighted, so the
			// team's own step starts marked.
			if (mViewPager.getCurrentItem() == i) {
				icons[i].setImageResource(R.drawable.icon_banner_point1);
			}
			icons[i].setPadding(5, 0, 5, 0);
			icons[i].setAdjustViewBounds(true);
			layout_icon.addView(icons[i]);
		}
	}
	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the visible page alive, so neighbouring rule pages stay
		// built.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	protected void onClickEvent(View paramView) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// Resets five dots to the unselected image; any exception, for example from fewer
			// dots, is caught so the label switch below still runs.
			for (int i = 0; i < 5; i++) {
				icons[i].setImageResource(R.drawable.icon_banner_point2);
			}
			icons[position].setImageResource(R.drawable.icon_banner_point1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pages 0 to 3 advertise the next step in the same tier; page 4, the last step, advertises
		// step 1 of tier duan+1, e.g. "升至3段Lv1" when duan is 2.
		switch (position) {
		case 0:
			tv_grade_add.setText("升至Lv2");
			break;
		case 1:
			tv_grade_add.setText("升至Lv3");
			break;
		case 2:
			tv_grade_add.setText("升至Lv4");
			break;
		case 3:
			tv_grade_add.setText("升至Lv5");
			break;
		case 4:
			tv_grade_add.setText("升至"+(duan+1)+"段Lv1");
			break;

		default:
			break;
		}
	}
	/**
	 * 获取战队等级
	 */
	private void getTeamLevel() {
		RequestParams params = new RequestParams();
		// The player token and team id come from preferences; the same pair is sent by
		// getTeamLevelRule.
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://greatgame.example/team/level", params,
				new RequestCallBack<String>() {
					// Failures are ignored, so the three stat views keep their layout text.
					@Override
					public void onFailure(HttpException error, String errorMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed by fastjson; a null result does nothing, a msg other
						// than "succ" is shown as a toast.
						TeamLevelBean mBean = JSON.parseObject(
								responseInfo.result, TeamLevelBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							if (msg.equals("succ")) {
								TeamLevelBean.DataEntity mBeanData = mBean.getData();
								// Each stat is prefixed with its label, e.g. a win rate of 60%
								// shows as "胜率：60%".
								tv_team_win.setText("胜率："+ mBeanData.getWinning_percentage());
								tv_team_matchnum.setText("比赛场次："+ mBeanData.getMatch_number());
								tv_team_fansnum.setText("粉丝："+mBeanData.getFans());
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}
	/**
	 * 获取战队等级规则
	 */
	private void getTeamLevelRule() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://greatgame.example/team/levelrule", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						TeamLevelruleBean mBean = JSON.parseObject(
								responseInfo.result, TeamLevelruleBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							if (msg.equals("succ")) {
								try {
									List<TeamLevelruleBean.DataEntity> mBeanData = mBean.getData();
									LayoutInflater inflater = getLayoutInflater();
									// A fresh list is built on each success, giving one inflated
									// page per rule entry in response order.
									viewList = new ArrayList<View>();
									for (int i = 0; i < mBeanData.size(); i++) {
										LinearLayout mLayout = (LinearLayout) inflater.inflate(
												R.layout.pager_item_level, null);
										TextView tv_player_num = (TextView) mLayout
												.findViewById(R.id.tv_player_num);
										TextView tv_ticket_num = (TextView) mLayout
												.findViewById(R.id.tv_ticket_num);
										TextView tv_fans_num = (TextView) mLayout
												.findViewById(R.id.tv_fans_num);
										TextView tv_match_win = (TextView) mLayout
												.findViewById(R.id.tv_match_win);
										TextView tv_match_num = (TextView) mLayout
												.findViewById(R.id.tv_match_num);
										// Each page shows five requirement fields of its rule
										// entry.
										tv_player_num.setText(mBeanData.get(i).getNum());
										tv_ticket_num.setText(mBeanData.get(i).getTicketbox_get());
										tv_fans_num.setText(mBeanData.get(i).getFans());
										tv_match_win.setText(mBeanData.get(i).getWinning_percentage());
										tv_match_num.setText(mBeanData.get(i).getMatch_number());
										viewList.add(mLayout);
									}
									// MyPagerAdapter receives the finished list, so the page count
									// equals the number of rule entries.
									mViewPager.setAdapter(new MyPagerAdapter(viewList));
									mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
									// Steps 1 to 5 map to pages 0 to 4, so the team's current step
									// opens first.
									mViewPager.setCurrentItem(ji-1);
									// Sets the label directly for the initial page, producing the
									// same text onPageSelected would for index ji-1.
									tv_grade_add.setText(ji < 5 ? "升至Lv"+(ji+1) : "升至"+(duan+1)+"段Lv1");
									// Runs after setCurrentItem so getCurrentItem inside initIcon
									// already points at the team's step.
									initIcon();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A non-"succ" message is shown to the user and no pages are
								// built.
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}
}
