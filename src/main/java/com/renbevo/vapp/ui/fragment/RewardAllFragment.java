/*
 * Shows the entries of one reward in a two-column grid inside RewardDetailActivity, ending that
 * host's refresh and load-more through casts. As the BGARefreshLayout delegate, a refresh resets
 * pageNo and the list and calls getData, which posts the next page of 10. onSuccess and onError
 * first ask the handler to end the host's refresh (page 0) or load-more (later pages). onSuccess
 * then replaces or extends mDatas and reads an optional ranking. The fragment reloads from page 0
 * each time it starts, and tapping an entry opens VideoDetailActivity for its video.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RankingBean;
import com.renbevo.vapp.entity.RewardDetailBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.RewardDetailActivity;
import com.renbevo.vapp.ui.activity.VideoDetailActivity;
import com.renbevo.vapp.ui.adapter.RewardDetailAdapter;
import com.renbevo.vapp.utils.SpacesItemDecoration;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.xrecyclerview.XGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_reward_detail_list)
public class RewardAllFragment extends BaseFragment implements HttpCallback , BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.detail_recycler)
    RecyclerView mRecyclerView;
    private List<RewardDetailBean> mDatas = new ArrayList<>();
    private RewardDetailAdapter detailAdapter;
    /**
     * Set only by getInstance and handed to the adapter.
     */
    private boolean isMe;
    /**
     * Fixed at 2, so getData always sends flag 1.
     */
    private int type = 2;
    /**
     * Filled by onSuccess when the response carries a ranking object.
     */
    private RankingBean ranking;
    private PaishouApplication application;
    private String rewardid;
    /**
     * -1 between refreshes. getData pre-increments it, so 0 marks the first page, and the
     * callbacks use that to choose between ending a refresh and ending a load-more.
     */
    private int pageNo = -1;

    /**
     * rewardId and isMe are written straight into fields, not into an arguments Bundle, so only
     * instances made here carry them.
     */
    public static Fragment getInstance(String rewardId , boolean isMe) {
        RewardAllFragment fragment = new RewardAllFragment();
        fragment.isMe = isMe;
        fragment.rewardid = rewardId;
        return fragment;
    }

    @Override
    public void onStart() {
        // onStart runs after onViewCreated, so detailAdapter already exists when the reload below
        // notifies it. The layout argument is not used, so null is passed.
        super.onStart();
        // loads this page, not the host's current one
        onBGARefreshLayoutBeginRefreshing(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        return x.view().inject(this , inflater , container);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        application = PaishouApplication.getApplication();
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new XGridLayoutManager(getActivity() , 2));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));
        // Built once per view from the current field values, with mDatas still empty.
        detailAdapter = new RewardDetailAdapter(ranking , mDatas , type , isMe , this , rewardid ,0L);
        mRecyclerView.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new RewardDetailAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view,String data) {
                // The position arrives as a string and indexes mDatas directly.
                RewardDetailBean rewardDetailBean = mDatas.get(Integer.parseInt(data));
                Intent intent = new Intent(getActivity() , VideoDetailActivity.class);
                // The video address is a fixed host prefix followed by the entry's path.
                intent.putExtra("url" , "http://media.example" + rewardDetailBean.getPath());
                intent.putExtra("videoId" , rewardDetailBean.getVideoId());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Asks the host to start refreshing; it throws ClassCastException if the fragment sits in any
     * other activity.
     */
    public void refresh() {
        ((RewardDetailActivity) getActivity()).beginRefreshing();
    }

    public void getData() {
        // getData is public and can run before onViewCreated has set application, so it is fetched
        // here if missing.
        if (application == null) {
            application = PaishouApplication.getApplication();
        }
        HashMap<String , Object> map = new HashMap<>();
        Map<String , Object> params = new HashMap<>();
        params.put("flag" , type - 1);
        params.put("rewardid" , rewardid);
        params.put("persionid" , "" + application.getmPreferences().getPid());
        // The multiplication runs before the concatenation, so pageNo 2 sends "20".
        params.put("startRow" , "" + ++pageNo * 10);
        params.put("pageSize" , "10");
        map.put("main" , params);
        // The tag "rewarddetail" comes back as whereRequest and is checked in onSuccess.
        HttpApi.requestHttpPost("rewarddetail" , HttpApi.REWARD_DETAIL , map , this);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. `what` 0 ends the refresh
     * and 1 ends the load-more on the host activity, while the fragment is still in it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            switch (msg.what) {
                case 0:
                    ((RewardDetailActivity)getActivity()).endRefreshing();
                    break;
                case 1:
                    ((RewardDetailActivity)getActivity()).endLoadingMore();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSuccess(String result,String whereRequest) {
        // The first request after a refresh has pageNo 0 and ends the refresh; the next has pageNo
        // 1 and ends the load-more. Both go through the handler's looper.
        if (pageNo == 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("rewarddetail".equals(whereRequest)) {
                Log.e("REWARDDETAIL" , result);
                // Only status "100" updates the data; any other status leaves mDatas as it is.
                String status = jsonObject.get("status").toString();
                if (status.equals("100")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // `ranking` is parsed only when the response has it.
                    if (jsonObject.containsKey("ranking")) {
                        JSONObject rankingJson=jsonObject.getJSONObject("ranking");
                        ranking= JSON.parseObject(rankingJson.toJSONString() , RankingBean.class);
                    }
                    Log.e("GETLEASE" , jsonArray.toString());
                    if (jsonArray.size() > 0) {
                        List<RewardDetailBean> page = JSON.parseArray(jsonArray.toJSONString(), RewardDetailBean.class);
                        if (page != null) {
                            // Page 0 replaces the list, so a first page never stacks on entries
                            // still held; later pages append.
                            if (pageNo == 0) {
                                mDatas.clear();
                            }
                            mDatas.addAll(page);
                        }
                    }
                    // Runs for every accepted response, including one with an empty page.
                    detailAdapter.notifyDataSetChanged();
                } else if (pageNo > 0) {
                    // a refused page is asked for again by the next load-more
                    pageNo--;
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg,String whereRequest) {
        if (pageNo == 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
            // The page that failed is asked for again by the next load-more.
            pageNo--;
        }
        // The toast needs a context, so it is skipped once the fragment has left its activity. The
        // handler message above is sent either way.
        if (getActivity() == null) return;
        ToastUtils.showToast(getActivity() , R.string.request_error);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reset before getData, so its pre-increment asks for startRow 0 and the callbacks see
        // page 0.
        pageNo = -1;
        mDatas.clear();
        detailAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout that a load is under way; the handler later calls the
        // host's endLoadingMore.
        getData();
        return true;
    }
}
