/*
 * Runs PunchActivity under Robolectric next to the TestSupport.Server rule, opening it with
 * activityId and userId extras. The tests check the map setup and a punch button whose icon
 * follows the punch status and a click. They also check the fence and marker drawn when location
 * is allowed, the geofence broadcasts that toggle the button, and the permission path with request
 * code 1001. A punch stays visible to a new activity for the same ids but not for another userId.
 */
package com.jalbenia.weexapplication.actvitys;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.jalbenia.weexapplication.App;
import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalbenia.weexapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchActivityTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Rule
    public TestSupport.Server server = new TestSupport.Server();

    /**
     * setup() takes the activity through create, start and resume, and the controller is returned
     * so tests can still drive pause, stop and destroy.
     */
    private static ActivityController<PunchActivity> open(String activityId, String userId) {
        Intent intent = new Intent(App.instance, PunchActivity.class)
                .putExtra("activityId", activityId).putExtra("userId", userId);
        return Robolectric.buildActivity(PunchActivity.class, intent).setup();
    }

    private static AMap map(PunchActivity activity) {
        return ((MapView) activity.findViewById(R.id.view_map)).getMap();
    }

    /**
     * Compares by the resource id the button's drawable was created from, which tells icon_punch
     * from icon_has_punched.
     */
    private static int punchIcon(PunchActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.bt_punch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensTheMapAsksTheStatusAndPunchesOnce() throws Exception {
        PunchActivity activity = open("7", "42").get();
        AMap map = map(activity);
        assertTrue(map.isTrafficEnabled());
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        // The camera starts at zoom 14 over 31.262720, 120.731619, the same point later used for
        // the fence center and the marker.
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        assertEquals(31.262720, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.731619, map.getCameraPosition().target.longitude, 1e-9);
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        Thread.sleep(300);
        // icon_punch means this activity and user have not punched yet; waitFor lets the status
        // arrive after setup has returned.
        waitFor(() -> punchIcon(activity) == R.mipmap.icon_punch);

        activity.findViewById(R.id.bt_punch).performClick();
        waitFor(() -> punchIcon(activity) == R.mipmap.icon_has_punched);

        // A new activity for the same ids sees the punch already recorded, while userId 43 still
        // sees icon_punch.
        PunchActivity again = open("7", "42").get();
        waitFor(() -> punchIcon(again) == R.mipmap.icon_has_punched);
        PunchActivity other = open("7", "43").get();
        waitFor(() -> punchIcon(other) == R.mipmap.icon_punch);
    }

    @Test
    public void withLocationTheFenceIsDrawnAndItsEventsSwitchThePunchButton() throws Exception {
        // Granting before open lets setup start location at once; in the later-grant test
        // mLocationClient stays null until the permission result arrives.
        shadowOf(App.instance).grantPermissions(LOCATION);
        ActivityController<PunchActivity> controller = open("7", "42");
        PunchActivity activity = controller.get();
        AMap map = map(activity);
        assertNotNull(activity.mLocationClient);
        assertEquals(6, map.getMyLocationStyle().getMyLocationType());
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(31.262720, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        waitFor(() -> map.getCircles().size() == 1);
        Circle circle = map.getCircles().get(0);
        assertEquals(500, circle.getRadius(), 0);
        assertEquals(120.731619, circle.getCenter().longitude, 1e-9);

        // Geofence event 2 makes the punch button unclickable and event 1 makes it clickable
        // again.
        activity.sendBroadcast(new Intent(PunchActivity.GEOFENCE_BROADCAST_ACTION).putExtra("event", 2));
        waitFor(() -> !activity.findViewById(R.id.bt_punch).isClickable());
        activity.sendBroadcast(new Intent(PunchActivity.GEOFENCE_BROADCAST_ACTION).putExtra("event", 1));
        waitFor(() -> activity.findViewById(R.id.bt_punch).isClickable());

        // A good fix with error code 0 is followed by one with error code 12; the position button
        // still centers on 31.3, so the failed fix did not replace the good one.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.3);
        fix.setLongitude(120.7);
        fix.setErrorCode(0);
        activity.mLocationListener.onLocationChanged(fix);
        AMapLocation bad = new AMapLocation("gps");
        bad.setErrorCode(12);
        activity.mLocationListener.onLocationChanged(bad);
        activity.findViewById(R.id.bt_position).performClick();
        assertEquals(31.3, map.getCameraPosition().target.latitude, 1e-9);

        // Destroying must reach the MapView and unregister the geofence receiver, leaving none
        // that matches the action.
        controller.pause().stop().destroy();
        assertEquals("destroyed", ((MapView) activity.findViewById(R.id.view_map)).getState());
        assertTrue(shadowOf(App.instance).getReceiversForIntent(new Intent(PunchActivity.GEOFENCE_BROADCAST_ACTION)).isEmpty());
    }

    @Test
    public void locationGrantedLaterStartsTheFenceAndDeniedShowsTheSettingsToast() {
        ActivityController<PunchActivity> controller = open("7", "42");
        PunchActivity activity = controller.get();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.mLocationClient);

        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED; a denial only
        // shows the settings toast, while a grant creates the location client and the marker.
        activity.onRequestPermissionsResult(1001, LOCATION, new int[]{-1});
        assertEquals("请前往权限设置打开定位权限", ShadowToast.getTextOfLatestToast());

        shadowOf(App.instance).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(1001, LOCATION, new int[]{0});
        assertNotNull(activity.mLocationClient);
        assertEquals(1, map(activity).getMapScreenMarkers().size());

        // The back button finishes the activity even when location is denied.
        PunchActivity never = open("8", "42").get();
        shadowOf(App.instance).denyPermissions(LOCATION);
        never.findViewById(R.id.btn_back).performClick();
        assertTrue(never.isFinishing());
        // An intent without activityId or userId extras must get through a full create-to-destroy
        // cycle without throwing.
        Robolectric.buildActivity(PunchActivity.class).setup().pause().stop().destroy();
    }
}
