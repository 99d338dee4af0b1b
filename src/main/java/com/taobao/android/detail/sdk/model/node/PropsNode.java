/*
 * Flattens a four-level JSON structure of product attributes into an ordered list of name/value
 * pairs while the node is built. The root's values are arrays of objects, and those objects'
 * values are again arrays of objects. Every key/value pair of the innermost objects becomes one
 * pair, in iteration order.
 */
package com.taobao.android.detail.sdk.model.node;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PropsNode extends DetailNode {
  /**
   * 商品属性项
   *
   * 属性值做了去空处理
   */
  public ArrayList<Pair<String, String>> propList = initPropList();

  public PropsNode(JSONObject root) {
    super(root);
  }

  /**
   * @return 属性名与属性值键值对列表 不会为null
   */
  private ArrayList<Pair<String, String>> initPropList() {
    ArrayList<Pair<String, String>> propList = new ArrayList<Pair<String, String>>();
    // A null root yields an empty list rather than null.
    if (root != null) {
      // An element of the wrong type makes a cast throw, and the catch ends all further parsing
      // while keeping pairs already added; for example, a string at the second level stops the
      // walk there.
      try {
        for (Object object1: root.values()) {
          JSONArray jsonArray = (JSONArray) object1;
          for (Object object2: jsonArray) {
            JSONObject jsonObject = (JSONObject) object2;
            for (Object object3: jsonObject.values()) {
              JSONArray jsonInfoArray = (JSONArray) object3;
              for (Object object4: jsonInfoArray) {
                JSONObject jsonInfoObject = (JSONObject) object4;
                for (String string: jsonInfoObject.keySet()) {
                  String value = jsonInfoObject.getString(string);
                  // Pairs with an empty name or value are skipped, while duplicate names are kept
                  // as separate pairs.
                  if (TextUtils.isEmpty(string) || TextUtils.isEmpty(value)) {
                    continue;
                  }
                  propList.add(new Pair<String, String>(string, value));
                }
              }
            }
          }
        }
      } catch (Throwable throwable) {
      }
    }
    return propList;
  }
}
