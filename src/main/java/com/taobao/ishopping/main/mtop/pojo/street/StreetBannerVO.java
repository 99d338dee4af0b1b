/*
 * Serializable payload for the street-banner response, pairing a list of Recommend entries with a
 * list of Street entries.
 */
package com.taobao.ishopping.main.mtop.pojo.street;

import com.taobao.ishopping.main.mtop.pojo.Recommend;
import com.taobao.ishopping.main.mtop.pojo.Street;

import java.io.Serializable;
import java.util.List;

public class StreetBannerVO implements Serializable {
    private List<Recommend> recommends;

    private List<Street> streets;

    public List<Recommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Recommend> recommends) {
        this.recommends = recommends;
    }

    public List<Street> getStreets() {
        return streets;
    }

    public void setStreets(List<Street> streets) {
        this.streets = streets;
    }

    /**
     * Prints both lists through their own toString, so the output depends on how Recommend and
     * Street render themselves; a null list prints as null.
     */
    @Override
    public String toString() {
        return "StreetBannerVO{" +
                "recommends=" + recommends +
                ", streets=" + streets +
                '}';
    }
}
