/*
 * Shows three MoreReleaseFragment pages in a ViewPager under tab headers with a sliding underline,
 * and lets the user pick a skill on a wheel overlay whose choice is sent out as a broadcast.
 * onCreate reads the "type" extra, sets the title and posts the skill-list request. onSuccess
 * fills skillList and arraySkill in parallel, and only then makes the title clickable, so the
 * picker can open only after data has arrived. Tapping the title runs setDialog, which loads
 * arraySkill into the wheel and shows the overlay. tv_ok reads the wheel index back from both
 * lists and sends a "getskill" broadcast carrying that skill's id.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.entity.SkillBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.adapter.FragmentPageAdapter;
import com.renbevo.vapp.ui.fragment.MoreReleaseFragment;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.wheel.ArrayWheelAdapter;
import com.renbevo.vapp.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_more_release)
public class MoreReleaseActivity extends WheelBaseActivity implements View.OnClickListener, HttpCallback{
	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.back)
	LinearLayout backView;


	//标签页
	@ViewInject(R.id.id_tab_line)
	private ImageView mTabLine;
	@ViewInject(R.id.text_hottest)
	TextView text_hottest;
	@ViewInject(R.id.text_find)
	TextView text_find;
	@ViewInject(R.id.text_newest)
	TextView text_newest;
	@ViewInject(R.id.linear_hottest)
	LinearLayout linear_hottest;
	@ViewInject(R.id.linear_find)
	LinearLayout linear_find;
	@ViewInject(R.id.linear_newest)
	LinearLayout linear_newest;

	/**
	 * Screen width in pixels, measured once in initTabLine and reused by the page listener to size
	 * and place the underline.
	 */
	private int screenWidth;
	/**
	 * Set in initView before the page listener is attached; onPageSelected and resetTextView read
	 * colors from it.
	 */
	private Resources res;

	@ViewInject(R.id.morePager)
	ViewPager morePager;
	/**
	 * Holds the three pages in order, so a page index is also its list index.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentPageAdapter pageAdapter;

	//技能选项
	@ViewInject(R.id.layout_pick)
	View layout_pick;
	@ViewInject(R.id.release_more_hint)
	View release_more_hint;
	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;
	@ViewInject(R.id.tv_ok)
	TextView tv_ok;
	@ViewInject(R.id.id_province)
	WheelView mViewProvince;

	/**
	 * Skill names kept parallel to skillList, index for index; both stay null until a successful,
	 * non-empty response.
	 */
	private String[] arraySkill;
	private List<SkillBean> skillList;

	/**
	 * Any value other than 0 or 1 leaves the title unset and sends no skill request.
	 */
	private int type; //type 0 线上  type 1 线下

	/**
	 * Stays 1 when the intent lacks a "releaseType" extra; each fragment receives it.
	 */
	private int releaseType = 1;

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		AppManager.getInstance().addActivity(this);

		type = getIntent().getIntExtra("type",0);
		// The string sent to the server is the same 0 or 1 read from the extra.
		if(type == 0){
			title.setText(R.string.online);
			initData("0");
		}else if(type == 1){
			title.setText(R.string.line);
			initData("1");
		}
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		release_more_hint.setVisibility(View.VISIBLE);
		linear_hottest.setOnClickListener(this);
		linear_find.setOnClickListener(this);
		linear_newest.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		layout_pick.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null){
			releaseType = intent.getIntExtra("releaseType", 1);
		}

		// initView runs last because the fragments it builds take both type and releaseType, which
		// are read above.
		initView();
	}

	public void initView(){
		res = getResources();

		// Pages 0, 1 and 2 get codes 1, 3 and 2 in that order, so the middle tab (text_find) shows
		// the fragment created with 3.
		fragmentList.add(MoreReleaseFragment.getInstance(1, type, releaseType));
		fragmentList.add(MoreReleaseFragment.getInstance(3, type, releaseType));
		fragmentList.add(MoreReleaseFragment.getInstance(2, type, releaseType));

		pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(),fragmentList);
		morePager.setAdapter(pageAdapter);
		morePager.setOnPageChangeListener(new TabOnPageChangeListener());
		initTabLine();

		// Opens on the middle page rather than page 0.
		morePager.setCurrentItem(1);

	}


	/**
	 * 初始化滚动条，设置滚动条的宽度为屏幕宽度的1/6. <br/>
	 */
	private void initTabLine() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// The underline is half a tab wide: each of the three tabs spans screenWidth / 3, and
		// screenWidth / 6 is half of that.
		lp.width = screenWidth / 6;
		mTabLine.setLayoutParams(lp);
	}


	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
					.getLayoutParams();
			// position + offset is the fractional page, and each page is a third of the screen;
			// adding screenWidth / 12 centers the sixth-wide line in its tab. On a 1080 px screen
			// at page 1 with no offset this gives 360 + 90 = 450, so the line spans 450 to 630
			// inside the tab at 360 to 720.
			lp.leftMargin = (int) ((position + offset) * screenWidth / 3.0f)
					+ screenWidth / 12;
			mTabLine.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			// All three labels go back to black first, so only the selected one ends up blue.
			resetTextView();
			switch (position) {
				case 0:
					text_hottest.setTextColor(res.getColor(R.color.blue));
					break;
				case 1:
					text_find.setTextColor(res.getColor(R.color.blue));
					break;
				case 2:
					text_newest.setTextColor(res.getColor(R.color.blue));
					break;
				default:
					break;
			}
		}
	}



	private void initData(String type){
		// Dismissed again in onSuccess or onError.
		progressDialog.show();

		HashMap<String,Object> postMap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("type",type);

		// The body is wrapped as {"main": {"type": ...}}, and the "getskill" tag comes back as
		// whereRequest.
		postMap.put("main",map);
		HttpApi.requestHttpPost("getskill",HttpApi.GET_SKILL,postMap,this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Reachable only after onSuccess has registered the title as a click target.
			case R.id.title:
				setDialog();
				break;
			case R.id.back:
				AppManager.getInstance().finishActivity(this);
				break;
			// Tapping the overlay itself closes it, the same as Cancel.
			case R.id.layout_pick:
			case R.id.tv_cancel:
				layout_pick.setVisibility(View.GONE);
				break;
			case R.id.linear_hottest:
				morePager.setCurrentItem(0);
				break;
			case R.id.linear_find:
				morePager.setCurrentItem(1);
				break;
			case R.id.linear_newest:
				morePager.setCurrentItem(2);
				break;
			case R.id.tv_ok:
				// The wheel index addresses arraySkill and skillList alike, because both were
				// filled in the same loop.
				int pCurrent = mViewProvince.getCurrentItem();
				String name = arraySkill[pCurrent];
				if (!TextUtils.isEmpty(name)) {
					title.setText(name);
					SkillBean sb = skillList.get(pCurrent);
					Intent intent = new Intent();
					// Receivers of the "getskill" action get the id as a string.
					intent.setAction("getskill");
					intent.putExtra("skillid",""+sb.getId());
					sendBroadcast(intent);
				}
				// The overlay closes whether or not a name was found.
				layout_pick.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void resetTextView() {
		text_hottest.setTextColor(res.getColor(R.color.black_text_color));
		text_find.setTextColor(res.getColor(R.color.black_text_color));
		text_newest.setTextColor(res.getColor(R.color.black_text_color));
	}

	@Override
	public void onSuccess(String result, String whereRequest) {
		// whereRequest is not checked, because this activity issues only the skill request.
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(result)){
			Log.e("GETSKILL", result);
			JSONObject jsonObject = JSON.parseObject(result);
			String status =  jsonObject.get("status").toString();
			// Only status "100" is handled. Any other status, or an empty result array, leaves the
			// lists as they were and the title not clickable.
			if (status.equals("100")){
				JSONArray skillArray = jsonObject.getJSONArray("result");
				if (skillArray.size() > 0){
					skillList = JSON.parseArray(skillArray.toJSONString(), SkillBean.class);
					if (skillList != null && skillList.size() > 0){
						arraySkill = new String[skillList.size()];
						for (int i = 0; i < skillList.size(); i++){
							SkillBean sb = skillList.get(i);
							arraySkill[i] = sb.getSkillname();
						}
						title.setOnClickListener(MoreReleaseActivity.this);
					}
				}
			}
		}
	}

	@Override
	public void onError(String errorMsg, String whereRequest) {
		progressDialog.dismiss();
		ToastUtils.showToast(MoreReleaseActivity.this, R.string.request_error);
	}


	public void setDialog(){
		// When the window has no decor view yet, the keyboard-hiding step is skipped.
		View view = getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		setUpData();
		layout_pick.setVisibility(View.VISIBLE);
	}


	//技能选择
	private void setUpData() {
		// The wheel goes back to the first skill each time the picker opens.
		mViewProvince.setCurrentItem(0);
		// mProvinceDatas belongs to WheelBaseActivity, and the wheel adapter is built from it.
		mProvinceDatas = arraySkill;
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// Five rows show at once.
		mViewProvince.setVisibleItems(5);
	}

}
