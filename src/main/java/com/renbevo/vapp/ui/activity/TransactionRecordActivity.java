/*
 * Pages through one of three kinds of money records for the current user (cash records, red
 * packets or transactions, picked by the "type" intent extra), 15 rows per request.
 * Pull-to-refresh resets the page counter and clears the list, and load-more asks for the next
 * page. Both gestures send a POST through HttpApi with this activity as the callback. onSuccess
 * routes each answer by its request tag and appends rows to the list shared with the adapter.
 * onSuccess and onError roll the counter back when a page fails.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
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
import com.renbevo.vapp.entity.TRecordBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.TransactionAdapter;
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

/**
 * The activity is its own HttpCallback, so every request's answer comes back to onSuccess or
 * onError, told apart only by the tag string passed with the request.
 */
@ContentView(R.layout.activity_transaction)
public class TransactionRecordActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    /**
     * The injected views stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.back)
    LinearLayout backView;

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.record_recycler)
    XRecyclerView mRecyclerView;

    /**
     * 1 selects cash records, 2 red packets and 3 transactions; any other value, including the
     * default 0, leaves the title unset and makes refresh and load-more send nothing.
     */
    public int type;

    /**
     * Each fetch increments before computing startRow, so starting at -1 makes the first request
     * ask for startRow 0. For example, -1 becomes 0 and gives startRow 0, then 1 gives startRow
     * 15.
     */
    private int pageNo = -1;//分页计数
    /**
     * The adapter is given this same list, so clearing it or adding to it changes what the adapter
     * holds.
     */
    private List<TRecordBean> tList = new ArrayList<>();
    private TransactionAdapter mTransactionAdapter;
    /**
     * Supplies the person id sent with every request.
     */
    private PaishouApplication application;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is touched below.
        x.view().inject(this);

        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        // Read before initView because the adapter takes the type when it is built.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            title.setText(R.string.presentation_record);
        } else if (type == 2) {
            title.setText(R.string.my_red_packet);
        } else if (type == 3){
            title.setText(R.string.transaction_record);
        }

        initView();
    }

    //初始化视图
    private void initView() {

        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), XLinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
        mRecyclerView.setLoadingMoreProgressStyle(7);//设置上拉加载更多Progress的样式
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置下拉刷新箭头

        mTransactionAdapter = new TransactionAdapter(TransactionRecordActivity.this, tList, type);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the next fetch increments to 0 and asks for startRow 0.
                pageNo = -1;
                tList.clear();
                mTransactionAdapter.notifyDataSetChanged();
                if (type == 1) {
                    getCashRecord();
                } else if (type == 2) {
                    getRedPacket();
                } else if (type == 3) {
                    getTRecord();
                }
                // Re-enabled because an earlier empty page may have switched load-more off.
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                // Unlike refresh, this keeps pageNo and the list, so each call asks for the page
                // after the last one requested.
                if (type == 1) {
                    getCashRecord();
                } else if (type == 2) {
                    getRedPacket();
                } else if (type == 3) {
                    getTRecord();
                }
            }
        });

        mRecyclerView.setAdapter(mTransactionAdapter);
        mRecyclerView.refresh();
    }


    /**
     * 获取红包记录
     */
    private void getRedPacket() {
        // The server fields sit in a nested map under the key "main".
        HashMap<String, Map<String, String>> params = new HashMap<>();
        Map<String, String> main = new HashMap<>();
        // The page advances before the request is sent; onError and a refused answer step it
        // back, so the next load-more after a failure asks for the same page again.
        pageNo++;
        // With pageNo 2 this gives startRow 30, i.e. rows 30 to 44.
        int startRow = 15 * pageNo;
        // The numeric id is turned into a string because the map holds only strings.
        main.put("persionid", ""+application.getmPreferences().getPid());
        main.put("startRow", "" + startRow);
        main.put("pageSize", "15");
        params.put("main", main);
        // "getredpacket" is the tag onSuccess matches to pick this branch.
        HttpApi.requestHttpPost("getredpacket", HttpApi.GET_REDPACKET, params, this);

    }

    /**
     * 获取交易记录
     */
    private void getTRecord() {
        HashMap<String, Map<String, String>> params = new HashMap<>();
        Map<String, String> main = new HashMap<>();
        // Same paging as getRedPacket: advance first, then startRow is 15 times the page.
        pageNo++;
        int startRow = 15 * pageNo;
        main.put("persionid", ""+application.getmPreferences().getPid());
        main.put("startRow", "" + startRow);
        main.put("pageSize", "15");
        params.put("main", main);
        // Tagged "getsub" for onSuccess.
        HttpApi.requestHttpPost("getsub", HttpApi.GET_SUB, params, this);
    }

    /**
     * 获取提现记录
     */
    private void getCashRecord() {
        HashMap<String, Map<String, String>> params = new HashMap<>();
        Map<String, String> main = new HashMap<>();
        // Same paging and rollback rules as the other two fetches.
        pageNo++;
        int startRow = 15 * pageNo;
        main.put("persionid", ""+application.getmPreferences().getPid());
        main.put("startRow", "" + startRow);
        main.put("pageSize", "15");
        params.put("main", main);
        // Tagged "getcashrecord" for onSuccess.
        HttpApi.requestHttpPost("getcashrecord", HttpApi.GET_CASHRECORD, params, this);
    }


    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener.
        switch (view.getId()) {
            case R.id.back://返回
                AppManager.getInstance().finishActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both indicators are stopped on every answer because the callback cannot tell whether a
        // refresh or a load-more sent the request.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // An empty body changes nothing, not even pageNo, so the page just asked for counts as
        // consumed.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("getredpacket".equals(whereRequest)) {

                String status = jsonObject.get("status").toString();
                // Status "100" carries rows and "200" shows an error toast. Any other status
                // shows nothing.
                if (status.equals("100")) {
                    JSONArray records = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA", result);
                    // An empty result array means the last page was reached; load-more is turned
                    // off until the next refresh, and pageNo keeps its advanced value.
                    if (records.size() > 0) {
                        List<TRecordBean> rows = JSON.parseArray(records.toJSONString(), TRecordBean.class);
                        if (rows.size() > 0 && rows != null) {
                            tList.addAll(rows);
                        }
                    } else {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {

                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }

            } else if ("getsub".equals(whereRequest)) {

                String status = jsonObject.get("status").toString();
                // Same status handling as the red packet branch: 100 with rows appends them, 100
                // with none stops load-more, 200 shows an error toast.
                if (status.equals("100")) {
                    JSONArray records = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA", result);
                    if (records.size() > 0) {
                        List<TRecordBean> rows = JSON.parseArray(records.toJSONString(), TRecordBean.class);
                        if (rows.size() > 0 && rows != null) {
                            tList.addAll(rows);
                        }
                    } else {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {

                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }

            } else if ("getcashrecord".equals(whereRequest)) {

                String status = jsonObject.get("status").toString();
                // Same status handling as the other two branches.
                if (status.equals("100")) {
                    JSONArray records = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA", result);
                    if (records.size() > 0) {
                        List<TRecordBean> rows = JSON.parseArray(records.toJSONString(), TRecordBean.class);
                        if (rows.size() > 0 && rows != null) {
                            tList.addAll(rows);
                        }
                    } else {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {

                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }

            }
            if (!"100".equals(jsonObject.getString("status"))) {
                // A refused page is asked for again by the next load-more.
                pageNo--;
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Undoes the increment made before the request, so a failed refresh returns to -1 and a
        // failed load-more repeats the same startRow.
        pageNo--;
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // The server message is not shown; every failure gets the same toast.
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }
}
