/*
 * Weex component that hosts an AMap map view, shows the device location and draws markers from a
 * JSON list of points. The component registers itself on App.instance and creates the map only if
 * location, storage and phone-state permissions are already granted. Otherwise showMap must be
 * called later with a null view, which uses the host view. Each marker carries its MapPoiBean. The
 * shared info window reads the bean and the last known location, and its buttons either open a
 * navigation chooser or fire a "poiDetail" event. mapDestroy releases the map, its resources and
 * the App registration.
 */
package com.jalbenia.weexapplication.components;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.beans.MapPoiBean;
import com.jalbenia.weexapplication.dialogs.NavitagionSelectDialog;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.jalbenia.weexapplication.utils.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;

public class GDMap extends WXComponent<MapView> implements AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener, View.OnClickListener {

    /**
     * Built once by defaultCenterLocation and reused.
     */
    private AMapOptions mapOptions = null;
    private AMap aMap;

    private BitmapDescriptor bitmapDescriptor;
    private MarkerOptions markerOptions;

    /**
     * Latest device position from onMyLocationChange; null until the first fix.
     */
    private LatLng latLngMy;
    /**
     * Bean of the marker whose info window was built most recently; onClick acts on it.
     */
    private MapPoiBean mapPoiBean;
    private List<MapPoiBean> mapPoiBeans;

    private NavitagionSelectDialog navitagionSelectDialog;
    private boolean allGranted;
    /**
     * Last value given to showTraffic, kept so showMap(…, true) can redraw it.
     */
    private Object pois;

    public GDMap(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public GDMap(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected MapView initComponentHostView(Context context) {
        App.instance.gdMap = this;
        MapView view = new MapView(context, defaultCenterLocation());
        // Sets allGranted. If it is false the map stays uncreated until showMap is called.
        checkPermission();
        if (allGranted)
            showMap(view, false);

        Log.d("GDMap", "初始化结束");
        return view;
    }

    public void showMap(MapView view, boolean isRepeat) {
        if (null == view) {
            // A null view means the host view already exists. The map is created from the saved
            // bundle on App, or an empty one.
            getHostView().onCreate(null == App.instance.mapBundle ? new Bundle() : App.instance.mapBundle);
            aMap = getHostView().getMap();
        } else {
            view.onCreate(null == App.instance.mapBundle ? new Bundle() : App.instance.mapBundle);
            aMap = view.getMap();
        }
        // aMap must be assigned before showMyLocation and customInfoWindow, which both use it.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMyLocationChangeListener(this);
        Log.d("GDMap", "initComponentHostView");


        showMyLocation();
        customInfoWindow();

        // 重新显示时恢复已有的标记
        if (isRepeat && null != pois) {
            showMark(pois.toString());
        }
    }

    @WXComponentProp(name = "showTraffic")
    public void showTraffic(Object pois) {
        this.pois = pois;
        // A new list replaces the markers of the last one.
        if (null != aMap)
            aMap.clear();
        if (null != pois)
            showMark(pois.toString());
        Log.d("GDMap", String.valueOf(pois));
    }

    @Override
    public void onMapLoaded() {
        HashMap<String, Object> params = new HashMap<>();
        // Tells the script side the map is ready; the event carries no data.
        fireEvent("mapLoaded", params);

        Log.d("GDMap", "执行到：onMapLoaded");
    }

    public void showMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates arrive every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    @JSMethod(uiThread = false)
    public void showMark(String pois) {
        if (null == aMap || TextUtils.isEmpty(pois))
            return;

        // Expects a JSON array of point objects whose latitude and longitude are numeric strings;
        // a non-numeric value makes Double.parseDouble throw.
        mapPoiBeans = JSON.parseArray(pois, MapPoiBean.class);
        for (MapPoiBean mapPoiBean : mapPoiBeans) {
            LatLng latLng = new LatLng(Double.parseDouble(mapPoiBean.getLocation().getLatitude()), Double.parseDouble(mapPoiBean.getLocation().getLongitude()));
            Log.d("qtest", "地图界面");
            // The icon is decoded once, and a single MarkerOptions is reused with only its
            // position changed for each point.
            if (null == bitmapDescriptor)
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.map_marker_u));
            if (null == markerOptions)
                markerOptions = CommenUtil.getMarkerOptions(bitmapDescriptor);
            markerOptions.position(latLng);
            // Attaching the bean lets the info window and the button handlers find the point
            // behind a marker.
            aMap.addMarker(markerOptions).setObject(mapPoiBean);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        latLngMy = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @JSMethod(uiThread = false)
    public void addAnnotations(Object pois) {
        // Clears every marker before adding the new ones. Unlike showTraffic, it does not update
        // pois, so a later showMap(…, true) redraws the older list. Without a map there is
        // nothing to clear.
        if (null != aMap)
            aMap.clear();
        if (null != pois) {
            showMark(pois.toString());
        }
    }

    @JSMethod(uiThread = true)
    public void mapDestroy() {
        latLngMy = null;
        mapPoiBean = null;

        if (null != navitagionSelectDialog && navitagionSelectDialog.isShowing())
            navitagionSelectDialog.cancel();
        navitagionSelectDialog = null;

        // The descriptor is recycled and nulled together, so showMark builds a new one if markers
        // are drawn again.
        if (null != bitmapDescriptor)
            bitmapDescriptor.recycle();
        bitmapDescriptor = null;
        if (null != aMap)
            aMap.clear();

        markerOptions = null;
        if (null != mapPoiBeans)
            mapPoiBeans.clear();
        mapPoiBeans = null;

        // Destroys the map view last, after the markers and dialog it showed are released.
        getHostView().onDestroy();
        pois = null;
        // The destroyed map no longer follows MainActivity's lifecycle.
        if (App.instance.gdMap == this)
            App.instance.gdMap = null;
        Log.d("GDMap", "mapDestroy");
    }

    public void customInfoWindow() {
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // One inflated view serves every marker; its holder is kept as the view's tag.
            View infoWindow = null;

            @Override
            public View getInfoWindow(Marker marker) {
                MyHolder holder;
                if (infoWindow == null) {
                    infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.map_marker_info, null);
                    holder = new MyHolder();
                    holder.iv = infoWindow.findViewById(R.id.iv);
                    holder.tv_name = infoWindow.findViewById(R.id.tv_name);
                    holder.tv_distace = infoWindow.findViewById(R.id.tv_distace);
                    holder.rl_navigation = infoWindow.findViewById(R.id.rl_navigation);
                    holder.tv_detail = infoWindow.findViewById(R.id.tv_detail);

                    infoWindow.setTag(holder);
                } else {
                    holder = (MyHolder) infoWindow.getTag();
                }

                // Stored on the component so the buttons act on the marker whose window is open.
                mapPoiBean = (MapPoiBean) marker.getObject();
                // Clearing the image when there is no picture keeps the previous marker's image
                // out of the reused view.
                if (!TextUtils.isEmpty(mapPoiBean.getPicture()))
                    GlideApp.with(getContext()).load(mapPoiBean.getPicture()).into(holder.iv);
                else
                    GlideApp.with(getContext()).clear(holder.iv);
                holder.tv_name.setText(mapPoiBean.getName());
                // The distance is unknown until the first location callback.
                holder.tv_distace.setText(null == latLngMy ? "" : App.instance.getResources().getString(R.string.map_marker_distance, CommenUtil.distanceFormat(AMapUtils.calculateLineDistance(latLngMy, marker.getPosition()))));
                holder.rl_navigation.setOnClickListener(GDMap.this);
                holder.tv_detail.setOnClickListener(GDMap.this);
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A click on an open marker hides its window and consumes the click; returning
                // false leaves other clicks to the map's default handling.
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    return true;
                } else
                    return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_navigation:
                // The chooser is created once and only gets new parameters on later clicks.
                if (null == navitagionSelectDialog)
                    navitagionSelectDialog = new NavitagionSelectDialog(getContext());
                navitagionSelectDialog.setParms(mapPoiBean.getName(), mapPoiBean.getLocation().getLatitude(), mapPoiBean.getLocation().getLongitude());
                navitagionSelectDialog.show();
                break;
            case R.id.tv_detail:
                Map<String, Object> params = new HashMap<>();
                // Sends the id of the point behind the open window.
                params.put("id", mapPoiBean.getId());
                fireEvent("poiDetail", params);
                break;
        }
    }

    public void checkPermission() {
        // 需要检测的权限
        String[] premissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        // Reflects only the state at check time; the outcome of the request below is not read
        // here.
        allGranted = CommenUtil.checkPermissionAllGranted(premissions);
        if (!allGranted) {
            ActivityCompat.requestPermissions(MainActivity.instance, premissions, 1001);
        }
    }

    //固定显示到杭州
    private AMapOptions defaultCenterLocation() {
        if (mapOptions == null) {
            LatLng latLng = new LatLng(30.232712, 119.722281);
            mapOptions = new AMapOptions();
            // Zoom level 10, with no tilt or rotation.
            mapOptions.camera(new CameraPosition(latLng, 10, 0, 0));
        }

        return mapOptions;
    }

    /**
     * Views of the single info window, looked up once.
     */
    private class MyHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_distace;
        RelativeLayout rl_navigation;
        TextView tv_detail;
    }
}
