package com.nordetec.www.ui.map;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapModelCross;
import com.nordetec.www.AppHost;
import com.nordetec.www.R;
import com.nordetec.www.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route map opened from the home cards, and the ride navigation opened from its bar. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private AppHost host;
    private final List<String> engine = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AppHost();
        // The rider has allowed what the home lists ask for (position, phone state, storage).
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        host.launchAndLogin("13800000001", "123456");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location");
        host.kill();
        host.close();
    }

    /** Taps 地图 on the first card of the home tab (0 抢单, 1 取货, 2 送货). */
    private void openMapFromCard(int page, int listId) {
        ((ViewPager) host.view(R.id.vp_root)).setCurrentItem(page);
        host.settle();
        RecyclerView list = host.view(listId);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_map).performClick();
        host.settle();
    }

    /** The route line drawn on the map, as "start > end", after checking both ends carry a marker. */
    private String drawnRoute() {
        Object map = ((MapView) host.view(R.id.map)).getMap();
        Map<?, PolylineOptions> lines = ReflectionHelpers.getField(map, "polylines");
        Map<?, MarkerOptions> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(1, lines.size());
        List<LatLng> points = lines.values().iterator().next().getPoints();
        LatLng start = points.get(0);
        LatLng end = points.get(points.size() - 1);
        List<LatLng> marked = new ArrayList<>();
        for (MarkerOptions marker : markers.values()) {
            marked.add(marker.getPosition());
        }
        assertTrue(marked.contains(start) && marked.contains(end));
        return start.latitude + "," + start.longitude + " > " + end.latitude + "," + end.longitude;
    }

    private String bar() {
        assertEquals(View.VISIBLE, host.view(R.id.ll_map_info).getVisibility());
        return ((TextView) host.view(R.id.tv_map_result)).getText().toString();
    }

    /** Listens to the navigation engine as the navigation screen does. */
    private void listenToEngine() {
        AMapNavi.getInstance(host.app).addAMapNaviListener(new AMapNaviListener() {
            public void onInitNaviSuccess() { }
            public void onInitNaviFailure() { engine.add("init failed"); }
            public void onCalculateRouteSuccess(int[] routeIds) { engine.add("route"); }
            public void onCalculateRouteFailure(int errorCode) { engine.add("failed " + errorCode); }
            public void onStartNavi(int naviType) { engine.add("guiding " + naviType); }
            public void showModeCross(AMapModelCross modelCross) { }
            public void hideModeCross() { }
        });
    }

    @Test
    public void eachCardOpensItsRouteWithLengthAndTime() {
        // Grab card (order 102): from the pick-up address to the receiver.
        openMapFromCard(0, R.id.rv_rush_order);
        assertEquals(MapActivity.class, host.top().getClass());
        assertEquals("30.283,120.156 > 30.256,120.17", drawnRoute());
        assertEquals("长度:4.35公里 | 预估时间:17分钟 | 分段数:2", bar());
        host.pressBack();

        // Pick-up card (order 201): from the rider (stub.location's default) to the pick-up address.
        openMapFromCard(1, R.id.rv_pick_up);
        assertEquals("30.2741,120.1551 > 30.28,120.145", drawnRoute());
        assertEquals("长度:1.63公里 | 预估时间:6分钟 | 分段数:2", bar());
        host.pressBack();

        // Delivery card (order 202): from the rider to the receiver.
        openMapFromCard(2, R.id.rv_deliver);
        assertEquals("30.2741,120.1551 > 30.275,120.12", drawnRoute());
        assertEquals("长度:3.47公里 | 预估时间:13分钟 | 分段数:2", bar());
    }

    @Test
    public void tappingTheBarNavigatesThatRoute() {
        openMapFromCard(0, R.id.rv_rush_order);
        listenToEngine();
        host.click(R.id.ll_map_info);

        assertEquals(NavigationActivity.class, host.top().getClass());
        assertEquals(new LatLng(30.283, 120.156), host.top().getIntent().getParcelableExtra("key_from"));
        assertEquals(new LatLng(30.256, 120.17), host.top().getIntent().getParcelableExtra("key_to"));
        assertEquals(Arrays.asList("route", "guiding " + AMapNavi.GPSNaviMode), engine);
    }

    @Test
    public void aRouteThatCannotBePlannedShowsItsMessage() {
        // The rider is in Beijing, over 500 km from the pick-up address in Hangzhou.
        System.setProperty("stub.location", "39.9042,116.4074");
        openMapFromCard(1, R.id.rv_pick_up);
        assertEquals("路程规划失败", AppHost.toast());
        assertEquals(View.INVISIBLE, host.view(R.id.ll_map_info).getVisibility());

        // The navigation screen, asked for the same route, reports its own failure.
        listenToEngine();
        NavigationActivity.startNaviWithPickUp((BaseActivity) host.top(), new LatLng(39.9042, 116.4074),
                new LatLng(30.28, 120.145));
        host.settle();
        assertEquals(NavigationActivity.class, host.top().getClass());
        assertEquals("路线计算失败", AppHost.toast());
        assertEquals(Arrays.asList("failed 3003"), engine);
    }
}
