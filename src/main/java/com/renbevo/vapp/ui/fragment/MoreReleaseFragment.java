/*
 * Shows a paged list of rent entries from the server, either releases or invitations depending on
 * releaseType. Pull-to-refresh resets the page counter and the list, and load-more asks for the
 * next page of ten. Both go through initData or initInvited, and their replies come back to
 * onSuccess or onError on this fragment. A getskill broadcast changes the shared skillid filter
 * and restarts the list. pageNo, moreList and skillid are shared by all of these callbacks.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.activity.ReleaseDetailActivity;
import com.renbevo.vapp.ui.adapter.MoreReleaseAdapter;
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

@ContentView(R.layout.fragment_more_release)
public class  MoreReleaseFragment extends BaseFragment implements HttpCallback{
    @ViewInject(R.id.more_release_recycler)
    XRecyclerView mRecyclerView;
    /**
     * Index of the last page requested. The value -1 means none yet, so the pre-increment in the
     * request builders makes the first startRow 0.
     */
    private int pageNo =-1;
    /**
     * Sent to the server as flag after subtracting one; for example, type 2 gives flag 1.
     */
    private int type;
    /**
     * Sent unchanged as the request's type field.
     */
    private int rentType;
    // 1 = 发布, 2 = 邀约
    private int releaseType =1;
    /**
     * Rows shown by the adapter. onRefresh clears it and onSuccess appends each page, so item
     * positions index into it.
     */
    private List<RentBean> moreList=new ArrayList<>();
    MoreReleaseAdapter moreReleaseAdapter;
    /**
     * Skill filter sent with every page request. It stays empty until a getskill broadcast
     * supplies one.
     */
    private String skillid="";
    private BroadcastReceiver mBroadcastReceiver;
    public MoreReleaseFragment(){

    }
    /**
     * Sets the three fields directly on the new instance. A releaseType other than 1 or 2 leaves
     * refresh and load-more with no request to send.
     */
    public static Fragment getInstance(int type,int rentType,int releaseType) {
        MoreReleaseFragment fragment = new MoreReleaseFragment();
        fragment.type=type;
        fragment.rentType=rentType;
        fragment.releaseType=releaseType;
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
				 * 注册广播
				 */
        // A view made again replaces the receiver of the one before, so only one refreshes the list.
        if (mBroadcastReceiver != null) getActivity().unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = new SkillReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getskill");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        initView();
    }
    /**
     * Sets up the list, its paging callbacks and its item clicks, then starts a refresh so the
     * first page loads as soon as the view exists.
     */
    private void initView() {
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL,false));
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置加载更多样式
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置刷新箭头
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        moreReleaseAdapter=new MoreReleaseAdapter(moreList);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the pre-increment gives startRow 0. Clearing and
                // notifying first empties the screen while the new page loads.
                pageNo=-1;
                moreList.clear();
                moreReleaseAdapter.notifyDataSetChanged();
                if(releaseType== 1){
                    initData();
                }else if(releaseType==2){
                    initInvited();
                }
                // Re-enabled because an earlier empty page turns load-more off in onSuccess.
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                if(releaseType==1){
                    initData();
                }else if(releaseType==2){
                    initInvited();
                }
            }
        });
        moreReleaseAdapter.setOnItemClickListener(new MoreReleaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The adapter reports the position as a string, which is parsed back to an index
                // into moreList, so the list must match what the adapter shows.
                RentBean bean = moreList.get(Integer.parseInt(data));
                Intent intent = new Intent(getActivity(), ReleaseDetailActivity.class);
                // Releases are opened by rent id and invitations by invite id, both under the
                // rentid extra.
                if(releaseType == 1){
                    intent.putExtra("rentid", bean.getRentId());
                }else{
                    intent.putExtra("rentid", bean.getInviteId());
                }
                intent.putExtra("releaseType",releaseType);
                intent.putExtra("skillName",bean.getSkillname());
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(moreReleaseAdapter);
        mRecyclerView.refresh();
    }
    /**
     * Requests one release page, tagged getrelease so onSuccess can recognise the reply.
     */
    private void initData(){
        HashMap<String,Object> map_request=new HashMap<>();
        Map<String,Object> data = new HashMap<>();
        data.put("flag",type-1);
        data.put("skillid",skillid);
        data.put("type",rentType);
        // Pre-increment advances pageNo before use. With pageNo at -1 this sends startRow 0, the
        // next call sends 10, and so on with pageSize 10.
        data.put("startRow","" + (++pageNo)*10);
        data.put("pageSize","" + 10);
        map_request.put("main",data);
        HttpApi.requestHttpPost("getrelease", HttpApi.GET_RELEASE,map_request,this);
    }
    /**
     * Same request as initData, but for invitations: it is tagged getinvitaion and sent to the
     * invitation endpoint.
     */
    private void initInvited() {
        HashMap<String,Object> map_request=new HashMap<>();
        Map<String,Object> data = new HashMap<>();
        data.put("flag",type-1);
        data.put("type",rentType);
        data.put("skillid",skillid);
        data.put("startRow","" + (++pageNo)*10);
        data.put("pageSize","10");
        map_request.put("main",data);
        HttpApi.requestHttpPost("getinvitaion", HttpApi.GET_INVITATION,map_request,this);
    }
    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both loading indicators are stopped first, whatever the reply holds.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = JSON.parseObject(result);
            if("getrelease".equals(whereRequest)||"getinvitaion".equals(whereRequest)) {
                String status = jsonObject.get("status").toString();
                // Status 100 carries a result array, and an empty array means there are no more
                // pages, so load-more is turned off until the next refresh. Status 200 shows an
                // error toast, and any other status changes nothing.
                if (status.equals("100")) {
                    JSONArray rentArray = jsonObject.getJSONArray("result");
                    Log.e("FINDDATA",result);
                    if(rentArray.size()>0){
                        // Rows are parsed into RentBean and appended, so earlier pages stay in
                        // place.
                        List<RentBean> rents = JSON.parseArray(rentArray.toJSONString(), RentBean.class);
                        if(rents.size()>0) {
                            moreList.addAll(rents);
                        }
                    }else{
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                }else if(status.equals("200")){
                    ToastUtils.showToast(getActivity(),R.string.request_error);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        ToastUtils.showToast(getActivity(),R.string.request_error);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * 自定义广播接收者
     */
    public class SkillReceiver extends BroadcastReceiver {
        public static final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent with a non-null skillid changes the filter. It then asks the list to
            // refresh, so later requests carry the new skillid.
            if (intent != null && intent.getStringExtra("skillid")!=null) {
                skillid=intent.getStringExtra("skillid");
                mRecyclerView.refresh();
            }
        }
    }
}
