package com.taobao.ishopping.chat.wk.route;

import com.taobao.ishopping.chat.ui.activity.base.DisplayListItem;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolderCreator;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The routes of the lists: each category (a list) has its item classes, in the order they were
 * registered, which is their view type; an item's {@link Router} names its holder and the creator
 * that makes it.
 */
public class RouteProcessor {

    private static final Map<String, List<Class<? extends DisplayListItem>>> sCategories =
            new HashMap<String, List<Class<? extends DisplayListItem>>>();

    public static synchronized void registRouter(Class<? extends DisplayListItem> itemClass, String category) {
        List<Class<? extends DisplayListItem>> classes = sCategories.get(category);
        if (classes == null) {
            classes = new ArrayList<Class<? extends DisplayListItem>>();
            sCategories.put(category, classes);
        }
        if (!classes.contains(itemClass)) {
            classes.add(itemClass);
        }
    }

    public static synchronized int getViewTypeCount(String category) {
        List<Class<? extends DisplayListItem>> classes = sCategories.get(category);
        return classes == null || classes.isEmpty() ? 1 : classes.size();
    }

    /** The item's view type in its list; 0 for a class that was not registered. */
    public static synchronized int getViewType(String category, Class<?> itemClass) {
        List<Class<? extends DisplayListItem>> classes = sCategories.get(category);
        int index = classes == null ? -1 : classes.indexOf(itemClass);
        return index < 0 ? 0 : index;
    }

    /** A new holder for the item, by its route; null when it has none. */
    @SuppressWarnings("unchecked")
    public static ViewHolder createViewHolder(Object item) {
        Class<?> cls = item.getClass();
        Router router = null;
        while (cls != null && router == null) {
            router = cls.getAnnotation(Router.class);
            cls = cls.getSuperclass();
        }
        if (router == null) {
            LogTimber.e("no route for " + item.getClass().getName());
            return null;
        }
        try {
            ViewHolderCreator creator = router.generate().newInstance();
            return creator.onCreate(router.value(), item);
        } catch (Exception e) {
            LogTimber.e("route creator error " + e.getMessage());
            return null;
        }
    }
}
