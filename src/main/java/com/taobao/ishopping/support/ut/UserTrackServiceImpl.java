/*
 * Implements the user-tracking service by forwarding events to the TBS and UTAnalytics trackers.
 * Click, custom-event and page appear, update and disappear calls are queued asynchronously on
 * global dispatch queues, whereas the direct page-property and page-name setters run on the
 * calling thread. Page metadata comes from a registry filled by registTrackPage and looked up by
 * class name or by an explicit string key. pageAppear and updatePageInfo do nothing for page
 * objects that were never registered.
 */
package com.taobao.ishopping.support.ut;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.service.UserTrackService;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UserTrackServiceImpl implements UserTrackService {
    /**
     * Registered metadata for one page: the key it was stored under, the tracker page name and the
     * spm value sent with page events.
     */
    public static class TrackPage {
        public String clsName;
        public String pageName;
        public String spm;

        TrackPage(String clsName, String pageName, String spm) {
            this.clsName = clsName;
            this.pageName = pageName;
            this.spm = spm;
        }
    }

    /**
     * Maps a fully qualified class name, or any string key passed to registTrackPage, to its page
     * metadata; it is written by registTrackPage and read from background tasks in getTrackPage.
     */
    public final Map<String, TrackPage> trackPages = new HashMap<String, TrackPage>();

    public UserTrackServiceImpl() {
    }

    /**
     * Returns immediately; the click is committed later on the background-priority global queue,
     * so ordering relative to code on the calling thread is not guaranteed.
     */
    @Override
    public void ctrlClicked(final String pageName, final CT ct,
            final String controlName, final String args) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
            @Override
            public void run() {
                TBS.Adv.ctrlClicked(pageName, ct, controlName, args);
            }
        });
    }

    /**
     * Queued on the DEFAULT-priority queue rather than BACK_GROUND, unlike the page events, and
     * passes kvs through unchanged.
     */
    @Override
    public void commitEvent(final String pageName, final int eventID,
            final Object arg1, final Object arg2, final Object arg3,
            final String... kvs) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                TBS.Ext.commitEvent(pageName, eventID, arg1, arg2, arg3, kvs);
            }
        });
    }

    @Override
    public void updatePageProperties(Object aPageObject, Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, map);
    }

    @Override
    public void updatePageName(Object aPageObject, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(aPageObject, pageName);
    }

    /**
     * Only non-null arguments become entries, so both nulls result in an empty map being sent; for
     * example, spmUrl "a.b" with scm null gives {spm=a.b}.
     */
    @Override
    public void updateNextPageProperties(String spmUrl, String scm) {
        Map<String, String> lMap = new HashMap<String, String>();
        if (spmUrl != null) {
            lMap.put("spm", spmUrl);
        }
        if (scm != null) {
            lMap.put("scm", scm);
        }

        updateNextPageProperties(lMap);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
    }

    /**
     * For a registered page, the task sets spm-cnt and the page name before signalling pageAppear
     * so the appear event carries them, then sets the page's spm as the next page's spm. An
     * unregistered page object produces no tracker calls at all.
     */
    @Override
    public void pageAppear(final Object pageObject) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
            @Override
            public void run() {
                TrackPage param = getTrackPage(pageObject);
                if (param != null) {
                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("spm-cnt", param.spm);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updatePageProperties(pageObject, lMap);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updatePageName(pageObject, param.pageName);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .pageAppear(pageObject, param.pageName);

                    // Hands this page's spm to whichever page is tracked next, so that page can
                    // record where the user came from.
                    Map<String, String> nextMap = new HashMap<String, String>();
                    nextMap.put("spm", param.spm);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updateNextPageProperties(nextMap);
                }
            }
        });
    }

    /**
     * Repeats the property, name and next-page updates from pageAppear without emitting an appear
     * event, for refreshing an already visible page.
     */
    @Override
    public void updatePageInfo(final Object pageObject) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
            @Override
            public void run() {
                TrackPage param = getTrackPage(pageObject);
                if (param != null) {
                    Map<String, String> lMap = new HashMap<String, String>();
                    lMap.put("spm-cnt", param.spm);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updatePageProperties(pageObject, lMap);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updatePageName(pageObject, param.pageName);

                    Map<String, String> nextMap = new HashMap<String, String>();
                    nextMap.put("spm", param.spm);
                    UTAnalytics.getInstance().getDefaultTracker()
                            .updateNextPageProperties(nextMap);
                }
            }
        });
    }

    /**
     * Performs no registry lookup, so it is forwarded to the tracker even for pages that were
     * never registered.
     */
    @Override
    public void pageDisappear(final Object pageObject) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
            @Override
            public void run() {
                UTAnalytics.getInstance().getDefaultTracker()
                        .pageDisAppear(pageObject);
            }
        });
    }

    /**
     * A second registration under the same clsName replaces the earlier metadata.
     */
    @Override
    public void registTrackPage(final String clsName, final String pageName,
            final String spm) {
        trackPages.put(clsName, new TrackPage(clsName, pageName, spm));
    }

    /**
     * A String target is used as the key directly, and any other object is looked up by its
     * runtime class name; for example, an activity instance of com.x.MainActivity looks up
     * "com.x.MainActivity". A null target reaches getClass() and throws NullPointerException.
     */
    public TrackPage getTrackPage(Object target) {
        String key;
        if (target instanceof String) {
            key = target.toString();
        } else {
            key = target.getClass().getName();
        }
        return trackPages.get(key);
    }

}
