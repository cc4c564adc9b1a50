/*
 * Serializable location snapshot with a Gson factory. Its toString covers only latitude, lontitude
 * and address, so radius and direction are left out.
 */
package com.fenlefen.theballer.entities;

import com.google.gson.Gson;

import java.io.Serializable;

public class LocationEntity implements Serializable {
    public double latitude;
    public double lontitude;
    public String address;
    public float radius;
    public float direction;

    @Override
    public String toString() {
        return "LocationEntity{" +
                "latitude=" + latitude +
                ", lontitude=" + lontitude +
                ", address='" + address + '\'' +
                '}';
    }


    /**
     * Builds a new Gson on each call; fields missing from the JSON keep their defaults of 0 or
     * null.
     */
    public static LocationEntity fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, LocationEntity.class);
    }
}
