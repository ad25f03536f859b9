/*
 * Shows one two-column grid of videos for one of three feeds, picked by the type argument, and
 * loads it ten items at a time. Pull-to-refresh resets the page counter and the list, and
 * load-more asks for the next page; both go through initData, and onSuccess or onError end the
 * indicators. Type 1 needs a stored person id, and type 3 sends coordinates. Types 1 and 2 refresh
 * as soon as the view is built, while type 3 waits for the first location fix. Tapping a tile
 * opens the detail activity with that video's path and id.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.VideoDetailActivity;
import com.renbevo.vapp.ui.adapter.VideoAdapter;
import com.renbevo.vapp.utils.SpacesItemDecoration;
import com.renbevo.vapp.widget.xrecyclerview.XGridLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_video_detail)
public class VideoDetailFragment extends BaseFragment implements HttpCallback {

    /**
     * Filled in by the xUtils injection in onCreateView, so it is null before the view exists.
     */
    @ViewInject(R.id.video_recycler) XRecyclerView mRecyclerView;
    /**
     * Given to the adapter in initView, cleared on refresh and appended to in onSuccess; item
     * clicks index into it by position.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    /**  type 1 为关注  2 为发现  3 为城市 */
    private int type;
    private VideoAdapter videoAdapter;
    /**
     * Starts at -1 because initData pre-increments it: the first request gets page 0, startRow 0,
     * and the next ones get startRow 10, 20 and so on.
     */
    private int pageNo = -1;
    /**
     * Zero until MyLocationListener gets a fix; only type 3 sends them.
     */
    private double Longitude,Latitude;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Keeps type in the arguments, so a fragment recreated after rotation or a restore has it too.
     * onViewCreated reads it back to decide on location and the first refresh.
     */
    public static Fragment getInstance(int type) {
        Fragment instance = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments set by getInstance; a fragment made another way has no bundle to
        // read.
        type = getArguments().getInt("type");
        mLocationClient = new LocationClient(getActivity()); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        initView();
        // Only the city feed asks for location; its first refresh comes from MyLocationListener,
        // not from initView.
        if (type == 3)
            initLocation();
    }

    @Override
    public void onDestroyView() {
        // The pager builds the view again with a new client, so this one stops with its view.
        mLocationClient.stop();
        super.onDestroyView();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02

        // Asks for a fix every 1000 ms, but the listener stops the client after the first one.
        option.setScanSpan(1000);////定位sdk采用卫星定位和网络定位时，可以设置此参数设置定位请求发起的间隔。

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

        option.setOpenGps(true);//可选，默认false,设置是否使用gps

        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死

        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集

        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        // The options must be set before start, which begins delivering results to myListener.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new XGridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(com.renbevo.vapp.R.mipmap.iconfont_downgrey);
        videoAdapter = new VideoAdapter(videoList, type);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Back to -1 so the next initData asks for startRow 0 again.
                pageNo = -1;
                videoList.clear();
                videoAdapter.notifyDataSetChanged();
                initData();
                // Turns load-more back on, since onSuccess turns it off after an empty page.
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                // Reuses the refresh path; the pre-increment in initData moves on to the next
                // page.
                initData();
            }
        });
        videoAdapter.setOnItemClickListener(new VideoAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, String data) {
                // The click hands back the position as a string, which must parse as an int inside
                // videoList, or this throws.
                VideoBean dataBean = videoList.get(Integer.parseInt(data));
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("url", "http://vapp.example"+dataBean.getPath());
                intent.putExtra("videoId", dataBean.getVideoId());
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(videoAdapter);
        // Types 1 and 2 load at once; type 3 would otherwise ask with zero coordinates before any
        // fix.
        if(type != 3){
            mRecyclerView.refresh();
        }
    }

    private void initData() {
        HashMap<String, Object> HttpMap = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        /** 每页显示10条数据 */
        main.put("startRow", ++pageNo * 10);
        main.put("pageSize", 10);
        main.put("type", type);
        if (type == 1) {
            // With no person id (0) there is nothing to follow, so the indicators end and no
            // request is sent.
            if (PaishouApplication.getApplication().getmPreferences().getPid() == 0) {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                return;
            }
            main.put("persionid", PaishouApplication.getApplication().getmPreferences().getPid());
        }
        if(type == 3){
            main.put("lng", Longitude);
            main.put("lat", Latitude);
        }
        HttpMap.put("main", main);
        // The "getVideo" tag is what onSuccess compares whereRequest against.
        HttpApi.requestHttpPost("getVideo", HttpApi.GET_VIDEO, HttpMap, this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Ends both indicators first, so they stop whatever the body contains.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {
            Log.e("FINDDATA", result);
            JSONObject jsonObject = JSON.parseObject(result);
            // Only status "100" on this request adds rows; any other status changes nothing but
            // the indicators.
            if ("getVideo".equals(whereRequest) && jsonObject.get("status").toString().equals("100")) {
                JSONArray videoArray = jsonObject.getJSONArray("result");
                // An empty page means the end of the feed, so load-more stays off until the next
                // refresh.
                if(videoArray.size()> 0){
                    List<VideoBean> videos = JSON.parseArray(videoArray.toJSONString(), VideoBean.class);
                    if (videos != null) {
                        videoList.addAll(videos);
                    }
                }else{
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Failure only stops the spinners and leaves videoList as it was.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    /**
     * Fills the coordinates that initData sends for type 3 and then starts that feed's refresh.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            Latitude = location.getLatitude();
            Longitude = location.getLongitude();
            // Stops after the first fix so the 1 s scan does not trigger a refresh every second.
            mLocationClient.stop();
            mRecyclerView.refresh();
        }
    }
}
