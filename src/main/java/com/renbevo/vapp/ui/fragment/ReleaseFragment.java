/*
 * Shows a pull-to-refresh list of mixed items with a floating button that opens ReleaseActivity
 * for a logged-in user. Refresh and load-more both go through initPager, which advances pageNo and
 * posts a paged request. Each successful response, whatever its content, adds one ExtendBean and
 * one VideoBean to releaseList. An error only stops the spinners. The fragment itself is both the
 * HTTP callback and the button's click listener.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.ExtendBean;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.ReleaseActivity;
import com.renbevo.vapp.ui.adapter.ReleaseAdapter;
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

@ContentView(R.layout.fragment_release)
public class ReleaseFragment extends BaseFragment implements HttpCallback, View.OnClickListener {
    @ViewInject(R.id.release_recycler)
    XRecyclerView mRecyclerView;
    @ViewInject(R.id.fab)
    FloatingActionButton fab;
    private ReleaseAdapter releaseAdapter;
    /**
     * Typed as Object so that one list can hold both ExtendBean and VideoBean entries.
     */
    private List<Object> releaseList = new ArrayList<>();
    private PaishouApplication application;
    /**
     * Reset to -1 on every refresh. initPager pre-increments it, so the first request asks for
     * startRow 0.
     */
    private int pageNo = -1;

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
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity() , LinearLayoutManager.VERTICAL , false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);                    //设置加载更多Progress的样式
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);//设置自定义下拉箭头
        releaseAdapter = new ReleaseAdapter(getActivity() , releaseList);
        // The fab is the only view wired to this fragment's onClick.
        fab.setOnClickListener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears the list and the page before requesting and turns load-more back on.
                pageNo = -1;
                releaseList.clear();
                releaseAdapter.notifyDataSetChanged();
                initPager();
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                initPager();
            }
        });
        mRecyclerView.setAdapter(releaseAdapter);
        // Starts the first load only after the listener and adapter are both set.
        mRecyclerView.refresh();
    }

    /**
     * Each request asks for the next page of 10.
     */
    private void initPager() {
        HashMap<String , Object> map = new HashMap<>();
        Map<String , Object> params = new HashMap<>();
        // Unlike the other list fragments here, startRow and pageSize are sent as integers, not
        // strings. The pre-increment turns -1 into 0 and sends 0, then 10, then 20.
        params.put("startRow" , ++pageNo * 10);
        params.put("pageSize" , 10);
        map.put("main" , params);
        // The tag "getVideo" comes back as whereRequest, though onSuccess does not read it.
        HttpApi.requestHttpPost("getVideo" , HttpApi.GET_VIDEO , map , this);
    }


    @Override
    public void onSuccess(String result,String whereRequest) {
        // Both spinners are stopped because the callback cannot tell which one started the
        // request.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // The response body is not parsed; each success appends exactly these two newly
        // constructed items.
        releaseList.add(new ExtendBean());
        releaseList.add(new VideoBean());
    }

    @Override
    public void onError(String errorMsg,String whereRequest) {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        // An empty stored phone number stops the click with a login toast before the view id is
        // even checked.
        if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
            ToastUtils.showToast(getActivity() , R.string.please_login);
        } else {
            if (R.id.fab == v.getId()) {
                Intent intent = new Intent(getActivity() , ReleaseActivity.class);
                startActivity(intent);
            }
        }
    }
}
