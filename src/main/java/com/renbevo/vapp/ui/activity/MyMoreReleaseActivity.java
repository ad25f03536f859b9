/*
 * Lists one person's releases in a vertical list that loads ten at a time, in one of two modes
 * chosen by the intent. With a "pid" extra it shows the check-skills title. In that mode, tapping
 * an item opens PurchaseActivity with the item's details plus the passed avatar and nickname, and
 * then finishes this activity. Without that extra, the person comes from "persionId" and tapping
 * an item opens ReleaseDetailActivity. A refresh resets pageNo to -1 and clears moreList, each
 * request pre-increments pageNo, and an empty page stops further loading.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.MyReleaseAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_more_my_release)
public class MyMoreReleaseActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback{
	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.back)
	LinearLayout backView;

	@ViewInject(R.id.release_recycler)
	XRecyclerView mRecyclerView;
	private MyReleaseAdapter mMyReleaseAdapter;
	/**
	 * Stays -1 until the first request; getMyRelease pre-increments it, so startRow runs 0, 10,
	 * 20.
	 */
	private int pageNo=-1;
	private String avatar;

	private String nickname;
	private String pid;

	private List<RentBean> moreList = new ArrayList<RentBean>();
	private PaishouApplication application;

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		application = (PaishouApplication)this.getApplication();
		AppManager.getInstance().addActivity(this);
		// Created before the intent check, because each branch attaches its own click listener to
		// it.
		mMyReleaseAdapter = new MyReleaseAdapter(moreList);


		// A non-null "pid" extra selects purchase mode; otherwise the person id is read from
		// "persionId".
		if(getIntent()!=null && getIntent().getStringExtra("pid")!=null){
			title.setText(R.string.check_skills);
			pid = getIntent().getStringExtra("pid");
			nickname = getIntent().getStringExtra("nickname");
			avatar = getIntent().getStringExtra("avatar");
			mMyReleaseAdapter.setOnItemClickListener(new MyReleaseAdapter.OnRecyclerViewItemClickListener() {
				@Override
				public void onItemClick(View view, String data) {
					//data 就是position
					RentBean bean = moreList.get(Integer.parseInt(data));
					Intent intent = new Intent(getActivity(),PurchaseActivity.class);
					// The id here and the phone below are sent as strings, built by concatenating
					// with an empty string.
					intent.putExtra("rentid",""+bean.getId());
					intent.putExtra("avatar",avatar);
					intent.putExtra("nickName",nickname);
					intent.putExtra("skillName",bean.getSkillname());
					intent.putExtra("money",bean.getCost());
					intent.putExtra("skillType",bean.getType());
					intent.putExtra("userid",""+ bean.getPhone());
					intent.putExtra("persionId",pid);
					startActivity(intent);
					// This list closes once the purchase screen has been started.
					AppManager.getInstance().finishActivity(MyMoreReleaseActivity.this);
				}
			});

		}else{
			title.setText(R.string.more_release);
			pid = getIntent().getStringExtra("persionId");
			mMyReleaseAdapter.setOnItemClickListener(new MyReleaseAdapter.OnRecyclerViewItemClickListener() {
				@Override
				public void onItemClick(View view, String data) {
					//data 就是position
					RentBean rb = moreList.get(Integer.parseInt(data));
					Intent intent = new Intent(getActivity(),ReleaseDetailActivity.class);
					intent.putExtra("rentid",rb.getId());
					// Flag "1" gives release type 1, and any other flag gives 2.
					intent.putExtra("releaseType",rb.getFlag().equals("1")?1:2);
					intent.putExtra("skillName",rb.getSkillname());
					getActivity().startActivity(intent);
				}
			});
		}

		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		initView();
	}


	private void initView(){
		mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Reset so the next request asks for startRow 0 and fills an empty list.
				pageNo = -1;
				moreList.clear();
				mMyReleaseAdapter.notifyDataSetChanged();
				getMyRelease();
				// Re-enables loading more after an earlier empty page switched it off.
				mRecyclerView.setLoadingMoreEnabled(true);
			}

			@Override
			public void onLoadMore() {
				getMyRelease();
			}
		});
		mRecyclerView.setAdapter(mMyReleaseAdapter);
		mRecyclerView.refresh();
	}


	/*请求发布的技能*/
	private void getMyRelease(){
		HashMap<String,Object> postMap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("persionid",pid);
		// startRow is sent as a number here, while pageSize is sent as a string.
		map.put("startRow", ++pageNo*10);
		map.put("pageSize", "10");
		postMap.put("main",map);
		// onSuccess matches on the "getmyrelease" tag.
		HttpApi.requestHttpPost("getmyrelease",HttpApi.GET_MYRELEASE,postMap,this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				AppManager.getInstance().finishActivity(this);
				break;

			default:
				break;
		}
	}


	@Override
	public void onSuccess(String result, String whereRequest) {
		mRecyclerView.refreshComplete();
		mRecyclerView.loadMoreComplete();
		if (!TextUtils.isEmpty(result)){
			JSONObject jsonObject = JSON.parseObject(result);
			if ("getmyrelease".equals(whereRequest)){
				String status =  jsonObject.get("status").toString();
				// Status "100" appends the page and "200" shows the request-error toast; any other
				// status is ignored.
				if (status.equals("100")){
					JSONArray rentArray = jsonObject.getJSONArray("result");
					Log.e("FINDDATA", result);
					// An empty page ends paging until the next refresh.
					if (rentArray.size() > 0){
						List<RentBean> rents = JSON.parseArray(rentArray.toJSONString(),RentBean.class);
						if (rents.size() > 0 && rents != null)
							moreList.addAll(rents);
					}else{
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				}else if (status.equals("200")){
					ToastUtils.showToast(getActivity(), R.string.request_error);
				}
			}
		}
	}

	@Override
	public void onError(String errorMsg, String whereRequest) {
		// Both indicators are stopped before the failure is reported.
		mRecyclerView.refreshComplete();
		mRecyclerView.loadMoreComplete();
		ToastUtils.showToast(getActivity(), R.string.request_error);
	}
}
