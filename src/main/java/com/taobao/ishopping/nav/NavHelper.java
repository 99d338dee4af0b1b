/*
 * Routes the app between screens. Each nested page class holds the parameters of one destination
 * and is filled by a static request factory and an optional optionParams call. It turns itself
 * into a link through getUrl, and the receiving side rebuilds it with a static parse over the
 * intent extras. Most page links hang off H5_BASE_URL, which is derived once from the environment
 * URL service, while HybridWebViewPage uses a fixed ishopping scheme. forwardUrl and
 * forwardForResult hand a link to the Nav router, whereas resolveIntent only looks up the activity
 * that would handle a link.
 */
package com.taobao.ishopping.nav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.ishopping.common.mtop.UrlTransform;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

import java.util.ArrayList;

public class NavHelper {

    /**
     * Path segment joined to the environment URL to form H5_BASE_URL.
     */
    public static final String APP_NAME = "guang";

    /**
     * Computed once when NavHelper is initialized. That also happens on first use of any nested
     * page class, because their URL fields read this value, so a later environment change does not
     * alter page links. ModuleService must already supply an EnvUrlService at that point.
     */
    private static final String H5_BASE_URL = MiniCommonUtil.getPathUrl(ModuleService.getService(EnvUrlService.class).getUrl(), APP_NAME);

    /**
     * 路由跳转
     * @param context
     * @param url
     * @return 跳转是否成功
     */
    public static boolean forwardUrl(Context context, final String url, boolean isNeedLongUrl) {
        // Declared final so the anonymous callback below can navigate with this same Nav instance.
        final Nav nav = Nav.from(context);
        if (isNeedLongUrl) {
            // With isNeedLongUrl the link is first expanded through UrlTransform. Navigation
            // happens only in onSuccess with a non-empty result; a failure or an empty result
            // leaves the user on the current screen.
            UrlTransform.needLongUrl(url, new UrlTransform.IUrlCallBack() {
                @Override
                public void onSuccess(String longUrl) {
                    if (!TextUtils.isEmpty(longUrl)) {
                        nav.toUri(longUrl);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
            // Returns false whatever the callback later does, so callers cannot use the result to
            // tell whether the long-link path navigated.
            return false;
        } else {
            // Short path: the router's own success result is returned directly.
            return nav.toUri(url);
        }
    }

    /**
     * 路由跳转
     * @param context
     * @param url
     * @return 跳转是否成功
     */
    public static boolean forwardUrl(Context context, String url, int flags, Bundle bundle) {
        // Flags and extras are set on the Nav before toUri is called; setting them afterwards
        // would not affect this navigation.
        return Nav.from(context).withFlags(flags).withExtras(bundle).toUri(url);
    }

    /**
     * 路由跳转
     * @param context
     * @param url
     * @param requestCode
     * @return 跳转是否成功
     */
    public static boolean forwardForResult(Context context, String url, int requestCode) {
        // The request code is set before toUri, which launches the destination.
        return Nav.from(context).forResult(requestCode).toUri(url);
    }

    /**
     * 解析uri绑定
     * @param context
     * @param url
     * @return 解析到的Activity类名
     */
    public static String resolveIntent(Context context, String url) {
        final Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        // The implicit intent is limited to this app's package, so only this app's own activities
        // can match the link.
        intent.setPackage(context.getPackageName());
        String target = null;
        // MATCH_DEFAULT_ONLY restricts matches to activities whose intent filters include the
        // default category. Nothing is launched here.
        final ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no match, target stays null, and callers receive null for a link that no activity
        // handles.
        if(info != null){
            target = info.activityInfo.name;
        }
        return target;
    }

    /**
     * Home page destination, with optional jumpUrl and jumpFrom parameters.
     */
    public static class MainPage extends NavWrapper{

        /**
         * Values meant for jumpFrom; -1 marks an unknown origin.
         */
        public static final int FROM_TYPE_UNKNOW = -1;
        public static final int FORM_TYPE_AGOO = 1;

        public static String URL = H5_BASE_URL + "/index.html";
        /**
         * Static, so request(Context, String) sets it for the whole class. The value stays in
         * place for later MainPage requests, including those made through request(Context).
         */
        public static String modulePageId;
        public String jumpUrl;
        public int jumpFrom;

        public static MainPage request(Context context) {
            MainPage page = new MainPage();
            page.init(context);
            return page;
        }

        public static MainPage request(Context context, String modulePageId) {
            MainPage page = new MainPage();
            page.init(context);
            MainPage.modulePageId = modulePageId;
            return page;
        }

        public MainPage optionParams(String jumpUrl, int jumpFrom) {
            // Keeps only the HexUtil-encoded form, so this field never holds the raw URL.
            this.jumpUrl = HexUtil.encode(jumpUrl);
            this.jumpFrom = jumpFrom;
            return this;
        }

        @Override
        public String getUrl() {
            // The link is built from URL and this instance through getUrlLink.
            return getUrlLink(URL, this);
        }

        /**
         * Rebuilds a MainPage from the launching intent's extras on the receiving side.
         */
        public static MainPage parse(Intent intent) {
            MainPage page = new MainPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }


    public static class DetailPage extends NavWrapper {

        public static String URL = H5_BASE_URL + "/item.html";
        public long gId;//群id
        public long sId;//内容id ： 单品id
        public long uId;
        public String itemid;
        public int picIndex;
        public int type;

        /**
         * sid and uid are required. gId, itemid, picIndex and type keep their defaults (0 or null)
         * until optionParams is called.
         */
        public static DetailPage request(Context context, long sid, long uid) {
            DetailPage page = new DetailPage();
            page.init(context);
            page.sId = sid;
            page.uId = uid;
            return page;

        }

        /**
         * itemids is stored unchanged in the single itemid field.
         */
        public DetailPage optionParams(long gid, String itemids, int picIndex, int type) {
            gId = gid;
            itemid = itemids;
            this.picIndex = picIndex;
            this.type = type;
            return this;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static DetailPage parse(Intent intent) {
            DetailPage page = new DetailPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;

        }

    }

    public static class GroupChatPage extends NavWrapper{
        public static String URL = H5_BASE_URL + "/group_chat.html";
        public String conversationId;

        /**
         * conversationId is the only parameter this page carries.
         */
        public static GroupChatPage request(Context context, String conversationId) {
            GroupChatPage page = new GroupChatPage();
            page.init(context);
            page.conversationId = conversationId;
            return page;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static GroupChatPage parse(Intent intent) {
            GroupChatPage page = new GroupChatPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class SessionPage extends NavWrapper {
        public static String URL = H5_BASE_URL + "/chat_list.html";

        public static SessionPage request(Context context) {
            SessionPage page = new SessionPage();
            page.init(context);
            return page;
        }

        /**
         * Returns the bare URL without getUrlLink because this page carries no parameters; it also
         * offers no parse method.
         */
        @Override
        public String getUrl() {
            return URL;
        }
    }

    public static class PublishPage extends NavWrapper{
        public static String URL = H5_BASE_URL + "/publishedit.html";

        public String gId;
        public String gName;
        public String groupid;
        public String form;
        public String type;

        /**
         * Two factories fill different fields. This one sets gId and gName; the other sets
         * groupid. Fields a factory does not set stay null.
         */
        public static PublishPage request(Context context, String gId, String gName, String form, String type) {
            PublishPage page = new PublishPage();
            page.init(context);
            page.gId = gId;
            page.gName = gName;
            page.form = form;
            page.type = type;
            return page;
        }

        /**
         * Uses groupid rather than gId, so the receiving side must read whichever field its caller
         * filled.
         */
        public static PublishPage request(Context context, String groupid, String form, String type) {
            PublishPage page = new PublishPage();
            page.init(context);
            page.groupid = groupid;
            page.form = form;
            page.type = type;
            return page;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static PublishPage parse(Intent intent) {
            PublishPage page = new PublishPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class PublishEditPage extends NavWrapper{
        public static String URL = H5_BASE_URL + "/publish_edit_items.html";

        public String items;

        /**
         * items is passed through as a single string without encoding.
         */
        public static PublishEditPage request(Context context, String items) {
            PublishEditPage page = new PublishEditPage();
            page.init(context);
            page.items = items;
            return page;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static PublishEditPage parse(Intent intent) {
            PublishEditPage page = new PublishEditPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class PublishH5Page extends NavWrapper{
        public static String URL = H5_BASE_URL + "/publish_controller.html";
        public String gId;
        public String gName;

        /**
         * Same gId and gName pair as the first PublishPage factory, but aimed at the publish
         * controller page.
         */
        public static PublishH5Page request (Context context, String gId, String gName) {
            PublishH5Page page = new PublishH5Page();
            page.init(context);
            page.gId = gId;
            page.gName = gName;
            return page;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static PublishH5Page parse(Intent intent) {
            PublishH5Page page = new PublishH5Page();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class HybridWebViewPage extends NavWrapper{

        /**
         * Uses the app's own ishopping scheme instead of H5_BASE_URL, so this link does not depend
         * on the environment URL.
         */
        public static String URL = "ishopping://goto/HybridWVActivity";

        public String url;

        public int wv_actionbar_layout;
        public String wv_actionbar_title;

        /**
         * Action bar and back button default to shown. wv_actionbar_layout defaults to 0 and
         * wv_actionbar_title to null unless optionParams changes them.
         */
        public boolean wv_enable_actionbar = true;
        public boolean wv_show_left_back = true;

        /**
         * url is the address the web view page receives; it is stored as given, with no encoding.
         */
        public static HybridWebViewPage request(Context context, String url){
            HybridWebViewPage page = new HybridWebViewPage();
            page.init(context);
            page.url = url;
            return page;
        }

        /**
         * Overwrites all four display options at once, so callers must pass the defaults
         * explicitly for any option they do not want changed.
         */
        public HybridWebViewPage optionParams(boolean wv_enable_actionbar, boolean wv_show_left_back,
                                              int wv_actionbar_layout, String wv_actionbar_title) {
            this.wv_enable_actionbar = wv_enable_actionbar;
            this.wv_show_left_back = wv_show_left_back;
            this.wv_actionbar_layout = wv_actionbar_layout;
            this.wv_actionbar_title = wv_actionbar_title;
            return this;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static HybridWebViewPage parse(Intent intent) {
            HybridWebViewPage page = new HybridWebViewPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class ShareSessionPage extends NavWrapper{
        public static String URL = H5_BASE_URL + "/share_session.html";
        public String text;
        public String title;
        public String image;
        public String url;

        /**
         * text is the only required value. title, image and url stay null unless optionParams is
         * called.
         */
        public static ShareSessionPage request(Context context, String text) {
            ShareSessionPage page = new ShareSessionPage();
            page.init(context);
            page.text = text;
            return page;
        }

        public ShareSessionPage optionParams(String title, String image, String url) {
            this.title = title;
            this.image = image;
            this.url = url;
            return this;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        public static ShareSessionPage parse(Intent intent) {
            ShareSessionPage page = new ShareSessionPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }

    public static class ImageShowerPage extends NavWrapper{

        /**
         * Values meant for imageFrom.
         */
        public static final int IMAGE_FROM_DETAIL = 1;
        public static final int IMAGE_FROM_IM = 0;

        public static String URL = H5_BASE_URL + "/extend/show_image.html";

        public int imageFrom;
        public String picUrls;
        public int currentShowIndex;
        public String picUrl;

        /**
         * The list is first serialized to a JSON array and then hex-encoded into picUrls. For
         * example, u1 and u2 become the text ["u1","u2"] before HexUtil.encode. picUrl stays null.
         */
        public static ImageShowerPage request(Context context, int from, ArrayList<String> picUrls, int currentShowIndex){
            ImageShowerPage page = new ImageShowerPage();
            page.init(context);
            page.imageFrom = from;
            page.picUrls = HexUtil.encode(JSON.toJSONString(picUrls));
            page.currentShowIndex = currentShowIndex;
            return page;
        }

        /**
         * Single-image form: picUrl is stored raw rather than encoded. picUrls stays null and
         * currentShowIndex stays 0.
         */
        public static ImageShowerPage request(Context context, int from, String picUrl){
            ImageShowerPage page = new ImageShowerPage();
            page.init(context);
            page.imageFrom = from;
            page.picUrl = picUrl;
            return page;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        /**
         * Unlike the other pages, parse takes a Bundle, so callers supply intent.getExtras() or
         * any other bundle themselves.
         */
        public static ImageShowerPage parse(Bundle bundle) {
            ImageShowerPage page = new ImageShowerPage();
            intentParams2Clazz(bundle, page);
            return page;
        }
    }


    public static class LocationPickPage extends NavWrapper{
        public static String URL = H5_BASE_URL + "/location.html";
        public String poiId;
        public String title;
        public String address;
        public String cityCode;
        public double longitude;
        public double latitude;

        /**
         * Full form, carrying the place id and city code along with title, address and
         * coordinates.
         */
        public static LocationPickPage request(Context context, String poiId, String title, String address, String cityCode, double longitude, double latitude){
            LocationPickPage locationPickPage = new LocationPickPage();
            locationPickPage.init(context);
            locationPickPage.poiId = poiId;
            locationPickPage.title = title;
            locationPickPage.address = address;
            locationPickPage.cityCode = cityCode;
            locationPickPage.longitude = longitude;
            locationPickPage.latitude = latitude;
            return locationPickPage;
        }

        /**
         * Shorter form: poiId and cityCode stay null. Only title, address and the two coordinates
         * are set.
         */
        public static LocationPickPage request(Context context, String title, String address, double longitude, double latitude){
            LocationPickPage locationPickPage = new LocationPickPage();
            locationPickPage.init(context);
            locationPickPage.title = title;
            locationPickPage.address = address;
            locationPickPage.longitude = longitude;
            locationPickPage.latitude = latitude;
            return locationPickPage;
        }

        @Override
        public String getUrl() {
            return getUrlLink(URL, this);
        }

        /**
         * Rebuilds the picked location on the receiving side from the intent extras.
         */
        public static LocationPickPage parse(Intent intent) {
            LocationPickPage page = new LocationPickPage();
            intentParams2Clazz(intent.getExtras(), page);
            return page;
        }
    }
}
