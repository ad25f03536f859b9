/*
 * Shows one category of rewards as a vertical list that loads ten rows per request, driven by the
 * list view's pull-to-refresh and load-more callbacks. Both callbacks call initData, which
 * advances pageNo before building the request. The HTTP callbacks on this fragment stop the list's
 * spinners, append parsed rows to mList, and step pageNo back when a page fails or is refused. A
 * refresh resets pageNo to -1 and empties mList, so the next request starts at row 0. Tapping a
 * row opens the detail screen only when a phone number is stored in preferences.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.RewardDetailActivity;
import com.renbevo.vapp.ui.adapter.RewardAdapter;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is inflated, and the ViewInject fields are bound, by the inject call in
 * onCreateView.
 */
@ContentView(R.layout.fragment_reward_list)
public class RewardListFragment extends BaseFragment implements HttpCallback {

    @ViewInject(R.id.reward_recycler)
    XRecyclerView mRecyclerView;

    /**
     * Rows shown by the adapter, which receives this list when it is built. A refresh clears it,
     * and each successful page is appended in request order.
     */
    private List<RewardBean> mList = new ArrayList<>();

    private RewardAdapter adapter;

    private PaishouApplication application;
    /**
     * Read from the arguments in onViewCreated, so type 1 is sent as flag 0.
     */
    private int type;

    /**
     * Index of the last page asked for, where -1 means none yet. initData pre-increments it, so
     * the first request is page 0.
     */
    private int pageNo=-1;

    /**
     * type is kept in the arguments, so a recreated fragment has it too, and sent on every
     * request as flag = type - 1.
     */
    public static Fragment getInstance(int type){
        RewardListFragment fragment=new RewardListFragment();
        Bundle args=new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application object must be a PaishouApplication, or this cast throws.
        application = (PaishouApplication) getActivity().getApplication();
        // The arguments are set only by getInstance, so the fragment must be created through it.
        type = getArguments().getInt("type");
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        adapter=new RewardAdapter(mList);


        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before initData so its pre-increment yields page 0. Load-more is turned
                // back on because an earlier empty page turned it off.
                pageNo=-1;
                mList.clear();
                adapter.notifyDataSetChanged();
                initData();
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
        adapter.setOnItemClickListener(new RewardAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // A blank stored phone number counts as logged out, and the row is not opened.
                if(TextUtils.isEmpty(application.getmPreferences().getPhone())){
                    ToastUtils.showToast(getActivity(), R.string.please_login);
                }else{
                    // data is the row position as a decimal string and indexes mList directly.
                    RewardBean bean = mList.get(Integer.parseInt(data));
                    Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
                    intent.putExtra("rewardid", "" + bean.getRewardId());
                    intent.putExtra("amount", bean.getRewardsum());
                    intent.putExtra("endtime", bean.getEndtime());
                    intent.putExtra("avatar", bean.getAvatar());
                    intent.putExtra("nickname", bean.getNikename());
                    intent.putExtra("starttime", bean.getCreatetime());
                    intent.putExtra("content", bean.getMotif());
                    intent.putExtra("count", bean.getCount());
                    // True only when count is neither empty nor "0". For example, count "3" gives
                    // true, while "" or "0" gives false.
                    intent.putExtra("is_content", !(TextUtils.isEmpty(bean.getCount()) || "0".equals(bean.getCount())));
                    getActivity().startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Starts the first load through the refresh listener, which clears the list and asks for
        // page 0.
        mRecyclerView.refresh();
    }

    private void initData() {
        HashMap<String,Object> params = new HashMap<>();
        Map<String,Object> param = new HashMap<>();
        param.put("flag",type-1);
        // Pre-increment: with pageNo at -1 this sends startRow "0", and after one page it sends
        // "10". Both paging values go as strings.
        param.put("startRow",(++pageNo)*10+"");
        param.put("pageSize","10");
        params.put("main",param);
        // The first argument comes back as whereRequest, which onSuccess matches before parsing.
        HttpApi.requestHttpPost("getreward", HttpApi.GET_REWARD,params,this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both spinners are stopped first, whichever action started the request.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = JSON.parseObject(result);
            if("getreward".equals(whereRequest)){
                // The status is compared as text, so a numeric 100 and the string "100" both
                // match.
                String code=jsonObject.get("status").toString();
                if(code.equals("100")){
                    JSONArray rewards = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA",result);
                    // An empty page marks the end of the data, so load-more stays off until the
                    // next refresh.
                    if(rewards.size()>0){
                        List<RewardBean> page = JSON.parseArray(rewards.toJSONString(),RewardBean.class);
                        if(page!=null&&page.size()>0){
                            mList.addAll(page);
                        }
                    }else{
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }else if(code.equals("200")){
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
                // Any status other than 100 rolls back, but only 200 shows a toast.
                if(!code.equals("100")){
                    // A refused page is asked for again next time.
                    pageNo--;
                }
            }
        }

    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // The page that failed is asked for again next time.
        pageNo--;
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }
}
