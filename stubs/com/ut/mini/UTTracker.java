/*
 * Keeps a name and property map per weakly held page object: pageAppear names the page, gives it
 * the properties queued by updateNextPageProperties and makes it current; send only stores hit
 * copies in memory, and updatePageStatus does nothing.
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * Stand-in for the UT analytics SDK's tracker: keeps the current page name and properties of each
 * page object and the hits sent; nothing leaves the device.
 */
public class UTTracker {

    private final Map<Object, String> pageNames = new WeakHashMap<Object, String>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<Object, Map<String, String>>();
    private final Map<String, String> nextPageProperties = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String currentPage;

    public synchronized void pageAppear(Object pageObject) {
        pageAppear(pageObject, null);
    }

    public synchronized void pageAppear(Object pageObject, String pageName) {
        if (pageName == null) {
            pageName = pageNames.get(pageObject);
        }
        if (pageName == null && pageObject != null) {
            pageName = pageObject.getClass().getSimpleName();
        }
        pageNames.put(pageObject, pageName);
        Map<String, String> properties = new HashMap<String, String>(nextPageProperties);
        nextPageProperties.clear();
        pageProperties.put(pageObject, properties);
        currentPage = pageName;
    }

    public synchronized void pageDisAppear(Object pageObject) {
        if (currentPage != null && currentPage.equals(pageNames.get(pageObject))) {
            currentPage = null;
        }
    }

    public synchronized void updatePageName(Object pageObject, String pageName) {
        pageNames.put(pageObject, pageName);
    }

    public synchronized void updatePageProperties(Object pageObject, Map<String, String> properties) {
        Map<String, String> current = pageProperties.get(pageObject);
        if (current == null) {
            current = new HashMap<String, String>();
            pageProperties.put(pageObject, current);
        }
        if (properties != null) {
            current.putAll(properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    public synchronized void updatePageStatus(Object pageObject, UTPageStatus status) {
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            sentHits.add(new HashMap<String, String>(hit));
        }
    }
}
