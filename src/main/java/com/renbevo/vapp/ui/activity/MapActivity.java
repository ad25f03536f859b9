/*
 * Lets the user pick a place on a Baidu map and returns its name and coordinates to the caller.
 * The first location fix centres the map at zoom 16 and reverse-geocodes that point.
 * Reverse-geocode results replace nearList, which AddressListAdapter shows; row 0 is then selected
 * and a marker is placed on the first POI. A map tap, a POI tap and a text search all end in that
 * same reverse-geocode handler; a text search first geocodes within the located city. Tapping a
 * row moves the marker, and submit returns the selected POI with result code 50. Lifecycle calls
 * are forwarded to the MapView and to Umeng analytics.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.adapter.AddressListAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址选择界面
 */

@ContentView(R.layout.activity_map)
public class MapActivity extends SwipeBackActivity implements OnClickListener {

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.to_search)
    ImageView to_search;
    @ViewInject(R.id.right_txt)
    TextView right_txt;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.edit_search)
    EditText edit_search;
    @ViewInject(R.id.layout_invalid)
    RelativeLayout layout_invalid;//无附近位置
    @ViewInject(R.id.list_address)
    ListView list_address;
    @ViewInject(R.id.mapView)
    MapView mMapView;
    BaiduMap mBaiduMap;

    /**
     * Page name passed to MobclickAgent at page start and page end.
     */
    private final String mPageName = "MapActivity";
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private GeoCoder mGeoCoder;
    /**
     * The one list shared by the adapter and the geocoder callbacks; it is changed in place so the
     * adapter always sees the current POIs.
     */
    private ArrayList<PoiInfo> nearList = new ArrayList<>();
    /**
     * Its public index field is the selected row; submit treats -1 as the first row.
     */
    AddressListAdapter adapter;
    BitmapDescriptor bdA;
    private Marker mMarkerA;
    /**
     * City of the latest location fix; while it is null or empty, text search only shows a toast.
     */
    String city;

    /**
     * Hands this activity to the SwipeBackActivity base.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before inject, which inflates the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.check_address);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        to_search.setOnClickListener(this);
        right_txt.setText(R.string.submit);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setOnClickListener(this);
        layout_invalid.setOnClickListener(this);

        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before initLocation starts the client, so the first fix
        // reaches it.
        mLocationClient.registerLocationListener(myListener);
        // initMap must come before initLocation, because the location listener uses mBaiduMap and
        // mGeoCoder.
        initMap();
        initLocation();
        adapter = new AddressListAdapter(this, nearList);
        list_address.setAdapter(adapter);
        list_address.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the map removes the previous marker, and a new draggable marker is
                // dropped on the tapped POI. adapter.index highlights the row and the map is
                // recentred on it; nearList itself is left unchanged.
                PoiInfo info = nearList.get(position);
                mBaiduMap.clear();
                OverlayOptions ooA = new MarkerOptions().position(info.location).icon(bdA)
                        .zIndex(9).draggable(true);
                ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.drop);
                mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                adapter.index = position;
                adapter.notifyDataSetChanged();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.location);
                mBaiduMap.setMapStatus(u);
            }
        });
    }


    public void initMap() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(mapClicklistener);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geocodeListener);
        bdA = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // 1000 ms between scans; MyLocationListener stops the client on the first result anyway.
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.to_search:
                // Both the typed text and a located city are needed; the geocode result arrives in
                // onGetGeoCodeResult.
                if (!TextUtils.isEmpty(edit_search.getText())) {
                    if (!TextUtils.isEmpty(city)) {
                        GeoCodeOption codeOption = new GeoCodeOption();
                        codeOption.address(edit_search.getText().toString());
                        codeOption.city(city);
                        mGeoCoder.geocode(codeOption);
                    } else {
                        ToastUtils.showToast(this, "定位失败");
                    }
                } else {
                    ToastUtils.showToast(this, "请输入地点");
                }
                break;
            case R.id.right_txt:
                if (nearList.size() > 0) {
                    // Example: with three POIs and no row tapped since the last result, index is
                    // 0, so the first POI is returned.
                    int index = adapter.index == -1 ? 0 : adapter.index;
                    PoiInfo poi = nearList.get(index);
                    Intent intent = new Intent();
                    intent.putExtra("address", poi.name);
                    intent.putExtra("lat", poi.location.latitude);
                    intent.putExtra("long", poi.location.longitude);
                    // The caller gets "address" as a String and "lat" and "long" as doubles, under
                    // result code 50.
                    setResult(50, intent);
                    AppManager.getInstance().finishActivity(this);
                } else {
                    ToastUtils.showToast(this, "未选择地点");
                }
                break;
            // A tap on the empty-state view is taken here and does nothing.
            case R.id.layout_invalid:
                break;
        }
    }

    /**
     * 地图点击监听
     */
    BaiduMap.OnMapClickListener mapClicklistener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        public void onMapClick(LatLng point) {
            // Clearing removes the old marker; the new one is placed by onGetReverseGeoCodeResult
            // on the first POI found near the tapped point.
            mBaiduMap.clear();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().
                    location(point));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.setMapStatus(u);

        }

        /**
         * 地图内 Poi 单击事件回调函数
         * @param poi 点击的 poi 信息
         */
        public boolean onMapPoiClick(MapPoi poi) {
            // Same flow as a map tap, but starting from the POI's own position.
            mBaiduMap.clear();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().
                    location(poi.getPosition()));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(poi.getPosition());
            mBaiduMap.setMapStatus(u);
            return false;
        }
    };

    /**
     * It is only reached through dispatchMessage on the calling thread; it ignores msg.what and
     * selects row 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.index = 0;
            adapter.notifyDataSetChanged();
        }
    };

    OnGetGeoCoderResultListener geocodeListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or not-found result leaves the old list and marker as they were; any error
            // other than NO_ERROR is then passed over with no message.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                ToastUtils.showToast(MapActivity.this, "未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                    // nearList is replaced only when the result has at least one POI, so an empty
                    // result keeps the previous list.
                    nearList.clear();
                    nearList.addAll(result.getPoiList());
                    // The adapter is told at once, before any layout pass sees the new size. It
                    // resets the selection to row 0, which matches the marker placed on the first
                    // POI below.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.dispatchMessage(msg);
                    // The marker goes on the first POI in the result, not on the point that was
                    // reverse-geocoded.
                    OverlayOptions ooA = new MarkerOptions().position(nearList.get(0).location).icon(bdA)
                            .zIndex(9).draggable(true);
                    ((MarkerOptions) ooA).animateType(MarkerOptions.MarkerAnimateType.drop);
                    mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                } else {
                    ToastUtils.showToast(MapActivity.this, "没有数据");
                }
            }

        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                ToastUtils.showToast(MapActivity.this, "未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getLocation() != null) {
                    // A found address recentres the map and is then reverse-geocoded, so the list
                    // fills from the POIs near it.
                    mBaiduMap.clear();
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());
                    mBaiduMap.setMapStatus(u);
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().
                            location(result.getLocation()));
                } else {
                    ToastUtils.showToast(MapActivity.this, "没有数据");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client, the geocoder and the MapView are each released when the activity is
        // destroyed.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        mGeoCoder.destroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its resume and pause calls forwarded from the activity.
        mMapView.onResume();
        // 页面开始统计
        MobclickAgent.onPageStart(mPageName);
        // 需要在Activity中实现onResume()和onPause()中添加以下代码
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // 页面结束统计
        MobclickAgent.onPageEnd(mPageName);
        // 需要在Activity中实现onResume()和onPause()中添加以下代码
        MobclickAgent.onPause(this);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Scans repeat every 1000 ms; the first fix of any kind stops them, so the map is
            // centred and the nearby list searched once and the place picked from it stays.
            mLocationClient.stop();
            // The fix radius is used as accuracy, and the direction is a fixed 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(location.getLatitude(), location
                            .getLongitude()), 16f);
            mBaiduMap.animateMapStatus(u);
            // Runs before city is updated; searchNeayBy does not read it.
            searchNeayBy(location);
            // The city is taken from this fix; a fix without address data leaves text search
            // showing "定位失败".
            city = location.getCity();
        }
    }

    //搜索附近
    private void searchNeayBy(BDLocation location) {
        // A coordinate of exactly 0 is treated as no fix: no reverse geocode runs and the list
        // stays empty. For example, latitude 0 with longitude 116.4 returns here.
        if (location.getLatitude() == 0 || location.getLongitude() == 0)
            return;
        LatLng mPoint = new LatLng(location.getLatitude(), location.getLongitude());
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().
                location(mPoint));
    }

}
