/*
 * Shows the signed-in user's blacklist as a paged list and lets the user remove an entry. The
 * list's refresh and load-more callbacks both go through getBlackList(), which posts a request
 * tagged "getblacklist", and onSuccess() appends the returned rows to mList, which the adapter
 * shares. Tapping an item opens a confirm dialog whose positive button calls removeBlackList(),
 * tagged "addblacklist", and a successful reply asks the list to refresh again. The tag passed
 * with each request is how onSuccess() tells the two replies apart, and pageNo is the paging
 * cursor shared by refresh, load-more and the request builder.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.BlackListBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.BlackListAdapter;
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

@ContentView(R.layout.activity_blacklist)
public class BlacklistActivity extends SwipeBackActivity implements View.OnClickListener
        , HttpCallback {
    PaishouApplication application;
    /**
     * Index of the last page requested; -1 means nothing has been requested yet, so the
     * pre-increment in getBlackList() asks for page 0 first.
     */
    private int pageNo = -1;
    @ViewInject(R.id.black_recycler)
    XRecyclerView mRecyclerView;
    BlackListAdapter adapter;
    /**
     * Backing rows shared with the adapter by reference; item taps index into it, so its order
     * must match what the adapter shows.
     */
    private List<BlackListBean> mList = new ArrayList<>();
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application=(PaishouApplication)getApplication();
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.blacklist);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), XLinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        adapter = new BlackListAdapter(this, mList);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and clearing the rows before the request makes the reply
                // start again at row 0 instead of appending a second copy of the first page.
                pageNo = -1;
                mList.clear();
                adapter.notifyDataSetChanged();
                getBlackList();
                // Load-more may have been switched off after an empty page; a refresh turns it
                // back on.
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                // Continues from the current pageNo without clearing, so each reply is appended
                // after the rows already loaded.
                getBlackList();
            }
        });
        adapter.setOnItemClickListener(new BlackListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                 // The adapter reports the tapped position as a string, which is parsed back into
                 // an index into mList.
                 BlackListBean bean=mList.get(Integer.parseInt(data));
                showRemoveDialog(""+bean.getPersionId());
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Requests the initial refresh now that the loading listener and adapter are in place.
        mRecyclerView.refresh();
    }

    public void getBlackList() {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> object = new HashMap<String, String>();
        object.put("persionid", ""+PaishouApplication.getApplication().getmPreferences().getPid());
        // Pre-increments the shared cursor and turns it into a row offset of 10 per page: pageNo
        // -1 gives startRow 0, then 10, 20 and so on; the cursor advances when the request is
        // sent, before any reply arrives.
        object.put("startRow", 10 * (++pageNo) + "");
        object.put("pageSize", "10");
        params.put("main", object);
        // The "getblacklist" tag comes back with the reply so onSuccess() can tell it apart from a
        // removal.
        HttpApi.requestHttpPost("getblacklist", HttpApi.GET_BLACKLIST, params, this);
    }

    public void removeBlackList(String persionId) {
        // The progress dialog stays up until onSuccess() or onError() dismisses it.
        progressDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> object = new HashMap<String, String>();
        object.put("persionid", ""+application.getmPreferences().getPid());
        object.put("bypersionid", persionId);
        params.put("main", object);
        // Removal goes through the ADD_BLACKLIST endpoint with the "addblacklist" tag; onSuccess()
        // reads the numeric result to choose which toast to show.
        HttpApi.requestHttpPost("addblacklist", HttpApi.ADD_BLACKLIST, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }

    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both loading indicators are stopped first for every reply, whichever request it belongs
        // to.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {

            JSONObject jsonObject = JSON.parseObject(result);
            String status = jsonObject.get("status").toString();
            if ("getblacklist".equals(whereRequest)) {
                // Status "100" with a "result" key carries a page of rows; "200" shows the generic
                // request error and any other status is ignored.
                if (status.equals("100") && result.contains("result")) {
                    JSONArray persion = jsonObject.getJSONArray("result");
                    Log.e("GETBLACKLIST",result);
                    // An empty page marks the end of the list, so load-more is switched off until
                    // the next refresh turns it back on.
                    if (persion.size() > 0) {
                        List<BlackListBean> blocked = JSON.parseArray(persion.toJSONString(), BlackListBean.class);
                        if (blocked != null&&blocked.size()>0) {
                            mList.addAll(blocked);
                        }

                    } else {
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
            } else if ("addblacklist".equals(whereRequest)) {//添加黑名单
                // Dismissed only in this branch because only removeBlackList() shows the dialog.
                progressDialog.dismiss();
                if (status.equals("100")) {
                    Log.e("ADDBLACKLIST",result);
                    int res = (int)jsonObject.get("result");
                    // A result of 0 shows the blacklisted message and any other value shows the
                    // removed message.
                    if(res==0) {
                        ToastUtils.showToast(this, "拉黑成功");
                    }else{
                        ToastUtils.showToast(this, "移除成功!");
                    }
                    // Reloads from the first page so the list reflects the change.
                    mRecyclerView.refresh();
                } else {
                    ToastUtils.showToast(this, "添加失败");
                }
            }
        }

    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // One handler for both request types: it dismisses the dialog and stops both indicators no
        // matter which request failed.
        progressDialog.dismiss();
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }
    /**
     * Asks for confirmation before removing; persionId is the person on the tapped row.
     */
    private void showRemoveDialog(final String persionId){
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("移除黑名单")
                .setMessage("是否从黑名单移除?")
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeBlackList(persionId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Buttons are coloured only after show(), because AlertDialog creates its buttons when it
        // is shown and getButton() has none before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gray));
    }
}
