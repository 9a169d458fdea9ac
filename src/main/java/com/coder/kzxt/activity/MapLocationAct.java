/*
 * Lets the user pick a location on a map and returns it to the caller as the activity result. The
 * MapView and AMap instance are shared through UILApplication and re-parented into this layout.
 * The location source starts a high-accuracy location client; its first valid fix places a
 * draggable marker, moves the camera there and stops locating. Each camera move keeps the marker
 * on the camera target, and when a move ends the target is reverse-geocoded into a formatted
 * address plus nearby POIs that fill the list. Tapping a row returns address, longitude and
 * latitude as strings and closes the screen.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.MapLocationAdapter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

public class MapLocationAct extends Activity implements AMap.OnCameraChangeListener,
        AMapLocationListener {
    /**
     * Extra keys for the result intent. Latitude and longitude are put as strings, not as doubles.
     */
    public static String POSITION = "position";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    /**
     * Result code passed to setResult when a row is picked.
     */
    public static int RESULTCODE_SIGNMANAGE = 1001;
    private ListView list;
    /**
     * Formatted address of the last reverse-geocoded point; it is returned when row 0 is tapped.
     */
    private String formatAddress;
    private ArrayList<PoiItem> pois;
    private MapLocationAdapter mapLocationAdapter;
    private LatLng locationLatLng;
    /**
     * Set once the marker has been added, so later location fixes do not add a second one.
     */
    private boolean fri;
    private LinearLayout map_ly;
    private Marker marker2;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ProgressBar progressBar;
    private LatLonPoint latLonPoint;
    private MapView mapView;//地图管理定位生命周期
    private AMap aMap;//初始化
    /**
     * Coordinates returned for row 0. The device fix sets them first, and each successful reverse
     * geocode of a camera target replaces them.
     */
    private Double geoLat;
    private Double geoLng;
    private ImageView leftImage;
    private TextView title;
    private PublicUtils pu;
    /**
     * Location source handed to AMap. activate lazily builds and starts a client; deactivate stops
     * it, destroys it and drops it. So an activate after a deactivate creates a fresh client.
     */
    LocationSource locationSource = new LocationSource() {
        @Override
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            mlocationClient = null;
        }

        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            // The null check keeps repeated activate calls from starting a second client.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(MapLocationAct.this);
                mLocationOption = new AMapLocationClientOption();
                // Fixes are delivered to onLocationChanged of this activity.
                mlocationClient.setLocationListener(MapLocationAct.this);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                mlocationClient.setLocationOption(mLocationOption);

                mlocationClient.startLocation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map_location);// 设置布局
        // The map view comes from the application rather than from this layout, and it must
        // receive onCreate with the saved state before it is used.
        mapView = UILApplication.mapView;
        mapView.onCreate(savedInstanceState);// 必须要写

        map_ly = (LinearLayout) findViewById(R.id.map_ly);

        // 共用的mapView可能仍挂在旧的父布局上，先移除再添加
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);
        // removeAllViews clears every child of the old parent, not only the map, before the map is
        // added here.
        ViewGroup viewGroup = (ViewGroup) mapView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            map_ly.addView(mapView);
        } else {
            map_ly.addView(mapView);
        }

        pu = new PublicUtils(MapLocationAct.this);

        list = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        init();
    }

    private void init() {
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);

        // aMap starts null for each new activity, so the camera listener, location source and UI
        // settings are installed on the shared map every time this screen is created.
        if (aMap == null) {
            aMap = UILApplication.aMap;
            aMap.setOnCameraChangeListener(this);
            aMap.setLocationSource(locationSource);

            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
        }

        title.setText(getResources().getString(R.string.map));

        // The geocode callback later clears and refills this same list object, so the adapter
        // always renders the current POIs.
        pois = new ArrayList<>();

        mapLocationAdapter = new MapLocationAdapter(this, pois);
        list.setAdapter(mapLocationAdapter);

        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent it = new Intent();
                // Row 0 returns the formatted address and the latest coordinates. POI rows are
                // shifted by one; for example, position 3 returns pois.get(2).
                if (position == 0) {
                    it.putExtra(POSITION, formatAddress);
                    it.putExtra(LONGITUDE, geoLng + "");
                    it.putExtra(LATITUDE, geoLat + "");
                } else {
                    PoiItem poi = pois.get(position - 1);
                    it.putExtra(POSITION, poi.getSnippet());
                    it.putExtra(LONGITUDE, poi.getLatLonPoint().getLongitude() + "");
                    it.putExtra(LATITUDE, poi.getLatLonPoint().getLatitude() + "");
                }
                setResult(RESULTCODE_SIGNMANAGE, it);
                finish();
            }
        });
    }

    /**
     * Adds one draggable default marker at the given point. It does nothing once fri is set, so
     * only the first fix places a marker.
     */
    private void addMarker(LatLng mLatlng) {

        if (fri == true) {
            return;
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(mLatlng);
        markerOption.icon(BitmapDescriptorFactory.defaultMarker());

        markerOption.draggable(true);//设置Marker可拖动
        marker2 = aMap.addMarker(markerOption);
        fri = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops locating whenever the screen leaves the foreground. Because activate recreates the
        // client lazily, a later activation starts a new one.
        locationSource.deactivate();
        StatService.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes markers and overlays from the map object, which is held by UILApplication rather
        // than by this activity.
        aMap.clear();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // While the camera moves, the marker is moved to the camera target so it stays under the
        // view's centre.
        if (arg0 != null && marker2 != null) {
            LatLng target = arg0.target;
            marker2.setPosition(target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Reverse geocoding starts only once a marker exists, that is, after the first location
        // fix.
        if (marker2 != null) {
            LatLng target = arg0.target;
            latLonPoint = new LatLonPoint(target.latitude, target.longitude);
            // A final copy lets the callback store the point this query was made for, even if
            // latLonPoint is replaced by a later camera move.
            final LatLonPoint queryPoint = latLonPoint;
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            // Asks for the address and POIs within a radius of 200 around the target, in AMap
            // coordinates.
            RegeocodeQuery regeocodequery = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(regeocodequery);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // rCode 0 is handled as success. Codes 27 and 32 show the check_network and
                    // key_wrong messages, and any other code is appended to a generic error
                    // message.
                    if (rCode == 0) {
                        if (regeocodeResult != null
                                && regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress()
                                .getFormatAddress() != null) {
                            formatAddress = regeocodeResult.getRegeocodeAddress()
                                    .getFormatAddress();
                            geoLat = queryPoint.getLatitude();
                            geoLng = queryPoint.getLongitude();

                            // POIs are replaced rather than appended, so the list reflects only
                            // the latest target.
                            pois.clear();
                            pois.addAll(regeocodeResult.getRegeocodeAddress().getPois());

                            mapLocationAdapter.setCurrentPosition(formatAddress);
                            mapLocationAdapter.notifyDataSetChanged();
                            // An adapter count above 1 makes the list visible. Otherwise the
                            // location-failure message is shown, and the list visibility is left
                            // unchanged.
                            if (mapLocationAdapter.getCount() > 1) {
                                list.setVisibility(View.VISIBLE);
                            } else {
                                PublicUtils.makeToast(MapLocationAct.this, getResources().getString(R.string.get_location_fail));
                            }

                        } else {
                            PublicUtils.makeToast(MapLocationAct.this, getResources().getString(R.string.found_no_content));
                        }

                    } else if (rCode == 27) {
                        PublicUtils.makeToast(MapLocationAct.this, getResources().getString(R.string.check_network));
                    } else if (rCode == 32) {
                        PublicUtils.makeToast(MapLocationAct.this, getResources().getString(R.string.key_wrong));
                    } else {
                        PublicUtils.makeToast(MapLocationAct.this, getResources().getString(R.string.another_wrong) + rCode);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                }
            });
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLoc) {
        // A fix is used only while the source is active and only when its error code is 0.
        if (mListener != null && aLoc != null) {
            if (aLoc != null && aLoc.getErrorCode() == 0) {
                geoLat = aLoc.getLatitude();
                geoLng = aLoc.getLongitude();

                locationLatLng = new LatLng(geoLat, geoLng);
                addMarker(locationLatLng);
                // Centres the camera on the fix with zoom 30. The camera change that follows moves
                // the marker and triggers the first reverse geocode.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 30));
                // One valid fix is enough, so the client is stopped and destroyed right after it.
                locationSource.deactivate();
            }
        }
    }
}
