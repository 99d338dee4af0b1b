/*
 * Static facade for user tracking: each method looks up the UserTrackService from ModuleService on
 * every call and passes its arguments through unchanged, so callers need no service reference. It
 * covers control clicks, custom events, page appear and disappear, names and properties of the
 * current page, and properties carried to the page opened next.
 */
package com.taobao.ishopping.common.ut;

import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.UserTrackService;
import com.taobao.statistic.CT;

import java.util.Map;

public class UserTracker {

    /**
     * Same as the four-argument form with args set to null.
     */
    public static void ctrlClicked(String pageName, CT ct, String controlName) {
        ctrlClicked(pageName, ct, controlName, null);
    }

    public static void ctrlClicked(String pageName, CT ct, String controlName, String args) {
        ModuleService.getService(UserTrackService.class).ctrlClicked(pageName, ct, controlName, args);
    }

    /**
     * The kvs varargs reach the service as a single array, which is empty when none are given.
     */
    public static void commitEvent(String pageName, int eventID, Object arg1, Object arg2,Object arg3,String... kvs) {
        ModuleService.getService(UserTrackService.class).commitEvent(pageName, eventID, arg1,arg2, arg3, kvs);
    }

    /**
     * Sets the spm and scm values the service uses for the next page; the overload below takes
     * them as a map.
     */
    public static void updateNextPageProperties(String spm, String scm) {
        ModuleService.getService(UserTrackService.class).updateNextPageProperties(spm, scm);
    }

    public static void updateNextPageProperties(Map<String, String> map) {
        ModuleService.getService(UserTrackService.class).updateNextPageProperties(map);
    }

    public static void updatePageProperties(Object aPageObject, Map<String, String> map) {
        ModuleService.getService(UserTrackService.class).updatePageProperties(aPageObject, map);
    };

    public static void updatePageName(Object aPageObject, String pageName) {
        ModuleService.getService(UserTrackService.class).updatePageName(aPageObject, pageName);
    };

    public static void pageAppear(Object pageObject) {
        ModuleService.getService(UserTrackService.class).pageAppear(pageObject);
    }

    public static void pageDisappear(Object pageObject) {
        ModuleService.getService(UserTrackService.class).pageDisappear(pageObject);
    }

    /**
     * Registers the class name together with a page name and spm in the tracking service.
     */
    public static void registTrackPage(String clsName, String pageName, String spm) {
        ModuleService.getService(UserTrackService.class).registTrackPage(clsName, pageName, spm);
    }

    public static void updatePageInfo(Object pageObject) {
        ModuleService.getService(UserTrackService.class).updatePageInfo(pageObject);
    }

}
