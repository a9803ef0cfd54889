/*
 * Shows a map for checking in to an activity and sends punch requests for the activity and user
 * ids passed in the intent. On creation it asks the server for the punch state with type 3, and
 * the punch button sends type 2; the response code chooses the button icon. Once coarse location
 * is granted, initMap starts location updates, which keep currentPosition for the locate button.
 * It also creates a 500 metre geofence whose enter and leave broadcasts switch the punch button's
 * clickability. Each lifecycle callback is forwarded to the map view.
 */
package com.jalbenia.weexapplication.actvitys;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.jalbenia.weexapplication.BaseActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.beans.NetResultBean;
import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.myhttp.OkGoHttpManager;
import com.jalbenia.weexapplication.myhttp.ResponseSimpleListener;
import com.jalbenia.weexapplication.utils.CommenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：打卡
 */
public class PunchActivity extends BaseActivity implements View.OnClickListener{

    public AMapLocationClient mLocationClient = null;    //定位客户端
    /**
     * Only fixes with error code 0 update currentPosition; failed fixes are logged and the last
     * good position is kept.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    currentPosition = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                }else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    public AMapLocationClientOption mLocationOption = null; // 定位属性

    private GeoFenceClient mGeoFenceClient;     //地理围栏客户端
    /**
     * Request code shared by checkPermission and both permission callbacks, so results for other
     * requests are ignored here.
     */
    private static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 1001;

    /**
     * Used both for the fence's pending intent and in the receiver's filter, which is how fence
     * events reach mGeoFenceReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "geofence.broadcast";

    private ImageView btBack;
    private ImageView btPosition;
    private ImageView btPunch;
    private String activityLng,activityLat;

    //地图显示
    private MapView mMapView;
    //地图对象
    private AMap aMap;
    //当前位置
    private LatLng currentPosition;
    //活动ID
    private String activityId;
    //用户ID
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        btBack = findViewById(R.id.btn_back);
        btPosition = findViewById(R.id.bt_position);
        btPunch = findViewById(R.id.bt_punch);
        btBack.setOnClickListener(this);
        btPosition.setOnClickListener(this);
        btPunch.setOnClickListener(this);
        // The extras are read as strings; activityId and userId go into every punch request.
        activityId = getIntent().getStringExtra("activityId");
        userId = getIntent().getStringExtra("userId");
        activityLng = getIntent().getStringExtra("lng");
        activityLat = getIntent().getStringExtra("lat");
        mMapView = findViewById(R.id.view_map);
        // The map view must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setTrafficEnabled(true);// 显示实时交通状况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // 设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        // 隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        // 设置地图位置
        LatLng target = new LatLng(31.262720, 120.731619);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target,14));
        checkPermission();
        //获取打卡状态
        punch(3);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.bt_position:
                // Before the first successful fix, currentPosition is null and the button does
                // nothing.
                if(null != currentPosition){
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition,14));
                }
                break;
            case R.id.bt_punch:
                punch(2);
                break;
        }
    }

    /**
     * 权限回调
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only the location request code shows the hint; other denials are left to the base class.
        if (requestCode == WRITE_COARSE_LOCATION_REQUEST_CODE){
            Toast.makeText(this, "请前往权限设置打开定位权限", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == WRITE_COARSE_LOCATION_REQUEST_CODE ) {
            // Granting runs the same setup that checkPermission runs when the permission is
            // already held.
            initMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //可以调用removeGeoFence方法是移除创建的所有围栏
        if (mGeoFenceClient != null) {
            mGeoFenceClient.removeGeoFence();
            unregisterReceiver(mGeoFenceReceiver);
        }
        // Location updates end with the screen.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // 销毁地图
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 重新绘制加载地图
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 暂停地图的绘制
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * Starts location with the sign-in purpose, hides the accuracy circle by making its stroke and
     * fill fully transparent, then builds the fence.
     */
    public void initMap() {
        // 地图初始化
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setInterval(1000);

        AMapLocationClientOption option = new AMapLocationClientOption();
        /**
         * 设置签到场景，高精度单次默认先开启GPS定位，再同时使用网络定位
         * 低功耗单次默认开启网络定位
         */
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        //设置定位蓝点的Style
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //去除精度圈
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));
        myLocationStyle.myLocationType(6);
        //将该分组Style设置给地图
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // The fence centre is parsed from fixed strings; it is the same point the camera was first
        // moved to.
        setGeofence(new LatLng(Double.valueOf("31.262720"),Double.valueOf("120.731619")));
    }
    // 创建围栏
    private void setGeofence(LatLng centerPoint) {
        //初始化地理围栏
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());
        //设置希望侦测的围栏触发行为，默认只侦测用户进入围栏的行为
        //AMapGeoFenceClient.GEOFENCE_IN 进入围栏事件
        //AMapGeoFenceClient.GEOFENCE_OUT 离开围栏事件
        //AMapGeoFenceClient.GEOFENCE_STAYED 停留在围栏内事件
        //可以选择一个或多种事件。
        mGeoFenceClient.setActivateAction(
                GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        //设置地理围栏的中心点坐标和半径，创建一个围栏
        DPoint centerD = new DPoint();
        centerD.setLatitude(centerPoint.latitude);
        centerD.setLongitude(centerPoint.longitude);
        //因为创建围栏请求时需要地理围栏的中心点DPoint、半径、自定义围栏标识，
        //所以我们这里需要先给地理围栏的中心点、半径和自定义标识赋值
        mGeoFenceClient.addGeoFence(centerD,500f,"自有业务Id");

        // The centre marker is drawn right away, while the circle waits until the fence is
        // created.
        setCircleCenter(centerPoint);

        //创建一个地理围栏创建结束的监听对象
        GeoFenceListener fenceListener = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId){
                // On any other error code, both the circle and the pending intent are skipped.
                if(errorCode == GeoFence.ADDGEOFENCE_SUCCESS){//判断围栏是否创建成功
                    // 显示围栏区域
                    addCircle(centerPoint, 500);
                    //geoFenceList是已经添加的围栏列表，可据此查看创建的围栏
                    //获取地理围栏的触发行为，参数为理围栏的ActionListener回调PendingIntent
                    mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
                }
            }
        };
        //调用mGeoFenceClient的setGeoFenceListener()方法传入我们创建好的创建地理围栏监听GeoFencListen
        mGeoFenceClient.setGeoFenceListener(fenceListener);
        //定义接收广播的action字符串
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter also matches connectivity changes, which the receiver ignores because it
        // checks the action.
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        //调用Context的registerReceiver()方法，动态注册广播接收器mGeoFenceReceiver，
        // 当有符合action的广播时，mGeoFenceReceiver会被自动触发
        this.registerReceiver(mGeoFenceReceiver, filter);

    }

    //接收触发围栏后的广播,当添加围栏成功之后，会立即对所有围栏状态进行一次侦测，如果当前状态与用户设置的触发行为相符将会立即触发一次围栏内触发广播；如果在围栏外，则需要离开围栏之后才会产生围栏外广播
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //GEOFENCE_BROADCAST_ACTION=geofence.broadcast
            if(intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)){
                //获取Bundle
                Bundle bundle = intent.getExtras();
                //获取围栏行为：
                int status = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);
                //获取自定义的围栏标识：
                bundle.getString("fenceId");
                // Entering the fence enables the punch button and leaving it disables it; any other
                // event leaves it unchanged.
                if (status == GeoFence.STATUS_IN ){
                    btPunch.setClickable(true);
                } else if (status == GeoFence.STATUS_OUT){
                    btPunch.setClickable(false);
                }
            }
        }
    };
    private void setCircleCenter(LatLng centerPoint) {
        // Marks the fence centre on the map with a flat icon_location marker.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(centerPoint);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_location)));
        markerOption.setFlat(true);
        aMap.addMarker(markerOption);
    }
    /**
     * 显示地理围栏的圆形区域
     * */
    public void addCircle(LatLng centerPoint, int radius) {
        // Draws the fence area with its radius in metres; the alphas 100 and 60 out of 255 make
        // the edge and fill translucent.
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(centerPoint);

        circleOptions.radius(radius);

        circleOptions.strokeWidth(3);
        circleOptions.strokeColor(Color.argb(100, 148, 113, 83));
        circleOptions.fillColor(Color.argb(60, 232, 210, 185));

        aMap.addCircle(circleOptions);
    }
    private void checkPermission(){
        // Only coarse location is checked: if it is held, initMap runs at once, otherwise it waits
        // for onPermissionsGranted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限，向用户请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    WRITE_COARSE_LOCATION_REQUEST_CODE);
        } else {
            initMap();
        }
    }

    /** 打卡
     * @param type
     */
    private void punch(int type) {
        // type is sent as status, 3 when the screen opens and 2 when the punch button is tapped.
        Map<String,Object> map = new HashMap<>();
        map.put("activityId",activityId);
        map.put("volunteerId",userId);
        map.put("status",type);
        OkGoHttpManager.getInstance().doPostJson(this, Configs.url_base_interface +
                        Configs.url_interface_punch,JSON.toJSONString(map),
                false,new ResponseSimpleListener() {
            @Override
            public void onSuccess(String result) {
                // Empty results are skipped and the icon stays as it is.
                if(!CommenUtil.isStrNull(result)){
                    try {
                        NetResultBean resultBean = JSON.parseObject(result, NetResultBean.class);
                        // Codes 200 and 302 both show the punched icon, 301 shows the punch icon,
                        // and any other code leaves the icon unchanged.
                        if(resultBean.getCode().equals("200")){
                            //打卡成功 已签到
                            btPunch.setImageResource(R.mipmap.icon_has_punched);
                        }else if(resultBean.getCode().equals("302")){
                            //已签到  已打卡
                            btPunch.setImageResource(R.mipmap.icon_has_punched);
                        }else if(resultBean.getCode().equals("301")){
                            //已签到 未打卡  显示打卡按钮
                            btPunch.setImageResource(R.mipmap.icon_punch);
                        }
                    }catch (Exception e){
                        // Parse errors and exceptions in these checks are only logged, and the
                        // icon stays unchanged.
                        Log.e("PunchActivity",e.toString());
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed request is only logged; the user sees no message.
                Log.e("PunchActivity",errMsg);
            }
        });
    }
}
