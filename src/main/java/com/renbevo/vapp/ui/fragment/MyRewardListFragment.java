/*
 * Lists the rewards of one `type` a page of 10 at a time, under a header showing a count and a
 * sum. Pull-to-refresh and load-more both call initData, which advances the shared pageNo and
 * posts a request. onSuccess appends the parsed page to mList, rewrites the header from the
 * response and turns load-more off when a page comes back empty, while failures step pageNo back.
 * Tapping an item opens RewardDetailActivity with that item's fields, but only once a phone number
 * is stored in the preferences.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.RewardDetailActivity;
import com.renbevo.vapp.ui.adapter.MyRewardAdapter;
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

@ContentView(R.layout.fragment_my_reward_list)
public class MyRewardListFragment extends BaseFragment
        implements HttpCallback {

    @ViewInject(R.id.reward_recycler)
    XRecyclerView mRecyclerView;

    /**
     * Cleared on refresh and grown only by onSuccess; item clicks index into it by position.
     */
    private List<RewardBean> mList = new ArrayList<RewardBean>();

    private MyRewardAdapter mMyRewardAdapter;

    /**
     * Read from the arguments in onViewCreated. It is sent as flag type - 1, so type 1 sends flag
     * 0, and it makes item clicks pass isMe true only when it is 1.
     */
    private int type;
    private PaishouApplication application;
    /**
     * -1 before any request. initData pre-increments it, so startRow runs 0, 10, 20, and a failed
     * or refused request decrements it so the same page is asked for again.
     */
    private int pageNo = -1;
    private View headerView;
    TextView text_count;
    TextView text_rewardsum;

    /** `type` is kept in the arguments, so a recreated fragment has it too. */
    public static Fragment getInstance(int type) {
        MyRewardListFragment fragment = new MyRewardListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        application = (PaishouApplication) getActivity().getApplication();
        // Requires an instance made by getInstance, which sets the arguments; otherwise
        // getArguments() is null here.
        type = getArguments().getInt("type");
        initView();
    }

    private void initView() {
        // Inflated without a parent; its two TextViews are looked up before it is added as the
        // list header.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.item_list_head, null);
        text_count = headerView.findViewById(R.id.text_count);
        text_rewardsum = headerView.findViewById(R.id.text_rewardsum);
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);                    //设置加载更多Progress的样式
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置自定义下拉箭头
        mRecyclerView.addHeaderView(headerView);
        mMyRewardAdapter = new MyRewardAdapter(getActivity(), mList, type);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to -1 makes initData restart at startRow 0. Load-more is re-enabled
                // because an earlier empty page may have turned it off.
                pageNo = -1;
                mList.clear();
                mMyRewardAdapter.notifyDataSetChanged();
                initData();
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
        mMyRewardAdapter.setOnItemClickListener(new MyRewardAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // An empty stored phone number means nobody is logged in, so only a toast is
                // shown.
                if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
                    ToastUtils.showToast(getActivity(), R.string.please_login);
                } else {
                    // The adapter reports the clicked position as a string, which is parsed back
                    // into an index into mList.
                    RewardBean rewardBean = mList.get(Integer.parseInt(data));
                    Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
                    intent.putExtra("rewardid", rewardBean.getRewardId() + "");
                    intent.putExtra("amount", rewardBean.getRewardsum());
                    intent.putExtra("endtime", rewardBean.getEndtime());
                    intent.putExtra("avatar", rewardBean.getAvatar());
                    intent.putExtra("nickname", rewardBean.getNikename());
                    intent.putExtra("starttime", rewardBean.getCreatetime());
                    intent.putExtra("content", rewardBean.getMotif());
                    intent.putExtra("count", rewardBean.getCount());
                    // True when count holds anything other than an empty string or "0": "3" gives
                    // true, "0" gives false.
                    intent.putExtra("is_content", !TextUtils.isEmpty(rewardBean.getCount()) && !"0".equals(rewardBean.getCount()));
                    if (type == 1) {
                        intent.putExtra("isMe", true);
                    } else {
                        intent.putExtra("isMe", false);
                    }
                    getActivity().startActivity(intent);
                }
            }
        });
        // Set after the loading listener is registered, so the refresh started below finds both in
        // place.
        mRecyclerView.setAdapter(mMyRewardAdapter);
        mRecyclerView.refresh();
        // On first creation count is still null and rewardsum 0, so both header fields show "0". A
        // recreated view shows the last values received instead.
        text_count.setText(TextUtils.isEmpty(count) ? "0" : count);
        text_rewardsum.setText(rewardsum == 0 ? "0" : "" + rewardsum);
        headerView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The request body is {"main": params}, with startRow and pageSize sent as strings.
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("persionid", application.getmPreferences().getPid());
        params.put("flag", type - 1);
        // The multiplication binds before the string concatenation, so pageNo 1 sends "10", not
        // "110".
        params.put("startRow", "" + ++pageNo * 10);
        params.put("pageSize", "10");
        map.put("main", params);
        // The tag "getmyreward" comes back as whereRequest, and onSuccess checks for it.
        HttpApi.requestHttpPost("getmyreward", HttpApi.GET_MY_REWARD, map, this);
    }

    private String count;
    private float rewardsum;

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both spinners are stopped, whichever of refresh or load-more sent the request.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("getmyreward".equals(whereRequest)) {
                // Only status "100" is treated as data. "200" shows an error toast, and any other
                // status is silent apart from the page step-back below.
                String status = jsonObject.get("status").toString();
                if (status.equals("100")) {
                    // The header is rewritten from countandsum on every accepted page, not only on
                    // the first.
                    JSONObject countAndSum =jsonObject.getJSONObject("countandsum");
                    count = countAndSum.getString("count");
                    rewardsum = countAndSum.getFloatValue("rewardsum");

                    text_count.setText(count);
                    text_rewardsum.setText(""+rewardsum);

                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA", result);
                    // An empty result array ends paging: load-more stays disabled until the next
                    // refresh turns it back on.
                    if (jsonArray.size() > 0) {
                        List<RewardBean> page = JSON.parseArray(jsonArray.toJSONString(), RewardBean.class);
                        // Pages are appended in arrival order; only a refresh clears mList.
                        if (page != null && page.size() > 0) {
                            mList.addAll(page);
                        }
                    } else {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
                if (!status.equals("100")) {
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
