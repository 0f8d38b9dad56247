/*
 * Gson-mapped city record with audit fields for creation, update and deletion, a city id and name,
 * an image path, a description and an active flag. Only the id, the city id and name, the
 * description and active have getters; the audit fields and the image path are filled only through
 * the full constructor or by deserialization.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CityEntity implements Serializable {
  
  @SerializedName("id")
  private String id;
  
  @SerializedName("created_at")
  private String createdAt;
  
  @SerializedName("created_by")
  private String createdBy;
  
  @SerializedName("updated_at")
  private String updatedAt;
  
  @SerializedName("updated_by")
  private String updatedBy;
  
  /**
   * Held as a String, while active is an int.
   */
  @SerializedName("deleted")
  private String deleted;
  
  @SerializedName("deleted_at")
  private String deletedAt;
  
  @SerializedName("deleted_by")
  private String deletedBy;
  
  @SerializedName("city_id")
  private String cityId;
  
  @SerializedName("city_name")
  private String cityName;
  
  @SerializedName("image_path")
  private String imagePath;
  
  @SerializedName("description")
  private String description;
  
  /**
   * Because a no-arg constructor exists, a record whose JSON lacks active reads as 0.
   */
  @SerializedName("active")
  private int active;
  
  /**
   * Leaves every String null and active at 0.
   */
  public CityEntity() {}
  
  public final int getActive() {
    return this.active;
  }
  
  public final String getCityId() {
    return this.cityId;
  }
  
  public final String getCityName() {
    return this.cityName;
  }
  
  public final String getDescription() {
    return this.description;
  }
  
  public final String getId() {
    return this.id;
  }
  
  /**
   * Parameters follow the field order, so thirteen positional arguments must line up exactly;
   * swapping two String arguments compiles without error.
   */
  public CityEntity(String id, String createdAt, String createdBy, String updatedAt, String updatedBy, String deleted, String deletedAt, String deletedBy, String cityId, String cityName, String imagePath, String description, int active) {
    this.id = id;
    this.createdAt = createdAt;
    this.createdBy = createdBy;
    this.updatedAt = updatedAt;
    this.updatedBy = updatedBy;
    this.deleted = deleted;
    this.deletedAt = deletedAt;
    this.deletedBy = deletedBy;
    this.cityId = cityId;
    this.cityName = cityName;
    this.imagePath = imagePath;
    this.description = description;
    this.active = active;
  }
}
