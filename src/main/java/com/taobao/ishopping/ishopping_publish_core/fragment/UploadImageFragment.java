/*
 * Shows an editable grid of images for a publish flow and keeps it in step with the shared
 * PublishContextCache singleton, which holds the real image lists. The tabType argument picks the
 * list. Type 0 uses the cache's image URL list: adding opens a hybrid web page and passes it the
 * current image/goods pairs as JSON. Type 1 uses the images of the cached PublishItem: adding
 * opens a gallery through PublishClient, and the remote callback appends the picked images.
 * Deletes remove entries from the same cached lists. After each change the host activity is
 * notified through OnFragmentInteractionListener, which onAttach requires the host to implement.
 */
package com.taobao.ishopping.ishopping_publish_core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.ishopping_publish_core.Configuration;
import com.taobao.ishopping.ishopping_publish_core.Good;
import com.taobao.ishopping.ishopping_publish_core.Image;
import com.taobao.ishopping.ishopping_publish_core.PublishContextCache;
import com.taobao.ishopping.ishopping_publish_core.PublishEditItem;
import com.taobao.ishopping.ishopping_publish_core.PublishH5EditItem;
import com.taobao.ishopping.ishopping_publish_core.PublishItem;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.ishopping_publish_core.activity.PublishEditActivity;
import com.taobao.ishopping.ishopping_publish_core.util.PublishUtil;
import com.taobao.ishopping.ishopping_publish_core.view.PhotosView;
import com.taobao.ishopping.nav.NavHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link UploadImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UploadImageFragment extends Fragment {
    private static final String TAG = UploadImageFragment.class.getSimpleName();
    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back.
     */
    private static final String TABTYPE = "tabType";
    private static final String SOURCE = "source";

    private int source;
    /**
     * Only 0 and 1 have behaviour; with any other value the grid gets no initial list and
     * add/delete only notify the listener.
     */
    private int tabType;
    private OnFragmentInteractionListener mListener;
    private PhotosView photosView;

    private View rootView;

    public UploadImageFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param source
     * @return A new instance of fragment UploadImageFragment.
     */
    public static UploadImageFragment newInstance(int source, int tabType) {
        // The values are passed through arguments rather than fields so the system can restore
        // them when it recreates the fragment with the empty constructor.
        UploadImageFragment fragment = new UploadImageFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE, source);
        args.putInt(TABTYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, so the fragment falls back to the type 0
        // behaviour.
        if (getArguments() != null) {
            source = getArguments().getInt(SOURCE);
            tabType = getArguments().getInt(TABTYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.ishopping_publish_fragment_upload_images, container, false);
        // The touch listener below takes ACTION_DOWN, so touches on empty areas of this fragment
        // are not passed to views underneath.
        rootView.setOnTouchListener(onTouchListener);
        photosView = (PhotosView) rootView.findViewById(R.id.upload_gv);
        // The grid's limit comes from PublishUtil for this tab type and is set before the list so
        // the view can enforce it from the start.
        photosView.setMaxPicNum(PublishUtil.getMaxItemNum(tabType));
        switch (tabType) {
            case 0:
                // The grid is given the cache's own list objects, so removals made in delImage
                // below change the same lists that publishing reads.
                photosView.setImageList(PublishContextCache.getInstance().getImageUrl());
                break;
            case 1:
                photosView.setImageList(PublishContextCache.getInstance().getPublishItems().getImage());
                break;
        }
        photosView.regiserImageOperatorListener(new PhotosView.ImageOperatorListener() {

            @Override
            public void addImage() {
                // The listener is told after the web page or gallery is launched, before any image
                // is actually added; for type 1, saveImageToData notifies it a second time once
                // images arrive.
                switch (tabType) {
                    case 0:
                        loadNewBaobeiPage();
                        break;
                    case 1:
                        callGalley();
                        break;
                }
                if (mListener != null) {
                    mListener.addImage();
                }
            }

            @Override
            public void delImage(int position) {
                switch (tabType) {
                    case 0:
                        List<Image> images = PublishContextCache.getInstance().getImageUrl();
                        // The bounds check skips removal when the cached list is null or shorter
                        // than position; the listener is still told about the delete.
                        if (images != null && images.size() > position) {
                            images.remove(position);
                        }
                        break;
                    case 1:
                        PublishItem pitem = PublishContextCache.getInstance().getPublishItems();
                        if (pitem != null && pitem.getImage() != null && pitem.getImage().size() > position) {
                            pitem.getImage().remove(position);
                        }
                        break;
                }

                if (mListener != null) {
                    mListener.delImage(position);
                }
            }

        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface OnFragmentInteractionListener {
        public void addImage();

        public void delImage(int index);
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true only for ACTION_DOWN takes ownership of the gesture, so the later
            // events in it come back here and are ignored.
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is checked here so a host that lacks the interface fails as soon as it
            // attaches, with a message naming the host.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadNewBaobeiPage() {
        ((PublishEditActivity) getActivity()).setKeepContextCache(true);
        loadBaobeiPage("https://h5.m.taobao.com/guang/app_selectitem.html?fromPub=true&item_data=" + toH5EditItem().toString());
    }

    private void fireEvent() {
        // Sends the current items as JSON to hybrid listeners, then closes the host activity.
        EventHelper.getInstance().post(new EventHelper.HybridEvent("TGPublish.edit.update", toH5EditItem().toString()));
        getActivity().finish();
    }

    public void loadBaobeiPage(String url) {

        // The URL is hex-encoded before it goes to the navigation helper, and
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target page to the front
        // instead of stacking a new one.
        NavHelper.HybridWebViewPage.request(getActivity(), HexUtil.encode(url)).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    /**
     * Pairs each cached image with the good at the same index, so the goods list must be at least
     * as long as the image list. For example, two images and two goods give
     * {"data":[{"id":g0,"image":u0},{"id":g1,"image":u1}]}. If JSON building throws, the object is
     * returned without a "data" key.
     */
    private JSONObject toH5EditItem() {
        PublishItem publishItem = PublishContextCache.getInstance().getPublishItems();
        JSONObject obj = new JSONObject();

        List<Image> imgs = PublishContextCache.getInstance().getImageUrl();
        List<Good> goods = publishItem.getGoods();
        PublishH5EditItem h5EditItem = new PublishH5EditItem();
        List<PublishEditItem> data = new LinkedList<PublishEditItem>();
        for (int i = 0; i < imgs.size(); i++) {
            PublishEditItem item = new PublishEditItem();
            item.setId(goods.get(i).getId());
            item.setImage(imgs.get(i).getUrl());
            data.add(item);
        }
        h5EditItem.setData(data);
        try {
            JSONArray jsonArray = new JSONArray();
            List<PublishEditItem> items = h5EditItem.getData();
            for (PublishEditItem item : items) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("id", item.getId());
                itemJson.put("image", item.getImage());
                jsonArray.put(itemJson);
            }

            obj.put("data", jsonArray);
        } catch (JSONException e) {

        }
        return obj;
    }

    private void callGalley() {
        IPublish mPublish;
        try {
            PublishConfig config = Configuration.getInstance().getConfiguration();
            // The number of images already picked is subtracted from 9 to get the gallery's limit;
            // with 3 images already present, at most 6 more can be chosen.
            int currentCount = 0;
            if (PublishContextCache.getInstance().getPublishItems().getImage() != null) {
                currentCount = PublishContextCache.getInstance().getPublishItems().getImage().size();
            }

            config.setMaxMultiCount(9 - currentCount);
            mPublish = new PublishClient(getActivity(), config);
            // The gallery is opened first, and its selection comes back later through the callback
            // registered next.
            mPublish.callGallery();
            // 注册回调接口获取数据
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<com.taobao.interact.publish.service.Image> images) throws RemoteException {
                    // Results can arrive after the host has started finishing or the fragment was
                    // detached. Those results are dropped, as are null or empty ones.
                    if (null != images && !images.isEmpty() && getActivity() != null && !getActivity().isFinishing()) {
                        // 将图片保存到发布所用的数据Bean中
                        saveImageToData(images);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void saveImageToData(List<com.taobao.interact.publish.service.Image> images) {
        // The empty list created here is replaced in both branches; publishNumber becomes the
        // insertion index, starting at the end of any existing list.
        List<Image> imgList = new LinkedList<Image>();
        int publishNumber = 0;
        if (PublishContextCache.getInstance().getPublishItems().getImage() == null) {
            imgList = new LinkedList<Image>();
        } else {
            imgList = PublishContextCache.getInstance().getPublishItems().getImage();
            publishNumber = imgList.size();
        }
        for (com.taobao.interact.publish.service.Image img : images) {
            Image image = new Image();
            image.setCover(false);
            image.setUrl(img.getImagePath());
            // New images go in at increasing indexes after the existing ones. For example, with 2
            // existing and 3 picked they land at positions 2, 3 and 4, keeping the order the
            // gallery returned.
            imgList.add(publishNumber++, image);
        }
        // Writing the list back is what stores it in the cache when the cache had no list before;
        // otherwise it is the same list object.
        PublishContextCache.getInstance().getPublishItems().setImage(imgList);
        // photosView is null until onCreateView runs, so the grid refresh is skipped before then.
        if (photosView != null) {
            photosView.setImageList(imgList);
        }
        if (mListener != null) {
            mListener.addImage();
        }

    }

}
