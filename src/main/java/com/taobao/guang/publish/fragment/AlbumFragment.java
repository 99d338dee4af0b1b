/*
 * Shows the last step of publishing: a header with the chosen photos and an audio or text
 * description, a paged list of the user's albums below it, and a button that sends the post.
 * onViewCreated wires the list, header and drag-to-refresh, then loads the first album page;
 * pulling at the end of the list loads the following pages. The navigation bar's right button runs
 * checkPublishItem, then buildPublishItem, then callPublishItem, whose success opens an H5 item
 * page through navToRedirect and finishes the activity. The fetch calls share mPageRequest and
 * mCurrentPageNo, and buildPublishItem stores the selected album in mCurrentSelectAlbum for
 * navToRedirect to read once the request returns. Creating an album from the header dialog
 * refreshes the list and selects its first row.
 */
package com.taobao.guang.publish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.guang.GuangContextCache;
import com.taobao.guang.R;
import com.taobao.guang.entity.Album;
import com.taobao.guang.entity.AlbumEntity;
import com.taobao.guang.entity.AlbumResponse;
import com.taobao.guang.entity.NavEntity;
import com.taobao.guang.entity.publish.PublishImage;
import com.taobao.guang.entity.publish.PublishItem;
import com.taobao.guang.entity.publish.PublishResponse;
import com.taobao.guang.entity.publish.PublishResult;
import com.taobao.guang.mtop.Api;
import com.taobao.guang.mtop.EasyMtop;
import com.taobao.guang.mtop.PageRequest;
import com.taobao.guang.publish.adapter.AlbumAdapter;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.ui.CommentViewController;
import com.taobao.guang.publish.ui.CommentViewDialog;
import com.taobao.guang.publish.ui.NavigationBar;
import com.taobao.guang.publish.utils.DialogUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.guang.publish.utils.Utils;
import com.taobao.guang.publish.widget.AlbumAudioView;
import com.taobao.guang.publish.widget.AlbumPhotosView;
import com.taobao.ishopping.ishopping_publish_core.view.recycleview.DividerItemDecoration;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AlbumFragment extends Fragment implements View.OnClickListener, NavigationBar.OnNavViewClickListener {

    /**
     * Longest album title the add-album dialog accepts; passed to CommentViewController.maxLength.
     */
    private static final int MAX_ALBUM_NAME_LENGTH = 15;

    private TRecyclerView mRecyclerView;
    private AlbumAdapter mAlbumAdapter;
    private AlbumPhotosView mAlbumPhotosView;
    private AlbumAudioView mAlbumAudioView;
    private CommentViewDialog mCommentViewDialog;
    private PageRequest mPageRequest;
    private Album mCurrentSelectAlbum;
    /**
     * Page number the next album request asks for. A refresh resets it to 1, and it is raised only
     * after a successful page reports that more albums remain.
     */
    private int mCurrentPageNo = 1;
    private DragToRefreshFeature refreshFeature;
    /**
     * Only the negative drag (reaching the end of the list) is enabled below, so only
     * onDragNegative is called; it loads the next page and keeps the rows already shown.
     */
    private DragToRefreshFeature.OnDragToRefreshListener onDragToRefreshListener = new DragToRefreshFeature.OnDragToRefreshListener() {
        @Override
        public void onDragPositive() {
        }

        @Override
        public void onDragNegative() {
            callFetchAlbumList(false);
        }
    };

    /**
     * Returns a fragment carrying an empty arguments Bundle; onCreateView always inflates
     * guang_album_fragment.
     */
    public static AlbumFragment newInstance(int layoutId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guang_album_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.NavigationBar);
        navigationBar.setOnNavViewClickListener(this);
        navigationBar.setNextText(getString(R.string.guang_publish));

        mRecyclerView = (TRecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDivider(getResources().getDrawable(R.drawable.guang_shape_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        refreshFeature = new DragToRefreshFeature(mRecyclerView.getContext(), mRecyclerView.getOrientation());
        // Pull-from-top is off and pull-from-end is on and automatic, so scrolling to the bottom
        // fires onDragNegative without a manual drag.
        refreshFeature.enablePositiveDrag(false);
        refreshFeature.enableNegativeDrag(true);
        refreshFeature.setNegativeDragAuto(true);
        refreshFeature.setOnDragToRefreshListener(onDragToRefreshListener);
        mRecyclerView.addFeature(refreshFeature);
        mRecyclerView.addFeature(new SmoothRecyclerScrollFeature());

        mAlbumAdapter = new AlbumAdapter(getActivity());
        // The adapter serves as both the data source and the item click listener, and it keeps the
        // album selection that getSelectedAlbum and toggleChecked work on.
        mRecyclerView.setOnItemClickListener(mAlbumAdapter);
        mRecyclerView.setAdapter(mAlbumAdapter);

        View headerView = View.inflate(view.getContext(), R.layout.guang_album_list_header, null);
        mRecyclerView.addHeaderView(headerView);

        mAlbumPhotosView = (AlbumPhotosView) headerView.findViewById(R.id.album_header_photo);
        // Header photos come from the snapshots cached in GuangContextCache; the public fillPhotos
        // method reads the same cache again later.
        mAlbumPhotosView.fillPhotos(GuangContextCache.getInstance().getImageSnapshots());

        mAlbumAudioView = (AlbumAudioView) headerView.findViewById(R.id.album_header_audio);
        NavEntity navEntity = GuangContextCache.getInstance().getNavEntity();
        if (navEntity != null) {
            // The hint is formatted with the nav entity's type name; without a nav entity the
            // audio view keeps whatever hint its layout gives it.
            mAlbumAudioView.setHintText(
                    String.format(getActivity().getString(R.string.guang_publish_desc_hint), navEntity.getTypeName()));
        }
        mAlbumAudioView.setRequestDisallowInterceptTouchEvent(mRecyclerView);

        headerView.findViewById(R.id.ll_add_album).setOnClickListener(this);
        // The first load counts as a refresh, so it asks for page 1 and clears the adapter before
        // adding rows.
        callFetchAlbumList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the audio view, whatever the request code.
        mAlbumAudioView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_add_album) {
            showAddAlbumDialog();
        }
    }

    @Override
    public void onNavClick(NavigationBar.NavIndex index) {
        if (index == NavigationBar.NavIndex.LEFT) {
            getActivity().onBackPressed();
        } else if (index == NavigationBar.NavIndex.RIGHT) {
            // Passing false skips the album check, so a post can go out with no album chosen;
            // buildPublishItem then adds no album id.
            PublishItem publishItem = checkPublishItem(false);
            if (publishItem != null) {
                callPublishItem(publishItem);
            }
        }
    }

    /**
     * Returns a ready PublishItem, or null after a toast when a check fails. With no photos view
     * it returns null silently. With no photos it warns and stops. Any upload state other than
     * COMPLETE blocks the post: UPLOADING shows a wait message, FAILED shows the failure count
     * only when it is above zero, and other states block without a message. When checkAlbum is
     * true, a missing selected album also blocks.
     */
    private PublishItem checkPublishItem(boolean checkAlbum) {
        PublishItem item = null;
        boolean bool = mAlbumPhotosView != null;
        if (mAlbumPhotosView != null) {
            if (mAlbumPhotosView.isPhotosEmpty()) {
                bool = false;
                Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_no_pic), Toast.LENGTH_SHORT).show();
            }else{
                if (mAlbumPhotosView.getUploadState() != ImageSnapshot.UPLOAD_STATE.COMPLETE){
                    bool = false;
                    if (mAlbumPhotosView.getUploadState() == ImageSnapshot.UPLOAD_STATE.UPLOADING){
                        Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_uploading), Toast.LENGTH_SHORT).show();
                    }
                    else if (mAlbumPhotosView.getUploadState() == ImageSnapshot.UPLOAD_STATE.FAILED){
                        int failed = mAlbumPhotosView.getUploadFailedCount();
                        if (failed > 0) {
                            // The failure count is put into the string resource, so with 2 failed
                            // uploads the message carries the number 2.
                            String hint = String.format(getActivity().getString(R.string.guang_publish_upload_image_fail), failed);
                            Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        if (bool && checkAlbum){
            //一些检查如果未通过，则不在发布;
            Album album = mAlbumAdapter.getSelectedAlbum();
            if (album == null){
                bool = false;
                Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_need_album), Toast.LENGTH_SHORT).show();
            }
        }

        if (bool) {
            item = buildPublishItem();
        }

        return item;
    }

    /**
     * Fills a new PublishItem from the header and list. Audio URL and description are set only
     * when they are non-empty, the album id only when an album is selected, and the images only
     * from uploads that completed.
     */
    private PublishItem buildPublishItem(){
        PublishItem publishItem = new PublishItem();
        if (mAlbumAudioView != null){
            String audioUrl = mAlbumAudioView.getAudioUploadUrl();
            if (!TextUtils.isEmpty(audioUrl)){
                publishItem.setAudio(audioUrl);
            }

            String descript = mAlbumAudioView.getText();
            if (!TextUtils.isEmpty(descript)){
                publishItem.setDescript(descript);
            }
        }

        if (mAlbumAdapter != null){
            // Kept in a field, not a local, because navToRedirect reads the album's ids after the
            // asynchronous publish returns.
            mCurrentSelectAlbum = mAlbumAdapter.getSelectedAlbum();
            if (mCurrentSelectAlbum != null){
                publishItem.setAlbum(mCurrentSelectAlbum.getAid());
            }
        }

        if (mAlbumPhotosView != null){
            List<PublishImage> publishImages = Utils.buildPublishImages(mAlbumPhotosView.getUploadCompleteImage());
            publishItem.setImage(publishImages);
        }

        NavEntity navEntity = GuangContextCache.getInstance().getNavEntity();
        // Defaults the type to 1 when no nav entity is cached.
        int type = navEntity != null ? navEntity.getType() : 1;
        publishItem.setType(type);

        return publishItem;
    }

    /**
     * Sends the item as JSON under a single "params" key to the publish API, with ecode and
     * session required. A click event is logged once for each tap that reaches this point. The
     * progress dialog is shown right after the request starts, and each of the three callbacks
     * dismisses it.
     */
    private void callPublishItem(PublishItem publishItem){
        if (publishItem != null){
            Logger.d("publishItem " + JSON.toJSONString(publishItem));
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("params", JSON.toJSONString(publishItem));

            //点击一次发布按钮算一次;
            TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickPicUpload");
            EasyMtop.get(getActivity())
                    .apiAndVersionIs(Api.mtop_taobao_phenix_publish_publishitem.api,
                            Api.mtop_taobao_phenix_publish_publishitem.version)
                    .needEcode(true)
                    .needSession(true)
                    .setParamer(param)
                    .setRemoteListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int code, MtopResponse mtopResponse,
                                              BaseOutDo baseOutDo, Object o) {
                            DialogUtils.dismissProgressDialog();
                            // The cast holds because startRequest is given PublishResponse.class.
                            // A null response only closes the dialog and leaves the user on this
                            // screen.
                            final PublishResponse response = (PublishResponse)baseOutDo;
                            if (response != null){
                                navToRedirect(response.getData());
                            }
                        }

                        @Override
                        public void onError(int code, MtopResponse mtopResponse, Object o) {
                            DialogUtils.dismissProgressDialog();
                            // The server's message is shown when it has one; otherwise a generic
                            // publish-failure string is shown.
                            String msg = mtopResponse.getRetMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getActivity(), mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_publish_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
                            DialogUtils.dismissProgressDialog();
                            handleSystemError(mtopResponse);
                        }
                    })
                    .startRequest(PublishResponse.class);
            DialogUtils.showProgressDialog(getActivity());
        }
    }

    /**
     * Builds the H5 item URI on the host from ConfigurationManager, using ids from the source, the
     * selected album and the publish result; any of them that is missing becomes an empty string.
     * After the navigation starts, it finishes the hosting activity.
     */
    private void navToRedirect(PublishResult publishResult){
        String from = "";
        NavEntity navEntity = GuangContextCache.getInstance().getNavEntity();
        if (navEntity != null){
            from = navEntity.getFrom();
        }

        String aid = mCurrentSelectAlbum != null ? mCurrentSelectAlbum.getAid() : "";
        String auid = mCurrentSelectAlbum != null ? mCurrentSelectAlbum.getUid() : "";
        String gid = mCurrentSelectAlbum != null ? mCurrentSelectAlbum.getGid() : "";
        String uid = publishResult != null ? publishResult.getUid() : "";
        String sid = publishResult != null ? publishResult.getSid() : "";

        GlobalConfig.getH5Host();
        Nav.from(getActivity())
                .toUri(NavUri
                        .host(ConfigurationManager.getH5Host())
                        .path("guang/item.html")
                        .param("from", from)
                        .param("aid", aid)
                        .param("auid", auid)
                        .param("sId", sid)
                        .param("uId", uid)
                        .param("gId", gid));
        getActivity().finish();
    }

    /**
     * Reloads the header photos from the cache. It does nothing before onViewCreated has created
     * the photos view.
     */
    public void fillPhotos(){
        if (mAlbumPhotosView != null){
            mAlbumPhotosView.fillPhotos(GuangContextCache.getInstance().getImageSnapshots());
        }
    }

    /**
     * The dialog is built on first use and reused after that. Its action creates an album from the
     * typed title with an empty description, then closes the dialog.
     */
    private void showAddAlbumDialog() {
        if (mCommentViewDialog == null) {
            CommentViewController commentViewController = CommentViewController.get(getActivity())
                    .layoutResId(R.layout.guang_album_comment_view)
                    .hintTextAll(getActivity().getString(R.string.guang_publish_album_add_new))
                    .actionText(getActivity().getString(R.string.guang_done))
                    .maxLength(MAX_ALBUM_NAME_LENGTH)
                    .actionListener(new CommentViewController.ActionListener() {
                        @Override
                        public void actionSend(String text) {
                            callAddAlbum(text, "");
                            if (mCommentViewDialog != null) {
                                mCommentViewDialog.dismiss();
                            }
                        }
                    })
                    .create();

            mCommentViewDialog = new CommentViewDialog(getActivity())
                    .setView(commentViewController.getView());
        }
        mCommentViewDialog.showWithKeyboard();
    }

    /**
     * Sends the create-album request with the title, description and a fixed cateId. On success it
     * reloads the list as a refresh with isAfterAddAlbum set, so the first row of the new list
     * gets selected. Errors are shown only as toasts.
     */
    private void callAddAlbum(String title, String des) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("title", title);
        param.put("desc", des);

        param.put("cateId", 19);

        EasyMtop.get(getActivity())
                .apiAndVersionIs(Api.mtop_taobao_phenix_love_action_createalbum.api, Api.mtop_taobao_phenix_love_action_createalbum.version)
                .needEcode(true)
                .needSession(true)
                .setParamer(param)
                .setRemoteListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int code, MtopResponse mtopResponse,
                                          BaseOutDo baseOutDo, Object o) {
                        callFetchAlbumList(true, true);
                    }

                    @Override
                    public void onError(int code, MtopResponse mtopResponse, Object o) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_add_album_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
                        handleSystemError(mtopResponse);
                    }
                })
                .startRequest(AlbumResponse.class);
    }

    private void callFetchAlbumList(boolean isRefresh){
        callFetchAlbumList(isRefresh, false);
    }

    /**
     * Loads one page of albums into the adapter. The PageRequest is created once and reused, so
     * its page size stays the same across calls, and only the page number changes here.
     */
    private void callFetchAlbumList(final boolean isRefresh, final boolean isAfterAddAlbum) {
        if (mPageRequest == null) {
            mPageRequest = new PageRequest();
        }

        // The assignment inside the condition resets mCurrentPageNo to 1 on a refresh and sends 1;
        // otherwise it sends the current page number unchanged.
        mPageRequest.setPageNo(isRefresh ? mCurrentPageNo = 1 : mCurrentPageNo);

        Logger.d("callFetchAlbumList mCurrentPageNo=" + mCurrentPageNo);
        EasyMtop.get(getActivity())
                .apiAndVersionIs(Api.mtop_taobao_phenix_love_action_getalbumlist.api, Api.mtop_taobao_phenix_love_action_getalbumlist.version)
                .needEcode(true)
                .needSession(true)
                .setParamer(mPageRequest)
                .setRemoteListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int code, MtopResponse mtopResponse,
                                          BaseOutDo baseOutDo, Object o) {
                        // The drag refresh is completed in every callback so the loading indicator
                        // always stops, whether the request succeeds or fails.
                        refreshFeature.onDragRefreshComplete();
                        AlbumResponse albumResponse = (AlbumResponse)baseOutDo;
                        AlbumEntity albumEntity = albumResponse.getData();
                        List<Album> albums = albumEntity.getAlbums();

                        int total = albumEntity.getTotalCnt();
                        // More pages remain while the total is larger than the albums covered so
                        // far. With a page size of 10 and a total of 25: on page 1, 25 > 10, so
                        // the next request asks for page 2; on page 3, 25 > 30 is false, so the
                        // page number stays at 3. The number is raised after this request was
                        // sent, so only the next call uses it.
                        boolean hasMore = total > mPageRequest.getPageSize() * mCurrentPageNo ? true : false;
                        if (hasMore) {
                            mCurrentPageNo++;
                        }

                        // A refresh replaces the list; a next-page load appends to it.
                        if (isRefresh) {
                            mAlbumAdapter.clear();
                        }
                        mAlbumAdapter.addAll(albums);
                        if (isAfterAddAlbum) {
                            // After an album is created, position 0 of the reloaded list is
                            // toggled checked, before the adapter redraws.
                            mAlbumAdapter.toggleChecked(0);
                        }
                        mAlbumAdapter.notifyDataSetChanged();

                        // The refresh feature is marked finished once hasMore is false, and left
                        // open while more pages remain.
                        refreshFeature.setNegativeRefreshFinish(hasMore ? false : true);
                    }

                    @Override
                    public void onError(int code, MtopResponse mtopResponse, Object o) {
                        refreshFeature.onDragRefreshComplete();
                        // A failed page leaves mCurrentPageNo unchanged, so the next pull asks for
                        // the same page again.
                        Toast.makeText(getActivity(), getActivity().getString(R.string.guang_publish_get_albums_fail), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
                        refreshFeature.onDragRefreshComplete();
                        handleSystemError(mtopResponse);
                    }
                })
                .startRequest(AlbumResponse.class);
    }

    /**
     * Shared by all three requests: a network failure gets a network message, and any other system
     * error gets a server-busy message.
     */
    private void handleSystemError(MtopResponse mtopResponse) {
        if (mtopResponse.isNetworkError()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.guang_network_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.guang_server_busy), Toast.LENGTH_SHORT).show();
        }
    }
}
