/*
 * Implements UserTrackService with every method left empty, so click, event and page tracking
 * calls are accepted and dropped. Nothing is stored, so properties passed to
 * updateNextPageProperties are never seen by a later page, and registTrackPage records nothing for
 * later page events.
 */
package com.taobao.ishopping.service.defaultImpl;

import com.taobao.ishopping.service.UserTrackService;
import com.taobao.statistic.CT;

import java.util.Map;

public class DefaultUserTrackServiceImpl implements UserTrackService {
    @Override
    public void ctrlClicked(String controlName, CT eventType, String controlArgName, String controlArgValue) {

    }

    @Override
    public void commitEvent(String pageObject, int eventID, Object arg1, Object aarg2, Object aarg3, String... kvs) {

    }

    @Override
    public void updatePageProperties(Object aPageObject, Map<String, String> properties) {

    }

    @Override
    public void updatePageName(Object aPageObject, String aPageName) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> nextPageProperties) {

    }

    @Override
    public void updateNextPageProperties(String key, String value) {

    }

    @Override
    public void updatePageInfo(Object pageObject) {

    }

    @Override
    public void pageAppear(Object aPageObject) {

    }

    @Override
    public void pageDisappear(Object aPageObject) {

    }

    @Override
    public void registTrackPage(String clsNmae, String pageName, String spmStr) {

    }
}
