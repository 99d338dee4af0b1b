/*
 * Builds a rights section from its JSON. An optional "channel" object becomes a title/logo
 * Channel, each element of the "items" array becomes a RightItem, and "passValue" and "strength"
 * are read as plain strings. The channel and rights initializers run after the super constructor
 * returns but before passValue and strength are assigned in the constructor body.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

public class RightsNode extends DetailNode {
  public static class Channel {
    public String title;
    public String logo;

    public Channel(JSONObject data) {

      this.title = DetailModelUtils.nullToEmpty(data.getString("title"));
      this.logo = DetailModelUtils.nullToEmpty(data.getString("logo"));
    }
  }

  public static class RightItem {
    public String id;
    public String title;
    public String desc;
    public int type;

    public RightItem(JSONObject data) {
      this.id = DetailModelUtils.nullToEmpty(data.getString("serviceId"));
      this.title = DetailModelUtils.nullToEmpty(data.getString("title"));
      this.desc = DetailModelUtils.nullToEmpty(data.getString("desc"));
      // Under fastjson's getIntValue, a missing or null type reads as 0.
      this.type = data.getIntValue("type");
    }
  }

  public Channel channel = initChannel();

  public ArrayList<RightItem> rights = initRights();

  public String passValue;

  public String strength;

  public RightsNode(JSONObject root) {
    super(root);
    this.passValue = root.getString("passValue");
    this.strength = root.getString("strength");
  }

  private Channel initChannel() {
    JSONObject channelData = root.getJSONObject("channel");
    // A missing channel is replaced by an empty object, so a Channel is always built and its
    // constructor never receives null.
    if (channelData == null) {
      channelData = new JSONObject();
    }
    return new Channel(channelData);
  }

  private ArrayList<RightItem> initRights() {
    JSONArray itemsArray = root.getJSONArray("items");
    return DetailModelUtils.convertJSONArray(itemsArray, new EntryConverter() {
      @Override
      public Object convert(Object object) {
        return toRightItem(object);
      }

      public RightItem toRightItem(Object o) {
        // Each array element is cast to JSONObject before its fields are read into a RightItem.
        return new RightItem((JSONObject) o);
      }
    });
  }
}
