/*
 * Tests the Weex "map" component GDMap inside MainActivity's third bottom tab, whose
 * WeexPageFragment supplies the WXSDKInstance. An event listener on that instance records each
 * event as its type followed by the params map's text, such as "poiDetail{id=p2}". The tests feed
 * POI JSON through showTraffic and addAnnotations and check the markers, info windows and
 * navigation intents. They also cover the permission path with request code 1001 and how
 * MainActivity's lifecycle reaches the MapView. App.instance.gdMap is expected to be null once the
 * map is destroyed, with or without permission.
 */
package com.jalbenia.weexapplication.components;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.MainActivity;
import com.jalbenia.weexapplication.NavigationHelper;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.beans.MapPoiBean;
import com.jalbenia.weexapplication.dialogs.NavitagionSelectDialog;
import com.jalbenia.weexapplication.fragment.WeexPageFragment;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDMapTest {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Two POIs with string coordinates: the first has an empty picture and the second a picture
     * URL, and the second one's position and name feed the navigation assertions.
     */
    private static final String POIS = "[{\"id\":\"p1\",\"name\":\"图书馆\",\"picture\":\"\",\"location\":{\"latitude\":\"30.25\",\"longitude\":\"119.72\"}},"
            + "{\"id\":\"p2\",\"name\":\"体育馆\",\"picture\":\"http://localhost/p.png\",\"location\":{\"latitude\":\"30.26\",\"longitude\":\"119.73\"}}]";

    private ActivityController<MainActivity> controller;
    private final List<String> events = new ArrayList<>();

    /**
     * Tab 2 is selected and the main looper idled before the fragment registered as "场馆" is looked
     * up for its Weex instance; the controller is kept for tearDown and the lifecycle test.
     */
    private GDMap createMap() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.main_tab_bottom)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        WXSDKInstance tab = ((WeexPageFragment) NavigationHelper.getFragment("场馆")).mWXSDKInstance;
        tab.setEventListener((ref, type, params) -> events.add(type + params));
        return (GDMap) WXSDKEngine.createComponent("map", tab, null);
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so the controller is torn down only when it
        // is not destroyed yet.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private static AMap aMap(GDMap map) {
        return map.getHostView().getMap();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void poisBecomeMarkersCarryingTheirBeansAndTheMapReportsLoaded() {
        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        GDMap map = createMap();
        // Each POI becomes one marker in list order, holding its MapPoiBean as the marker object;
        // mapLoaded is checked only after the looper is idled.
        map.showTraffic(POIS);
        List<Marker> markers = aMap(map).getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(30.26, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals("体育馆", ((MapPoiBean) markers.get(1).getObject()).getName());
        shadowOf(getMainLooper()).idle();
        assertTrue(events.contains("mapLoaded{}"));
    }

    @Test
    public void withoutPermissionItAsksAndMainActivityShowsTheKeptPoisOnGrant() {
        GDMap map = createMap();
        assertEquals(1001, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        // Without permission both calls leave the MapView in its "new" state; the data is kept and
        // drawn once MainActivity passes the grant result on.
        map.showTraffic(POIS);
        map.addAnnotations(POIS);
        assertEquals("new", map.getHostView().getState());

        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        controller.get().onRequestPermissionsResult(1001, PERMISSIONS, new int[]{0, 0, 0});
        // Both calls got the same two POIs, yet only two markers show, so the kept list is
        // replaced rather than appended.
        assertEquals(2, aMap(map).getMapScreenMarkers().size());
        assertTrue(aMap(map).isMyLocationEnabled());
    }

    @Test
    public void withoutPermissionDestroyingLeavesNoMap() {
        createMap().mapDestroy();
        assertNull(App.instance.gdMap);
    }

    @Test
    public void infoWindowShowsNameAndDistanceAndATapOnAShownMarkerHidesIt() {
        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        GDMap map = createMap();
        map.showTraffic(POIS);
        // The first POI lies 0.01 degrees of latitude north of this location; 0.01 × about 111.2
        // km per degree gives the "1.11km" shown.
        aMap(map).setMyLocation(at(30.24, 119.72));
        Marker marker = aMap(map).getMapScreenMarkers().get(0);

        aMap(map).clickMarker(marker);
        assertTrue(marker.isInfoWindowShown());
        View window = marker.getInfoWindow();
        assertEquals("图书馆", ((TextView) window.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("距离1.11km", ((TextView) window.findViewById(R.id.tv_distace)).getText().toString());

        // A second click on the marker whose window is shown hides that window.
        aMap(map).clickMarker(marker);
        assertFalse(marker.isInfoWindowShown());
    }

    @Test
    public void navigationOpensTheChosenAppOrSaysItIsMissingAndDetailFiresTheId() {
        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        GDMap map = createMap();
        map.showTraffic(POIS);
        Marker marker = aMap(map).getMapScreenMarkers().get(1);
        aMap(map).clickMarker(marker);

        marker.getInfoWindow().findViewById(R.id.tv_detail).performClick();
        assertEquals("poiDetail{id=p2}", events.get(events.size() - 1));

        // No map app is installed yet, so choosing Gaode only shows the prompt_navigation_gaode
        // toast and starts nothing.
        marker.getInfoWindow().findViewById(R.id.rl_navigation).performClick();
        NavitagionSelectDialog dialog = (NavitagionSelectDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_gaode).performClick();
        assertEquals(App.instance.getString(R.string.prompt_navigation_gaode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(App.instance).getNextStartedActivity());

        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.google.android.apps.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(App.instance.getPackageManager()).installPackage(info);
        }
        // Both URIs carry the second POI's latitude 30.26, longitude 119.73 and its
        // percent-encoded name, and Google's adds mode=d.
        dialog.findViewById(R.id.tv_baidu).performClick();
        Intent baidu = shadowOf(App.instance).getNextStartedActivity();
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("baidumap://map/direction?destination=latlng:30.26"));
        assertTrue(baidu.getDataString().contains(",119.73") && baidu.getDataString().contains("|name:%E4%BD%93%E8%82%B2%E9%A6%86"));
        dialog.findViewById(R.id.tv_google).performClick();
        Intent google = shadowOf(App.instance).getNextStartedActivity();
        assertEquals("google.navigation:q=30.26,119.73,%E4%BD%93%E8%82%B2%E9%A6%86&mode=d", google.getDataString());
    }

    @Test
    public void annotationsReplaceMarkersAndDestroyClearsTheMap() {
        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        GDMap map = createMap();
        map.showTraffic(POIS);
        // addAnnotations drops the markers made by showTraffic, so the one-POI list leaves a
        // single marker, p3.
        map.addAnnotations("[{\"id\":\"p3\",\"name\":\"剧院\",\"location\":{\"latitude\":\"30.1\",\"longitude\":\"119.1\"}}]");
        assertEquals(1, aMap(map).getMapScreenMarkers().size());
        assertEquals("p3", ((MapPoiBean) aMap(map).getMapScreenMarkers().get(0).getObject()).getId());

        // mapDestroy clears the markers and destroys the MapView.
        map.mapDestroy();
        assertTrue(aMap(map).getMapScreenMarkers().isEmpty());
        assertEquals("destroyed", map.getHostView().getState());
    }

    @Test
    public void mainActivityLifecycleReachesTheMapView() {
        shadowOf(App.instance).grantPermissions(PERMISSIONS);
        GDMap map = createMap();
        MapView view = map.getHostView();
        controller.pause();
        assertEquals("paused", view.getState());
        controller.resume();
        assertEquals("resumed", view.getState());
        Bundle state = new Bundle();
        // Saving instance state is passed on to the map, which leaves a "map_zoom" entry in the
        // bundle.
        controller.saveInstanceState(state);
        assertTrue(state.containsKey("map_zoom"));
        controller.pause().stop().destroy();
        assertEquals("destroyed", view.getState());
        assertNull(App.instance.gdMap);
    }
}
