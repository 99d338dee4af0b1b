/*
 * Shared base for the detail list's view holders, holding helpers that open an item page or a
 * content page after a tap. jumpTaoDetail records tracking properties, then opens the plain item
 * URL. When the item carries a taoke URL and detail data is present, it instead calls
 * jumpResolvedTaokeUrl. That method shows a progress dialog, asks the detail service to resolve
 * the URL and navigates to the result. jumpGuangDetail builds a content page URL from sid, uid and
 * list position.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.MiniHybridUtil;
import com.taobao.ishopping.common.util.ProgressDialogUtils;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.detail.mtop.model.Author;
import com.taobao.ishopping.detail.mtop.model.ContentVO;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.service.IDetailService;
import com.taobao.ishopping.detail.mtop.service.impl.DetailServiceImpl;
import com.taobao.ishopping.detail.mtop.service.response.ResolvedTaokeResponse;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * holder 基类，这里面不与业务关连，只有一类方法：
 * 一类是纯粹的工具方法
 * 另一类是通用规约
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    private static final String TBS_ITEM_ID_KEY = "item_id";
    private static final String TBS_SHOP_ID_KEY = "shop_id";
    private static final String TBS_SPM_KEY = "spm";


    //详情页跳转的时候直接传参spm和sid
    void jumpTaoDetail(MTItemVO mtItemVO, DetailVO detailVO, String spm) {
        if (mtItemVO == null) {
            return;
        }

        // sid and spm go into the next page's tracking properties only when detail data is
        // supplied; detailVO.getContentVO() must then be non-null.
        if (null != detailVO) {
            Map<String, String> params = new HashMap<>();
            params.put("sid", "" + detailVO.getContentVO().getSid());
            params.put("spm", spm);
            UserTracker.updateNextPageProperties(params);
        }

        // This plain item URL is used unless the taoke branch below replaces it.
        String url = MiniHybridUtil.getItemUrl(mtItemVO.getItemId(), mtItemVO.getOrderMarker());

        // Both a non-empty taoke URL and detail data are required, because the resolve request
        // takes sid, author id and group id from detailVO.
        if (!TextUtils.isEmpty(mtItemVO.getTaokeUrl())  && null != detailVO) {

            long sid = 0;
            long groupId = 0;
            long authorId = 0;
            long itemId = 0;

            Author author = detailVO.getAuthor();
            ContentVO contentVO = detailVO.getContentVO();
            url = mtItemVO.getTaokeUrl();
            sid = contentVO.getSid();
            authorId = author.getUserId();
            groupId = author.getGroupId();
            itemId = mtItemVO.getItemId();

            // The unresolved taoke URL is passed along so jumpOriginUrl can open it if the service
            // returns an empty resolved URL.
            jumpResolvedTaokeUrl(url, sid, authorId, groupId,itemId);
        }else{
            NavHelper.forwardUrl(itemView.getContext(),url,false);
        }




    }

    private void jumpResolvedTaokeUrl(final String url, long sid, long authorId, long groupId, long itemId) {

        final ProgressDialogUtils progressDialog = new ProgressDialogUtils();

         // The dialog stays up until one of the callbacks dismisses it.
         progressDialog.showProgressDialog(itemView.getContext(), "载入中...");

        IDetailService service = DataManagerProxy.createProxy(IDetailService.class, DetailServiceImpl.class);
        // All ids travel as decimal strings; for example, a groupId of 0 is sent as "0".
        service.getResolvedTaokeUrl("" + groupId, "" + sid, "" + authorId, "" + itemId, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                // If the activity is finishing or destroyed, the callback returns at once, so
                // neither the dialog nor navigation touches that activity.
                if (checkDestroy()) {
                    return;
                }
                progressDialog.dismissProgressDialog();

                // The response data is cast to ResolvedTaokeUrl; an empty url field falls back to
                // the unresolved taoke URL rather than stopping.
                ResolvedTaokeResponse.ResolvedTaokeUrl taokeUrl = (ResolvedTaokeResponse.ResolvedTaokeUrl) baseOutDo.getData();
                if (TextUtils.isEmpty(taokeUrl.url)) {
                    //可能是服务端错误
                    jumpOriginUrl();
                } else {
                    NavHelper.forwardUrl(itemView.getContext(), taokeUrl.url, false);
                }

            }

            @Override
            public void onError(int requestType, MtopResponse response, Object o) {
                showErrorTip();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object o) {
                showErrorTip();
            }

            // Shared by both error callbacks: after the same destroy check, it dismisses the
            // dialog and shows a network error toast.
            void showErrorTip() {
                if (checkDestroy()) {
                    return;
                }
                progressDialog.dismissProgressDialog();
                Toaster.show(itemView.getContext(), "网络错误");
            }

            boolean checkDestroy() {
                // Requires the item view's context to be an Activity; isDestroyed exists only from
                // API 17, so older devices rely on isFinishing alone.
                Activity activity = (Activity) itemView.getContext();
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                    return true;
                } else {
                    return false;
                }
            }

            void jumpOriginUrl() {
                NavHelper.forwardUrl(itemView.getContext(), url, false);
            }
        });
    }

    //跳转到逛详情页
    void jumpGuangDetail(Context context, Long sid, Long uid, int position) {
        // In the bundled app type the current activity is finished before the new page opens, so
        // context must then be an Activity.
        int app = ModuleService.getService(AppInfoService.class).getAppType();
        if (app == AppInfoService.APP_TYPE_TAOBAO_BUNDLE) {
            ((Activity) context).finish();
        }

        // Example: position 3 gives an spm ending in recp.3; the URL then fills in sid and uid,
        // with group id, picture index and type set to 0 and item id left empty.
        String spm = String.format("a310p.7403373.recp.%s", position);
        String url = String.format("http://h5.m.taobao.com/guang/effect.html?spm=%s&sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d", spm,
                sid, uid, 0, "", 0, 0);

        NavHelper.forwardUrl(context, url,false);

    }

}
