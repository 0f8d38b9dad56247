/*
 * Gson-mapped menu entry with an id, int badge and image values, a title and a type; the fields
 * are protected, so subclasses can reach them, and only id has no getter or setter.
 */
package com.norrevik.fabi.model.menu;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MenuItem2 implements Serializable {
  
  @SerializedName("badge")
  protected int badge;
  
  @SerializedName("id")
  protected String id;
  
  @SerializedName("image")
  protected int image;
  
  @SerializedName("title")
  protected String title;
  
  @SerializedName("type")
  protected String type;
  
  /**
   * Leaves every field at its Java default: 0 for badge and image, null for the strings.
   */
  public MenuItem2() {}
  
  public final int getBadge() {
    return this.badge;
  }
  
  public final int getImage() {
    return this.image;
  }
  
  public final String getTitle() {
    return this.title;
  }
  
  public final String getType() {
    return this.type;
  }
  
  public final void setBadge(int badge) {
    this.badge = badge;
  }
  
  public final void setImage(int image) {
    this.image = image;
  }
  
  public final void setTitle(String title) {
    this.title = title;
  }
  
  public final void setType(String type) {
    this.type = type;
  }
  
  /**
   * badge is not a parameter, so it stays 0 until setBadge is called.
   */
  public MenuItem2(String id, int image, String title, String type) {
    this.id = id;
    this.image = image;
    this.title = title;
    this.type = type;
  }
  
  /**
   * Leaves id null and badge 0; with no setter for id, such an item keeps a null id unless Gson or
   * a subclass sets it.
   */
  public MenuItem2(int image, String title, String type) {
    this.image = image;
    this.title = title;
    this.type = type;
  }
}
