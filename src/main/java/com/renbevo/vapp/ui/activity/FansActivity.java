/*
 * Shows a paged list of a person's follows or fans, picked by the "flag" extra ("1" for follows,
 * anything else for fans), for the person given by "persionId". The list view drives loading:
 * refresh resets the page counter and clears moreList, and load-more asks for the next page.
 * getAttorFans posts with the same flag, and onSuccess appends each page to moreList, which the
 * adapter shares. Tapping an item opens that person's profile only when a phone number is stored.
 * A profile result of 101 reloads the list and passes 102 back to the caller.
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
import com.renbevo.vapp.entity.AttOrFansBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.AttOrFansAdapter;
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

@ContentView(R.layout.activity_fans)
public class FansActivity extends SwipeBackActivity implements View.OnClickListener,HttpCallback {
    @Override
    public Activity getActivity() {
        return this;
    }
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.fans_recycler)
    XRecyclerView mRecyclerView;
    @ViewInject(R.id.title)
    TextView title;
    AttOrFansAdapter mAttOrFansAdapter;
    private PaishouApplication application;
    private String persionId;
    String flag;
    /**
     * Starts at -1 because getAttorFans increments before use, so the first request asks for row
     * 0.
     */
    private int pageNo=-1;
    /**
     * The adapter is built on this same list, so clearing or appending here changes what is shown
     * once the adapter is notified.
     */
    private List<AttOrFansBean> moreList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application=(PaishouApplication)getApplication();
        AppManager.getInstance().addActivity(this);
        Intent intent=getIntent();
        flag=intent.getStringExtra("flag");
        persionId=intent.getStringExtra("persionId");
        if (flag!=null && flag.equals("1")){
            title.setText(R.string.follow);
        }else {
            title.setText(R.string.fans);
        }
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        initView();
    }
    private void initView(){
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新时动画的样式
        mRecyclerView.setLoadingMoreProgressStyle(7);//设置加载更多动画的样式
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置下拉动画图片
        mAttOrFansAdapter=new AttOrFansAdapter(this,moreList);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the new request keeps a refresh from appending
                // onto old rows; load-more is enabled again because an earlier empty page may have
                // turned it off.
                pageNo = -1;
                moreList.clear();
                mAttOrFansAdapter.notifyDataSetChanged();
                getAttorFans(flag);
                mRecyclerView.setLoadingMoreEnabled(true);
            }
            @Override
            public void onLoadMore() {
                getAttorFans(flag);
            }
        });
        mAttOrFansAdapter.setOnItemClickListener(new AttOrFansAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // An empty stored phone number is taken as not logged in, so the profile is not
                // opened.
                if (TextUtils.isEmpty(application.getmPreferences().getPhone())){
                    ToastUtils.showToast(getActivity(),R.string.please_login);
                }else {
                    // The adapter passes the item position as a string, and it is used as an index
                    // into moreList.
                    AttOrFansBean attOrFansBean=moreList.get(Integer.parseInt(data));
                    Intent intent=new Intent(FansActivity.this,UserInforActivity.class);
                    intent.putExtra("flag","0");
                    intent.putExtra("persionId",""+attOrFansBean.getPersionId());
                    startActivityForResult(intent,0);
                }

            }
        });
        mRecyclerView.setAdapter(mAttOrFansAdapter);
        // Starts the first load through the onRefresh listener above, not by calling getAttorFans
        // directly.
        mRecyclerView.refresh();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
    private void getAttorFans(String flag) {
        progressDialog.show();
        HashMap map = new HashMap();
        Map main = new HashMap();
        main.put("persionid", persionId);
        main.put("flag", flag);
        // Pages are 10 rows: pageNo goes -1→0 for startRow 0, then 1 for startRow 10, 2 for
        // startRow 20, and so on.
        main.put("startRow", "" + (++pageNo * 10));
        main.put("pageSize", "10");
        map.put("main", main);
        HttpApi.requestHttpPost("getattorfans", HttpApi.GET_ATTORFANS, map, this);
    }
    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        // Both spinners are stopped on every response, since the same callback serves refresh and
        // load-more.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("getattorfans".equals(whereRequest)) {
                String status = jsonObject.get("status").toString();
                if (status.equals("100")) {
                    // A body without a "result" field is taken as an empty list, and the toast
                    // matches the list type.
                    if (result.contains("result")) {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        Log.e("FINDDATA", result);
                        // An empty page means the end of the data, so load-more is switched off
                        // until the next refresh.
                        if (resultArray.size() > 0) {
                            List<AttOrFansBean> page = JSON.parseArray(resultArray.toJSONString(), AttOrFansBean.class);
                            if (page.size() > 0 && page != null) {
                                moreList.addAll(page);
                            }
                        }else {
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    }else{
                        if (flag!=null && flag.equals("1")) {
                            ToastUtils.showToast(getActivity(), "您还没有关注任何人");
                        } else {
                            ToastUtils.showToast(getActivity(), "您还没有粉丝");
                        }
                    }
                } else if (status.equals("200")){
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
            }
        }else {
            if (flag!=null && flag.equals("1")) {
                ToastUtils.showToast(getActivity(), "您还没有关注任何人");
            } else {
                ToastUtils.showToast(getActivity(), "您还没有粉丝");
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // The page counter is not rolled back here, so the next load-more asks for the page after
        // the one that failed.
        progressDialog.dismiss();
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 101 from the profile screen reloads the list, and it also sets result 102 for
        // whoever opened this screen.
        if (resultCode==101){
            mRecyclerView.refresh();
            setResult(102);
        }
    }
}
