/*
 * Fragment that shows the location attached to a post, either as an empty "no address" prompt or
 * as a title and address block with a delete control. The initial location comes from the
 * activity's intent, or failing that from the location in PublishContextCache. Device locating
 * then starts, and each fix overwrites the fields and, until the user has picked or removed a
 * location, the cache as well. Taps either open a location picker for a result or save the located
 * address directly, depending on whether the location service supports search. The host activity
 * must implement OnFragmentInteractionListener and is told the title on a pick, or null on
 * removal.
 */
package com.taobao.ishopping.ishopping_publish_core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.ishopping_publish_core.PublishContextCache;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.LocationService;
import com.taobao.ishopping.service.ModuleService;

public class LocationDisplayFragment extends Fragment
        implements View.OnClickListener {


    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_ADDR_CODE = 1000;

    private OnFragmentInteractionListener mListener;

    TextView noRelevanceAddrTV;
    TextView poiDel;
    TextView poiTitleTV;
    TextView poiAddrTV;

    View relevanceAddrLy;

    private String currAddr;
    private String currTitle;
    private Double currLatPoint;
    private Double currLonPoint;
    private String selectedPoi;
    private String currCityCode;
    /**
     * Set once the user picks or removes a location, which stops later location fixes from
     * overwriting the cache.
     */
    private boolean userPickedAddr;

    LocationService locationService = ModuleService.getService(LocationService.class);

    public static LocationDisplayFragment newInstance() {
  
        LocationDisplayFragment fragment = new LocationDisplayFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
  
        View rootView = inflater.inflate(R.layout.ishopping_publish_fragment_location_display, null);
        // find views and set listener
        initViews(rootView);
        // read from a pre-intent
        readIntentParams(getActivity().getIntent());

        // Three cases: neither the intent nor the cache has a location, so the empty prompt shows;
        // the intent has a title, so it shows; otherwise the cached location is loaded.
        if (currTitle == null && PublishContextCache.getInstance().getPublishItems().getLocation() == null) {
            noRelevanceAddrTV.setVisibility(View.VISIBLE);
            relevanceAddrLy.setVisibility(View.GONE);
            poiDel.setVisibility(View.GONE);
        } else if(currTitle != null) {
            setCurSelectedAddr();
        }else {
 
            currTitle = PublishContextCache.getInstance().getPublishItems().getLocation().getName();
            // The cache stores coordinates as strings, so they are parsed back to Double here, and
            // Double.parseDouble throws on a non-numeric value.
            currLatPoint = Double.parseDouble(PublishContextCache.getInstance().getPublishItems().getLocation().getLatitude());
            currLonPoint = Double.parseDouble(PublishContextCache.getInstance().getPublishItems().getLocation().getLongitude());
            currAddr = PublishContextCache.getInstance().getPublishItems().getLocation().getAddress();
            setCurSelectedAddr();
        }

        // Always started. Its callback overwrites the current fields, even when a location came
        // from the intent or the cache, and the cache until the user picks or removes a location.
        locate();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
  
        super.onAttach(activity);
        // A host that does not implement the listener fails right at attach, with a message naming
        // the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
  
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
  
        int id = view.getId();
        if (id == R.id.publish_no_relevance_addr) {
            // With search support, the picker opens seeded with the city code and current
            // coordinates but no preselected POI. Without it, the last located address is saved
            // directly, or a toast asks the user to check location permission if none has been
            // located yet.
            if (locationService.supportSearchByAddr()) {
                NavHelper.LocationPickPage.request(getActivity(), null, null, null, currCityCode, currLonPoint, currLatPoint)
                        .forResult(REQUEST_ADDR_CODE).start();
            } else {
                if (currAddr == null) {
                    Toast.makeText(getActivity(), "获取位置信息失败，请检查是否打开了定位权限", Toast.LENGTH_SHORT).show();
                } else {
                    saveAddress();
                    setCurSelectedAddr();
                }
            }
        } else if (id == R.id.publish_relevance_addr) {
            // The same as the empty-prompt branch, except the picker is seeded with the selected
            // POI. Without search, the address is saved before the null check, so a location
            // record is written even when no address was located.
            if (locationService.supportSearchByAddr()) {
                NavHelper.LocationPickPage.request(getActivity(), selectedPoi, null, null, currCityCode, currLonPoint, currLatPoint)
                        .forResult(REQUEST_ADDR_CODE).start();
            } else {
                saveAddress();
                if (currAddr == null) {
                    Toast.makeText(getActivity(), "获取位置信息失败，请检查是否打开了定位权限", Toast.LENGTH_SHORT).show();
                } else {
                    setCurSelectedAddr();
                }
            }
        } else if (id == R.id.publish_edit_poi_del) {
            // Removal clears both text views, shows the empty prompt, tells the listener null and
            // drops the cached location. The flag set at the end keeps later location fixes from
            // restoring it.
            poiTitleTV.setText("");
            poiAddrTV.setText("");
            poiDel.setVisibility(View.GONE);
            relevanceAddrLy.setVisibility(View.GONE);
            noRelevanceAddrTV.setVisibility(View.VISIBLE);
            noRelevanceAddrTV.setOnClickListener(this);
            if (mListener != null) {
                mListener.selectedPoi(null);
            }
            PublishContextCache.getInstance().getPublishItems().setLocation(null);
            userPickedAddr = true;
        }
    }

    /**
     * Overwrites all six fields from the parsed page, whether it came from the launching intent or
     * the picker's result.
     */
    private void readIntentParams(Intent intent) {
  
        NavHelper.LocationPickPage locationPickPage = NavHelper.LocationPickPage.parse(intent);
        currAddr = locationPickPage.address;
        currTitle = locationPickPage.title;
        currLatPoint = locationPickPage.latitude;
        currLonPoint = locationPickPage.longitude;
        selectedPoi = locationPickPage.poiId;
        currCityCode = locationPickPage.cityCode;
    }

    private void saveAddress() {
  
        // A new Location is built on each save, and the coordinates go through String.valueOf, so
        // a null Double is stored as the text "null".
        final com.taobao.ishopping.ishopping_publish_core.Location location = new com.taobao.ishopping.ishopping_publish_core.Location();
        location.setAddress(currAddr);
        location.setName(currTitle);
        location.setLatitude(String.valueOf(currLatPoint));
        location.setLongitude(String.valueOf(currLonPoint));
        PublishContextCache.getInstance().getPublishItems().setLocation(location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
  
        switch (requestCode) {
            case REQUEST_ADDR_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The fields are replaced even when the result has no address. In that case
                    // the views, the cache and the listener are left untouched.
                    readIntentParams(data);
                    if (currAddr != null) {
                        setCurSelectedAddr();
                        saveAddress();
                        userPickedAddr = true;
                        if (null != mListener)
                            mListener.selectedPoi(currTitle);
                    }
                }
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
  
        void selectedPoi(String title);
    }

    private void initViews(View root) {
  
        noRelevanceAddrTV = (TextView) root.findViewById(R.id.publish_no_relevance_addr);
        relevanceAddrLy = root.findViewById(R.id.publish_relevance_addr);
        poiDel = (TextView) root.findViewById(R.id.publish_edit_poi_del);
        poiTitleTV = (TextView) root.findViewById(R.id.publish_edit_poi_title);
        poiAddrTV = (TextView) root.findViewById(R.id.publish_edit_poi_addr);

        noRelevanceAddrTV.setOnClickListener(this);
    }

    /**
     * Each fix replaces all five fields but does not refresh the views. For example, if a title
     * came from the intent, the screen keeps showing it while the fields, and the cache unless
     * userPickedAddr is set, take the located place.
     */
    private void locate() {
  
        locationService.startLocate(new LocationService.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(LocationService.OnLocationChangedListener.Location location) {
  
                currLatPoint = location.latitude;
                currLonPoint = location.longitude;
                currAddr = location.address;
                currTitle = location.title;
                currCityCode = location.cityCode;
                if (!userPickedAddr) {
                    saveAddress();
                }
            }
        });
    }

    /**
     * Switches to the selected state and registers this fragment for taps that change the location
     * and for the delete control.
     */
    private void setCurSelectedAddr() {
  
        noRelevanceAddrTV.setVisibility(View.GONE);
        relevanceAddrLy.setVisibility(View.VISIBLE);
        relevanceAddrLy.setOnClickListener(this);

        poiDel.setVisibility(View.VISIBLE);
        poiDel.setOnClickListener(this);

        poiTitleTV.setText(currTitle);
        poiAddrTV.setText(currAddr);
    }
}
