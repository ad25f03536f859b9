/*
 * Pages through the same reward detail request as the other detail fragment, but with type 1 (flag
 * 0), and it passes an end time to the adapter. The grid and adapter are not built with the view.
 * The handler builds them on the first message 20, which onSuccess sends after a status-100
 * response has been parsed. That way the ranking from that response reaches the adapter
 * constructor, and later messages 20 only redraw. Refresh and load-more share getData and the
 * pageNo rollback rules. The host is cast to RewardDetailActivity to end its refresh and load-more
 * states.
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
public class RewardRankingFragment extends BaseFragment implements HttpCallback, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.detail_recycler)
    RecyclerView mRecyclerView;

    private boolean isMe;
    private String rewardid;

    private List<RewardDetailBean> mDatas=new ArrayList<>();

    private RewardDetailAdapter detailAdapter;

    /**
     * Sent as flag type - 1, so 1 becomes 0.
     */
    private int type=1;
    /**
     * Used only as the adapter's constructor argument.
     */
    private long endTime;

    /**
     * Read when initView builds the adapter. Later values are stored but not passed to it again.
     */
    private RankingBean rankingBean;

    /**
     * Last page asked for, where -1 means none. getData pre-increments it before building
     * startRow.
     */
    private int pageNo=-1;

    private PaishouApplication application;
    /**
     * All three values are kept in fields only, not in the arguments bundle.
     */
    public static Fragment getInstance(String rid,boolean isMe,long endTime){
        RewardRankingFragment fragment=new RewardRankingFragment();
        fragment.isMe=isMe;
        fragment.rewardid=rid;
        fragment.endTime=endTime;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // loads this page, not the host's current one
        onBGARefreshLayoutBeginRefreshing(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView is not called here, so the list has no adapter until the first message 20.
        application = PaishouApplication.getApplication();
    }

    // Built at the first successful load, which brings the ranking
    private void initView(){
        // initView runs only while detailAdapter is null, so this decoration is added a single
        // time.
        mRecyclerView.setLayoutManager(new XGridLayoutManager(getActivity(),2));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));
        detailAdapter = new RewardDetailAdapter(rankingBean,mDatas,type,isMe,this,rewardid,endTime);
        mRecyclerView.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new RewardDetailAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                RewardDetailBean bean = mDatas.get(Integer.parseInt(data));
                Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
                intent.putExtra("url","http://video.example"+bean.getPath());
                intent.putExtra("videoId",bean.getVideoId());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Asks the host to begin refreshing. The host must be a RewardDetailActivity.
     */
    public void refresh(){
        ((RewardDetailActivity)getActivity()).beginRefreshing();
    }

    public void getData(){
        if(application==null){
            application=PaishouApplication.getApplication();
        }
        HashMap<String,Object> params = new HashMap<>();
        Map<String,Object> param = new HashMap<>();
        param.put("flag",type-1);
        param.put("rewardid",rewardid);
        param.put("persionid",application.getmPreferences().getPid()+"");
        // Pre-increment: page 0 sends startRow "0", page 2 sends "20".
        param.put("startRow",(++pageNo)*10+"");
        param.put("pageSize","10");
        params.put("main",param);
        HttpApi.requestHttpPost("rewarddetail", HttpApi.REWARD_DETAIL,params,this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Page 0 answers a refresh and gets message 0, while later pages get message 1. This
        // happens before any parsing.
        if(pageNo==0){
            handler.sendEmptyMessage(0);
        }else{
            handler.sendEmptyMessage(1);
        }
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = JSON.parseObject(result);
            if("rewarddetail".equals(whereRequest)){
                Log.e("REWARDDETAIL",result);
                String code=jsonObject.get("status").toString();
                // On any other status, only pages after the first are rolled back, so a refused
                // refresh leaves pageNo at 0.
                if(code.equals("100")){
                    // The ranking is parsed before the list, so the adapter built at the first
                    // message 20 sees it. The field is kept when the response has no "ranking".
                    if(jsonObject.containsKey("ranking")){
                        JSONObject rankingJson = jsonObject.getJSONObject("ranking");
                        rankingBean = JSON.parseObject(rankingJson.toString(),RankingBean.class);
                    }
                    JSONArray rewards = jsonObject.getJSONArray("result");
                    if(rewards.size()>0){
                        List<RewardDetailBean> page = JSON.parseArray(rewards.toJSONString(),RewardDetailBean.class);
                        if(page!=null){
                            // Page 0 replaces the list, and later pages append to it.
                            if(pageNo==0){
                                mDatas.clear();
                            }
                            mDatas.addAll(page);
                        }
                    }
                    // Sent after every status-100 response, empty pages included, so the list
                    // is redrawn even when no rows were added.
                    handler.sendEmptyMessage(20);
                }else if(pageNo>0){
                    // a refused page is asked for again by the next load-more
                    pageNo--;
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // The message is chosen as in onSuccess, and only a failed later page is stepped back.
        if(pageNo==0){
            handler.sendEmptyMessage(0);
        }else{
            handler.sendEmptyMessage(1);
            // The page that failed is asked for again by the next load-more.
            pageNo--;
        }
        // Skipped once detached, since the toast needs the activity as its context.
        if(getActivity()==null) return;
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo=-1;
        mDatas.clear();
        // The adapter is null during the first refresh from onStart, because no message 20 has
        // arrived yet.
        if(detailAdapter!=null) detailAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The same path as a refresh, minus the reset, so the next page is asked for.
        getData();
        return true;
    }
    /**
     * Message 0 ends refreshing and 1 ends load-more on the host. Message 20 builds or redraws the
     * list. None does anything once the fragment has left its activity.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(getActivity()==null) return;
            switch (msg.what){
                case 0:
                    ((RewardDetailActivity)getActivity()).endRefreshing();
                    break;
                case 1:
                    ((RewardDetailActivity)getActivity()).endLoadingMore();
                    break;
                case 20:
                    // The first message 20 builds the grid with the ranking already parsed, and
                    // later ones only redraw.
                    if(detailAdapter==null){
                        initView();
                    }else{
                        detailAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
