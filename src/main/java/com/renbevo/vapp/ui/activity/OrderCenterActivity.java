/*
 * Lists the current user's orders page by page in a pull-to-refresh recycler view and opens one of
 * two detail pages for a tapped order. A refresh resets the page counter and the shared orderList,
 * and getOrder then posts a request tagged "getmyorder". Load-more calls getOrder again for the
 * next page. Responses arrive in onSuccess or onError, which close the progress dialog and both
 * loading indicators before anything else. On success they append the new orders to the same list
 * the adapter was built on, and item taps read that list by position.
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
import com.renbevo.vapp.entity.OrderBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.MyOrderAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *	描述：订单中心
 */

@ContentView(R.layout.activity_order_center)
public class OrderCenterActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.order_recycler)
    XRecyclerView mRecyclerView;
    private MyOrderAdapter mMyOrderAdapter;
    private PaishouApplication application;

    /**
     * Index of the last requested page. -1 means none yet, so the pre-increment in getOrder makes
     * the first request page 0.
     */
    private int pageNo = -1;
    /**
     * Shared with the adapter as its data source. Refresh clears it and each successful page
     * appends to it, so adapter positions index straight into it.
     */
    private List<OrderBean> orderList = new ArrayList<>();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.order_center);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // vertical orientation
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(),
                                                                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        mMyOrderAdapter = new MyOrderAdapter(this, orderList);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Order matters here. The counter and list are reset and the adapter is told
                // before the request, so the reloaded first page is not appended after stale rows.
                pageNo = -1;
                orderList.clear();
                mMyOrderAdapter.notifyDataSetChanged();
                getOrder();
                // Re-enables paging that an earlier empty page may have switched off.
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                getOrder();
            }
        });
        mMyOrderAdapter.setOnItemClickListener(new MyOrderAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String position) {
                // The adapter reports the position as a string, which is parsed back to an index
                // into orderList.
                OrderBean orderBean = orderList.get(Integer.parseInt(position));
                // Orders with an empty status open nothing.
                if(!TextUtils.isEmpty(orderBean.getStatus())) {
                    Intent intent;
                    // Status "5" goes to the read-only details page, which gets star and money as
                    // strings. Any other status goes to the state page with typed extras.
                    if(orderBean.getStatus().equals("5")){
                        intent=new Intent(OrderCenterActivity.this,OrderDetailsActivity.class);
                        intent.putExtra("ordernum", orderBean.getOrdernum());
                        intent.putExtra("path", orderBean.getPath());
                        intent.putExtra("skillname", orderBean.getSkillname());
                        intent.putExtra("nikename", orderBean.getNikename());
                        intent.putExtra("star",""+ orderBean.getStar());
                        intent.putExtra("time", orderBean.getTime());
                        intent.putExtra("unit", orderBean.getUnit());
                        intent.putExtra("money",""+ orderBean.getMoney());
                    }else{
                        intent=new Intent(OrderCenterActivity.this,OrderStateActivity.class);
                        intent.putExtra("avatar", orderBean.getPath());
                        intent.putExtra("nickName", orderBean.getNikename());
                        intent.putExtra("sex", orderBean.getSex());
                        intent.putExtra("age", orderBean.getAge());
                        intent.putExtra("skillName", orderBean.getSkillname());
                        intent.putExtra("time",orderBean.getTime());
                        intent.putExtra("count",orderBean.getCount());
                        intent.putExtra("unit",orderBean.getUnit());
                        intent.putExtra("address",orderBean.getAddress());
                        intent.putExtra("explain",orderBean.getDetails());
                        intent.putExtra("money",orderBean.getCost());
                        intent.putExtra("flag",orderBean.getFlag());
                        intent.putExtra("status",orderBean.getStatus());
                    }
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mMyOrderAdapter);
        // Called last, once both the loading listener and the adapter are attached.
        mRecyclerView.refresh();;
    }

    private void getOrder() {
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("persionid", application.getmPreferences().getPid());
        // Page offset as a row number. pageNo -1 becomes 0 and gives startRow 0, and the next
        // calls give 10, 20 and so on, matching the fixed page size of 10.
        body.put("startRow", ++pageNo * 10);
        body.put("pageSize", "10");
        // The request body is sent nested under the "main" key.
        params.put("main", body);
        // The "getmyorder" tag comes back as whereRequest, which onSuccess checks before reading
        // the response.
        HttpApi.requestHttpPost("getmyorder", HttpApi.GET_MYORDER, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
        // Both indicators are ended whichever kind of load this was, because the callback cannot
        // tell whether refresh or load-more started it.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("getmyorder".equals(whereRequest)) {
                String status = jsonObject.get("status").toString();
                // "100" means success. An empty result array means no more pages, so load-more is
                // switched off until the next refresh. "200" only shows an error toast, and any
                // other status is ignored.
                if (status.equals("100")) {
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA",result);
                    if(resultArray.size()>0){
                        List<OrderBean> orders = JSON
                                .parseArray(resultArray.toJSONString(), OrderBean.class);
                        if (orders.size() > 0 && orders != null) {
                            orderList.addAll(orders);
                        }
                    }else{
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
            }
        }

    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Same cleanup as onSuccess, so a failed request does not leave the dialog or indicators
        // running. The list stays as it was.
        progressDialog.dismiss();
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }
}
