/*
 * Lets the user pick a location on a map and returns it as a LocationInfo under "KEY_DATA".
 * onCreate adds the map fragment asynchronously and, when Play services is available, builds a
 * location client that onStart connects and onStop disconnects. Because onMapReady and onConnected
 * can arrive in either order, the store's default marker is placed only if the map is already set
 * when the connection arrives. selectedLocation is shared state. It is replaced by the store
 * default, by an autocomplete result in onActivityResult, or by placeMarkerAt, and
 * finishWithResult reads it.
 */
package com.norrevik.fabi.activities.posmini;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import callback.FragmentHost;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.model.store.StoreInfo;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

public class MapPosMiniActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final int NO_OP_CODE = 0;
    /**
     * Request code handed to the Play services error dialog. onActivityResult ignores it, because
     * it only reacts to autocompleteRequestCode.
     */
    private static int defaultRequestCode = 200;
    /**
     * Request code for the Places autocomplete screen, matched again in onActivityResult.
     */
    private int autocompleteRequestCode = 1;

    /**
     * Null until onMapReady. moveCamera, placeMarkerAt and onActivityResult dereference it without
     * a check, so they rely on the map having arrived first.
     */
    private GoogleMap googleMap;
    /**
     * Built only when Play services reports success. It stays null otherwise, and onStart and
     * onStop check for that.
     */
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    protected TextView addressText;
    protected ImageView myLocationButton;
    protected TextView confirmButton;
    protected ImageView backButton;
    private List<Place.Field> placeFields;
    /**
     * The pick that finishWithResult returns. It is seeded from the caller's "KEY_DATA" extra and
     * later replaced by the store point, an autocomplete place or a map tap via placeMarkerAt.
     */
    private LocationInfo selectedLocation;
    /**
     * Supplies the default latitude and longitude used in onConnected and onMapReady.
     */
    private StoreInfo appStore;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressText = findViewById(R.id.edit);
        myLocationButton = findViewById(R.id.myLocation);
        confirmButton = findViewById(R.id.btn_xacNhan);
        backButton = findViewById(R.id.back);

        appStore = App.getInstance().getPosData();

        // The fragment is committed first and then asked for the map, which arrives later in
        // onMapReady.
        MapFragment googleMapFragment = new MapFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.map, googleMapFragment);
        transaction.commit();
        googleMapFragment.getMapAsync(this);
        // Tapping the address text opens Places autocomplete (mode 0).
        addressText.setOnClickListener(new MapClickListener(this, 0));

        int resultCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // Any result other than SUCCESS shows an error dialog, where Play services has one, and
        // leaves googleApiClient and locationRequest null. onStart and onStop then skip connecting.
        int errorCode = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(this, 12451000);
        if (errorCode != ConnectionResult.SUCCESS) {
            int requestCode = defaultRequestCode;
            // Error code 1 is reported as 18 when GooglePlayServicesUtilLight says an update is in progress.
            // Code 18 passes through unchanged.
            if (true == (errorCode == 18 ? true : errorCode == 1 ? GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(this, errorCode) : false)) {
                errorCode = 18;
            }
            // getErrorDialog can return null for errors that have no dialog, hence the check
            // below.
            android.app.Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, requestCode, null);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            synchronized (this) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(this);
                builder.addApi(LocationServices.API);
                this.googleApiClient = builder.build();
            }
            // Updates are requested every 1000 ms, that is once a second.
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1000L);
            int numPriority = 100;
            LocationRequest locationRequest = this.locationRequest;
            // setPriority checks the priority value before it stores it in the request.
            locationRequest.setPriority(numPriority);
        }

        //khởi tạo
        placeFields = Arrays.asList(
                Place.Field.LAT_LNG,
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS
        );

        // This is null when the caller sent no "KEY_DATA". If the user confirms before onConnected
        // or a pick replaces it, that null is what gets returned.
        selectedLocation = (LocationInfo) getIntent().getSerializableExtra("KEY_DATA");

        // Back uses mode 1 and confirm uses mode 2, which leads to finishWithResult.
        backButton.setOnClickListener(new MapClickListener(this, 1));
        confirmButton.setOnClickListener(new MapClickListener(this, 2));

        // A missing "TYPE" reads as 0 and skips the dialog. Any other value shows
        // LocationErrorDialog on top of the map.
        int type = getIntent().getIntExtra("TYPE", 0);
        if (type == 0) {
            return;
        }

        //check toạ độ
        LocationErrorDialog locationErrorDialog = new LocationErrorDialog(this, this);
        locationErrorDialog.setupButtons();
        locationErrorDialog.show();
    }

    /**
     * Does nothing without fine or coarse location permission. On the first connection with the map
     * ready, it marks the store, fills the address and makes the store the selection. It then
     * starts location updates with this activity as listener.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            //set toạ độ mặc định của cửa hàng
            if (googleMap != null && !flag) {
                flag = true;
                double lat = appStore.getLatitude();
                double lng = appStore.getLongitude();
                // The geocoder lookup runs synchronously on this thread and yields an empty string
                // on failure, so the address text can come out blank.
                String address = getAddressFromLatLng(lat, lng);
                addressText.setText(address);
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                googleMap.addMarker(options);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                selectedLocation = new LocationInfo(latLng, address);
                // This installs a mode-0 listener, replacing the mode-1 one from onMapReady. Both
                // move the camera to the same store coordinates.
                myLocationButton.setOnClickListener(new MapLocationClickListener(this, lat, lng, 0));
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The updates land in onLocationChanged, which only records them in lastLocation.
                // Each reconnection from onStart requests them again.
                LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this);
            }
        }

    }

    /**
     * Returns RESULT_OK with the current selection under "KEY_DATA", the same key that
     * OrderPosMiniActivity reads for request code 1001.
     */
    public static void finishWithResult(MapPosMiniActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("KEY_DATA", activity.selectedLocation);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Opens autocomplete as an overlay, limited to addresses and to the four fields in
     * placeFields. The chosen place comes back in onActivityResult.
     */
    public static void startAutocomplete(MapPosMiniActivity activity) {
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, activity.placeFields)
                .setTypeFilter(TypeFilter.ADDRESS)
                .build(activity);
        activity.startActivityForResult(intent, activity.autocompleteRequestCode);
    }

    /**
     * The my-location layer, the map-click listener and the button binding are set only with fine
     * or coarse permission. Without either, the map just displays.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // Map taps go to a FragmentHost built with this activity and 10.
            googleMap.setOnMapClickListener(new FragmentHost(this, 10));

            //set toạ độ mặc định của cửa hàng
            if (this.googleMap != null) {
                double lat = appStore.getLatitude();
                double lng = appStore.getLongitude();
                myLocationButton.setOnClickListener(new MapLocationClickListener(this, lat, lng, 1));
            }

        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.lastLocation = location;
    }

    /**
     * No handling: a suspended or failed connection simply leaves out the store setup and the
     * updates from onConnected.
     */
    @Override
    public final void onConnectionSuspended(int value) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Connecting here and disconnecting in onStop ties location updates to the visible period.
     * Each restart fires onConnected again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        GoogleApiClient googleApiClient = this.googleApiClient;
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        GoogleApiClient googleApiClient = this.googleApiClient;
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * On success the place replaces the address text and selection, then the map is cleared so
     * that only its marker remains. Cancelled results change nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == autocompleteRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                addressText.setText(place.getAddress());
                selectedLocation = new LocationInfo(place.getLatLng(), place.getAddress());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                googleMap.clear();
                MarkerOptions options = new MarkerOptions();
                LatLng latLng = place.getLatLng();
                // A place without coordinates throws here, after the address text and selection
                // have already been updated.
                if (latLng == null) {
                    throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                }
                options.position(latLng);
                googleMap.addMarker(options);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                String statusMessage = status.getStatusMessage();
                Toast.makeText(this, statusMessage != null ? statusMessage : status.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the first address line of the top geocoder match. A null result keeps the empty
     * default, and an empty list makes get(0) throw, which the catch also turns into an empty
     * string.
     */
    public final String getAddressFromLatLng(double lat, double lng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String address = "";

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" - ");
                }

                String zipcode = addresses.get(0).getPostalCode();
                address = addresses.get(0).getAddressLine(0);
                String statename = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String knownname = addresses.get(0).getFeatureName();
                String cpnknwn = addresses.get(0).getFeatureName();
                String city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Keeps at most one marker by clearing the map first, then geocodes the point and makes it the
     * selection. It assumes googleMap is already set.
     */
    public static void placeMarkerAt(MapPosMiniActivity mapPosMiniActivity, LatLng latLng) {
        mapPosMiniActivity.googleMap.clear();
        LatLng currentLatLng = new LatLng(latLng.latitude, latLng.longitude);
        MarkerOptions options = new MarkerOptions();
        options.position(currentLatLng);
        mapPosMiniActivity.googleMap.addMarker(options);
        String address = mapPosMiniActivity.getAddressFromLatLng(latLng.latitude, latLng.longitude);
        mapPosMiniActivity.addressText.setText(address);
        mapPosMiniActivity.selectedLocation = new LocationInfo(latLng, address);
    }

    /**
     * The parameters are boxed, so the primitive doubles from MapLocationClickListener are
     * autoboxed and a null argument would fail when unboxed for LatLng.
     */
    public final void moveCamera(Double iLat, Double iLng) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(iLat, iLng)));
    }


    /**
     * Set once onConnected has placed the store marker, so later reconnections leave the user's
     * current pick alone.
     */
    boolean flag = false;
}
