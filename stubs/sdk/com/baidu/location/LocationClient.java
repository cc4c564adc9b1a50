// Stand-in for the Baidu location SDK's client: start() hands Android's last known location
// (LocationManager, address from Geocoder where it answers) to the listeners; no fix, no call.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private Context mContext;
    private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Unlike the Baidu SDK, which locates through its own service and calls listeners later, this
     * start() answers at once on the calling thread with Android's newest last known fix, and
     * calls no listener when there is none.
     */
    public void start() {
        mStarted = true;
        Location best = lastKnownLocation();
        if (best == null) {
            return;
        }
        BDLocation location = new BDLocation(best, address(best));
        for (BDLocationListener listener : mListeners) {
            if (!mStarted) {
                return;
            }
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        mStarted = false;
    }

    // 各定位源中最新的一次定位；没有权限时当作没有定位
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private String address(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
