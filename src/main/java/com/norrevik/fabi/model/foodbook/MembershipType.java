/*
 * Describes one membership type filled by Gson. It also loads the cached list stored as JSON in
 * the app preferences under "MEMBER_SHIP_TYPE", keeping only entries whose active flag is exactly
 * 1. The getters turn a null or empty id or name into "".
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

public class MembershipType implements Serializable
{
  @SerializedName( "type_id" )
  private String typeId;
  @SerializedName( "type_name" )
  private String typeName;
  @SerializedName( "id" )
  private String id;
  @SerializedName( "active" )
  private int active;

  /** Reads the cached membership types and keeps only the active ones. */
  public static ArrayList loadMembershipTypes() {
    ArrayList models = new ArrayList();

    try {
      String name = App.getInstance().getPrefs().getString("MEMBER_SHIP_TYPE", "");
      if (!TextUtils.isEmpty(name)) {
        // The TypeToken captures the generic element type, so Gson builds MembershipType objects
        // instead of plain maps.
        Type array = new TypeToken<ArrayList<MembershipType>>() {}.getType();
        ArrayList parsed = new ArrayList();
        parsed = (ArrayList)(new Gson()).fromJson(name, array);
        Iterator iterator = parsed.iterator();

        while(true) {
          MembershipType model;
          // Skips every entry whose active is not 1. Once parsing succeeds, running out of entries
          // is the only normal way this loop returns.
          do {
            if (!iterator.hasNext()) {
              return models;
            }

            model = (MembershipType)iterator.next();
          } while(model.active != 1);

          models.add(model);
        }
      } else {
        return models;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return models;
    }
  }

  public final int getActive() {
    return this.active;
  }

  public final String getTypeId() {
    String result;
    if (TextUtils.isEmpty(this.typeId)) {
      result ="";
    } else {
      result = this.typeId;
    }
    return result;
  }

  public final String getTypeName() {
    String result;
    if (TextUtils.isEmpty(this.typeName)) {
      result ="";
    } else {
      result = this.typeName;
    }
    return result;
  }
}
