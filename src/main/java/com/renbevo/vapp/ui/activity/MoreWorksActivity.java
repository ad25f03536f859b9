/*
 * Lists one person's videos, named by the "persionId" extra, in a three-column grid that loads
 * twelve at a time. Pull-to-refresh sets pageNo back to -1 and empties videoList before
 * requesting, so the next request starts at row 0. Load-more requests the following page.
 * onSuccess appends each page to videoList and turns load-more off when a page comes back empty,
 * and a later refresh turns it on again. Tapping a video opens VideoDetailActivity, but only when
 * a phone number is stored in the preferences.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.MoreMyVideoAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.SpacesItemDecoration;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XGridLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_more_works)
public class MoreWorksActivity extends SwipeBackActivity implements  View.OnClickListener,HttpCallback{

	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.back)
	LinearLayout backView;

	//个人作品
	@ViewInject(R.id.video_recycler)
	XRecyclerView mRecyclerView;
	private MoreMyVideoAdapter mMoreMyVideoAdapter;
	private List<VideoBean> videoList = new ArrayList<VideoBean>();
	/**
	 * Index of the last page requested; -1 means none yet, so the pre-increment in getMyVideo
	 * yields page 0 first.
	 */
	private int pageNo = -1;
	private String persionId;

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

		title.setText(R.string.more_works);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		persionId = getIntent().getStringExtra("persionId");
		initView();
	}


	private void initView(){
		mRecyclerView.setLayoutManager(new XGridLayoutManager(this, 3));
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(3));
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
		mMoreMyVideoAdapter = new MoreMyVideoAdapter(videoList);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Both resets happen before the request, so it starts at row 0 and the grid holds
				// no earlier results.
				pageNo = -1;
				videoList.clear();
				mMoreMyVideoAdapter.notifyDataSetChanged();
				getMyVideo();
				// Undoes the setLoadingMoreEnabled(false) left by an earlier empty page.
				mRecyclerView.setLoadingMoreEnabled(true);
			}

			@Override
			public void onLoadMore() {
				// Continues from the current pageNo, which getMyVideo advances by one.
				getMyVideo();
			}
		});
		mMoreMyVideoAdapter.setOnItemClickListener(new MoreMyVideoAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String data) {
				//data 就是position
				if(TextUtils.isEmpty(application.getmPreferences().getPhone())){
					ToastUtils.showToast(getActivity(),R.string.please_login);
				}else{
					VideoBean bean = videoList.get(Integer.parseInt(data));
					Intent intent = new Intent(MoreWorksActivity.this,VideoDetailActivity.class);
					// The detail page gets a full URL, made of the base address followed by the
					// video's path.
					intent.putExtra("url", "http://vapp.example"+bean.getPath());
					intent.putExtra("videoId", bean.getVideoId());
					intent.putExtra("persionId", persionId);
					startActivity(intent);
				}
			}
		});
		mRecyclerView.setAdapter(mMoreMyVideoAdapter);
		// Called only after the adapter and the loading listener are attached.
		mRecyclerView.refresh();
	}

	/*获取个人作品*/
	private void getMyVideo(){
		// Dismissed again in onSuccess or onError.
		progressDialog.show();
		HashMap<String,Object> postMap = new HashMap<String,Object>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("persionid",persionId);
		// pageNo is incremented before it is multiplied by the page size. Successive calls send startRow 0, 12, 24.
		map.put("startRow",""+ ++pageNo*12);
		map.put("pageSize","12");
		// Sent as {"main": {...}} under the "getmyvideo" tag, which onSuccess checks before
		// parsing.
		postMap.put("main",map);
		HttpApi.requestHttpPost("getmyvideo",HttpApi.GET_MYVIDEO,postMap,this);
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
		progressDialog.dismiss();
		// Both loading indicators are stopped first, whatever the result.
		mRecyclerView.refreshComplete();
		mRecyclerView.loadMoreComplete();
		if (!TextUtils.isEmpty(result)){
			Log.e("GETRELEASE", result);
			JSONObject jsonObject = JSON.parseObject(result);
			if ("getmyvideo".equals(whereRequest)){
				String status =  jsonObject.get("status").toString();
				if (status.equals("100")){
					JSONArray videoArray = jsonObject.getJSONArray("result");
					// An empty page means no more rows, so load-more is switched off until the
					// next refresh.
					if (videoArray.size() > 0){
						List<VideoBean> videos = JSON.parseArray(videoArray.toJSONString(),VideoBean.class);
						if(videos != null) videoList.addAll(videos);
					}else{
						mRecyclerView.setLoadingMoreEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public void onError(String errorMsg, String whereRequest) {
		progressDialog.dismiss();
		mRecyclerView.refreshComplete();
		mRecyclerView.loadMoreComplete();
	}
}
