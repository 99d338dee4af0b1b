/*
 * Shows the publish flow's photo grid and changes its behaviour by the tabType passed in through
 * the arguments. On tab 0 the grid shows the cache's image URL list, which is kept index-aligned
 * with the publish items' goods list; adding either opens a web page or posts an edit-update event
 * with id/image pairs, and both paths finish the activity. On tab 1 the grid shows the publish
 * items' image list; adding opens a gallery through PublishClient, limited to the slots left out
 * of nine, and appends what comes back. Adds and deletes are also passed to the host activity,
 * which onAttach requires to implement OnFragmentInteractionListener.
 */
package com.taobao.ishopping.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.taobao.ishopping.R;
import com.taobao.ishopping.publish.Configuration;
import com.taobao.ishopping.publish.Good;
import com.taobao.ishopping.publish.Image;
import com.taobao.ishopping.publish.PublishContextCache;
import com.taobao.ishopping.publish.PublishEditItem;
import com.taobao.ishopping.publish.PublishH5EditItem;
import com.taobao.ishopping.publish.PublishItem;
import com.taobao.ishopping.publish.view.PhotosView;
import com.taobao.ishopping.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.PublishUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageFragment extends Fragment {

	private static final String TAG = UploadImageFragment.class.getSimpleName();

	private static final String SOURCE = "source";

	private static final String TABTYPE = "tabType";

	private int source;

	private int tabType;

	private View rootView;
	
	private PhotosView photosView;

	private OnFragmentInteractionListener mListener;

	/**
	 * Returning true on ACTION_DOWN claims the gesture for the root view, so the touch does not
	 * fall through to views beneath the fragment. Every other action returns false.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}

			return false;
		}
	};

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param source
	 *            Source of the publish flow.
	 * @param tabType
	 *            Tab type of the publish page.
	 * @return A new instance of fragment UploadImageFragment.
	 */
	public static UploadImageFragment newInstance(int source, int tabType) {
		// The values travel in the argument bundle so they survive fragment re-creation; onCreate
		// reads them back.
		UploadImageFragment fragment = new UploadImageFragment();
		Bundle args = new Bundle();
		args.putInt(SOURCE, source);
		args.putInt(TABTYPE, tabType);
		fragment.setArguments(args);
		return fragment;
	}

	public UploadImageFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay 0, which selects every tab-0 branch below.
		if (getArguments() != null) {
			source = getArguments().getInt(SOURCE);
			tabType = getArguments().getInt(TABTYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.publish_fragment_upload_images, container, false);
		//这段没有必要注释，防止触摸到layout
		rootView.setOnTouchListener(onTouchListener);
		
		photosView = (PhotosView) rootView.findViewById(R.id.upload_gv);
		
		photosView.setMaxPicNum(PublishUtil.getMaxItemNum(tabType));
		
		// Tab types other than 0 and 1 leave the grid without a list.
		switch (tabType) {
		case 0:
			photosView.setImageList(PublishContextCache.getInstance().getImageUrl());
			break;
		case 1:
			photosView.setImageList(PublishContextCache.getInstance().getPublishItems().getImage());
			break;
		default:
			break;
		}
		
		photosView.regiserImageOperatorListener(new PhotosView.ImageOperatorListener() {
			
			@Override
			public void addImage() {
				switch (tabType) {
				case 0:

					// With no images yet, the item-selection web page opens. Otherwise the current
					// id/image pairs are sent back to the web side. Both paths finish the host
					// activity.
					if (PublishContextCache.getInstance().getImageUrl() == null
							|| PublishContextCache.getInstance().getImageUrl()
									.size() == 0) {
						loadNewBaobeiPage();
					} else {
						fireEvent();
					}
					break;
				case 1:
					callGalley();

					break;

				default:
					break;
				}
				
				if(mListener != null){
					((OnFragmentInteractionListener) mListener).addImage();
				}
				
			}
			
			@Override
			public void delImage(int position) {
				switch (tabType) {
				case 0:
					// The same index is removed from both lists to keep image i matched with good
					// i; position must be valid in both lists.
					PublishContextCache.getInstance().getImageUrl().remove(position);
					PublishContextCache.getInstance().getPublishItems().getGoods().remove(position);
					break;
				case 1:
					PublishContextCache.getInstance().getPublishItems().getImage().remove(position);
					break;
				default:
					break;
				}
				
				if(mListener != null){
					((OnFragmentInteractionListener) mListener).delImage(position);
				}
			}
		});
		
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails early with a readable message when the activity does not implement
			// the callback interface.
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

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		void addImage();
		
		void delImage(int position);
	}

	private void loadNewBaobeiPage() {
		loadBaobeiPage(Constants.H5_PAGE_SELECT_BAOBEI);
		getActivity().finish();

	}

	private void fireEvent() {
		// Sends the serialized edit item as a string under the event name "TGPublish.edit.update",
		// then closes this screen.
		EventHelper.getInstance().post(
				new EventHelper.HybridEvent("TGPublish.edit.update", toH5EditItem().toString()));
		getActivity().finish();
	}

	public void loadBaobeiPage(final String url) {

		// Opens the web container with an action bar and back button. Because of CLEAR_TOP, if
		// that activity is already in the task, the activities above it are cleared.
		Intent i = new Intent(getActivity(), HybridWVActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("wv_enable_actionbar", true);
		b.putBoolean("wv_show_left_back", true);

		i.putExtras(b);
		i.setData(Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

	/**
	 * Pairs the i-th cached image with the i-th good, so goods must be at least as long as images.
	 * Example: images [a, b] and goods [g1, g2] give {"data":[{"id":g1's id,"image":a's
	 * url},{"id":g2's id,"image":b's url}]}. A JSONException is swallowed, which leaves "data"
	 * missing from the result.
	 */
	private JSONObject toH5EditItem() {

		PublishItem item = PublishContextCache.getInstance().getPublishItems();
		JSONObject jsonObject = new JSONObject();
		
		List<Image> images = PublishContextCache.getInstance().getImageUrl();
		List<Good> goods = item.getGoods();

		PublishH5EditItem h5EditItem = new PublishH5EditItem();

		List<PublishEditItem> data = new LinkedList<PublishEditItem>();
		for (int i = 0; i < images.size(); i++) {
			PublishEditItem edititem = new PublishEditItem();
			edititem.setId(goods.get(i).getId());
			edititem.setImage(images.get(i).getUrl());
			data.add(edititem);
		}

		h5EditItem.setData(data);

		JSONArray jsonArray = null;

		try {
			jsonArray = new JSONArray();

			List<PublishEditItem> list = h5EditItem.getData();

			for (PublishEditItem in : list) {
				JSONObject obj = new JSONObject();
				obj.put("id", in.getId());
				obj.put("image", in.getImage());
				jsonArray.put(obj);
			}

			jsonObject.put("data", jsonArray);

		} catch (JSONException exp) {

		}

		
		return jsonObject;
	}
	
	private void callGalley() {
		try {
			PublishConfig config = Configuration.getInstance().getConfiguration();
			int appendCount = 0;
			if (PublishContextCache.getInstance().getPublishItems().getImage() != null) {
				appendCount = PublishContextCache
						.getInstance().getPublishItems().getImage().size();

			}
			// Caps the selection at the free slots out of nine. Example: 3 cached images allow 6
			// more; 0 allows 9.
			config.setMaxMultiCount(9 - appendCount);
			IPublish mPublish = new PublishClient(getActivity(), config);

			mPublish.callGallery();

			mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {

				@Override
				public void onResult(
						List<com.taobao.interact.publish.service.Image> imgList)
						throws RemoteException {

					// Empty results, and results arriving after the activity began finishing, are
					// dropped without changing the cache.
					if (imgList != null && !imgList.isEmpty()
							&& !getActivity().isFinishing()) {
						saveImageToData(imgList);
						
					}

				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserting at a counter that starts at the current size and grows by one is an in-order
	 * append. Example: 2 existing images plus new [x, y] places x at index 2 and y at index 3. An
	 * existing cached list is changed in place, and it is then set back on the publish items
	 * anyway.
	 */
	private void saveImageToData(List<com.taobao.interact.publish.service.Image> imgList){
		
		
		int appendCount = 0;
		List<Image> images = new LinkedList<Image>();
		if(PublishContextCache.getInstance().getPublishItems().getImage() == null){
			images = new LinkedList<Image>();
		}else{
			images = PublishContextCache.getInstance().getPublishItems().getImage();
			appendCount = images.size();
		}

		for(com.taobao.interact.publish.service.Image item:imgList){
			Image image = new Image();
			image.setCover(false);
			image.setUrl(item.getImagePath());
			images.add(appendCount, image);
			appendCount ++;
		}
		
		PublishContextCache.getInstance().getPublishItems().setImage(images);
		
		// The grid is refreshed with the same list object, and the host is notified a second time:
		// addImage already notified it when the gallery opened.
		if(photosView != null){
			photosView.setImageList(images);
		}
		if(mListener != null){
			mListener.addImage();
		}
		
		
	}

}
