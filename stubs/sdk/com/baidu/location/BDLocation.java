// Stand-in for the Baidu location SDK's fix: one fix taken from Android's own LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private Location mLocation;
    private String mAddress;

    BDLocation(Location location, String address) {
        mLocation = location;
        mAddress = address;
    }

    public String getAddrStr() {
        return mAddress;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    public float getRadius() {
        return mLocation.getAccuracy();
    }

    public float getDirection() {
        return mLocation.getBearing();
    }
}
