package com.norrevik.fabi.model.other;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Has no SerializedName fields. radius is never assigned in this class, so it stays 0 and appears only in
 * toString().
 */
public class LocationInfo implements Serializable {
  private float radius = 0.0F;
  
  private String address;
  
  private double latitude;
  
  private double longitude;
  
  public final String getAddress() {
    return this.address;
  }
  
  public final double getLatitude() {
    return this.latitude;
  }
  
  public final double getLongitude() {
    return this.longitude;
  }
  
  @Override
  public final String toString() {
    return "DmLocation{latitude=" + this.latitude + ", longitude=" + this.longitude + ", address='" + this.address + '\'' + ", radius=" + this.radius + '}';
  }
  
  /**
   * latLng is dereferenced directly, so it must not be null.
   */
  public LocationInfo(LatLng latLng, String address) {
    this.latitude = latLng.latitude;
    this.longitude = latLng.longitude;
    this.address = address;
  }
  
  public LocationInfo() {}
}
