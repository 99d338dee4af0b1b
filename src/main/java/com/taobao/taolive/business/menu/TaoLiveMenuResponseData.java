package com.taobao.taolive.business.menu;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The tabs of the live list.
 */
public class TaoLiveMenuResponseData implements IMTOPDataObject {
    public List<TaoLiveMenuItem> result;

    /**
     * A tab: its title, the tag whose list it shows, and strIsNew "1" for a new tab.
     */
    public static class TaoLiveMenuItem implements IMTOPDataObject {
        public String content;
        public String tag;
        public String strIsNew;
    }
}
