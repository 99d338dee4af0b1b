/*
 * Shows the location attached to a post and lets the user pick, change or remove it. The starting
 * POI comes from the location_pick_result argument, or else from the location in
 * PublishContextCache. With neither, the no-address prompt is shown. Tapping the prompt or the
 * shown address opens LocationPickActivity with the last located coordinates and city code. A
 * picked result updates the view, notifies the host's OnFragmentInteractionListener and sets the
 * cached location; deleting clears all three. The host activity must implement that listener, and
 * the device location is requested in onCreate.
 */
package com.taobao.ishopping.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.taobao.ishopping.R;
import com.taobao.ishopping.publish.Location;
import com.taobao.ishopping.publish.PublishContextCache;
import com.taobao.ishopping.publish.activity.LocationPickActivity;
import com.taobao.ishopping.publish.manager.AmapManager;
import com.taobao.ishopping.publish.model.AmapPoiItem;

public class LocationDisplayFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;


    /**
     * The only request code used; onActivityResult ignores any other code.
     */
    private static final int REQUEST_ADDR_CODE = 0;

    // 当前经纬度坐标
    private LatLonPoint currLatLonPoint;
    /**
     * Set only together with currLatLonPoint, when the locate callback gets a non-null point.
     * Until then both are null and are passed to the picker as null extras.
     */
    private String currCityCode;

    // 参数带入或选中的POI
    private AmapPoiItem amapPoiItem;

    // 当前选中的定位结果
    private String selectedPoi;

    TextView noRelevanceAddrTV;
    View relevanceAddrLy;
    TextView poiDel;
    TextView poiTitleTV;
    TextView poiAddrTV;


    /**
     * Stores the POI as a parcelable argument. A null POI makes onCreateView fall back to the
     * cached location.
     */
    public static LocationDisplayFragment newInstance(AmapPoiItem amapPoiItem) {
        LocationDisplayFragment fragment = new LocationDisplayFragment();
        Bundle args = new Bundle();
        args.putParcelable("location_pick_result", amapPoiItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-arg constructor, so state must travel in
     * the arguments.
     */
    public LocationDisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built with the plain constructor. The
        // empty catch then leaves amapPoiItem null.
        try {
            amapPoiItem =  getArguments().getParcelable("location_pick_result");
        } catch (Exception e){}

        // Runs before any view exists; the callback only sets fields.
        locate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.publish_fragment_location_display, null);
        initViews(rootView);
        // The prompt's listener is always attached here. The address row and delete button get
        // their listeners in setCurSelectedAddr.
        noRelevanceAddrTV.setOnClickListener(this);

        // The argument POI takes priority; the cached location is used only when no argument POI
        // is present.
        if (amapPoiItem == null && PublishContextCache.getInstance().getPublishItems().getLocation() == null) {
            noRelevanceAddrTV.setVisibility(View.VISIBLE);
            relevanceAddrLy.setVisibility(View.GONE);
            poiDel.setVisibility(View.GONE);
        } else {
            if (amapPoiItem != null) {
                setCurSelectedAddr(amapPoiItem);
            } else {
                // Turns the cached Location into an AmapPoiItem. Coordinates are stored as strings
                // and parsed back, for example "30.25" becomes 30.25. A non-numeric or null string
                // throws here.
                amapPoiItem = new AmapPoiItem();
                amapPoiItem.setTitle(PublishContextCache.getInstance().getPublishItems().getLocation().getName());
                amapPoiItem.setLatitude(Double.parseDouble(PublishContextCache.getInstance().getPublishItems().getLocation().getLatitude()));
                amapPoiItem.setLongitude(Double.parseDouble(PublishContextCache.getInstance().getPublishItems().getLocation().getLongitude()));
                amapPoiItem.setAddress(PublishContextCache.getInstance().getPublishItems().getLocation().getAddress());
                setCurSelectedAddr(amapPoiItem);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, so a host without the listener is caught before any
            // click.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.publish_no_relevance_addr){
            Intent intent = new Intent(getActivity(), LocationPickActivity.class);
            intent.putExtra("latLon_point", currLatLonPoint);
            intent.putExtra("city_code", currCityCode);
            startActivityForResult(intent, REQUEST_ADDR_CODE);
        } else if(viewId == R.id.publish_relevance_addr) {
            Intent intent = new Intent(getActivity(), LocationPickActivity.class);
            intent.putExtra("latLon_point", currLatLonPoint);
            intent.putExtra("city_code", currCityCode);
            // selectedPoi is set only after a pick in this fragment instance. For argument or
            // cached POIs it is still null here.
            intent.putExtra("selected_poi", selectedPoi);
            startActivityForResult(intent, REQUEST_ADDR_CODE);
        } else if (viewId == R.id.publish_edit_poi_del){
            poiTitleTV.setText("");
            poiAddrTV.setText("");
            poiDel.setVisibility(View.GONE);
            relevanceAddrLy.setVisibility(View.GONE);
            noRelevanceAddrTV.setVisibility(View.VISIBLE);
            noRelevanceAddrTV.setOnClickListener(this);

            // The host is told about the removal first, then the cached location is cleared.
            if (mListener != null)
                mListener.selectedPoi(null);
            PublishContextCache.getInstance().getPublishItems().setLocation(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_ADDR_CODE:
                // A cancelled or other result leaves the current selection unchanged.
                if (resultCode == Activity.RESULT_OK){
                    amapPoiItem = data.getParcelableExtra("location_pick_result");
                    if (amapPoiItem != null){
                        setCurSelectedAddr(amapPoiItem);
                        selectedPoi = amapPoiItem.getPoiId();
                        if (mListener != null)
                            mListener.selectedPoi(amapPoiItem);
                        // Builds the cached Location, turning the coordinates into strings with
                        // String.valueOf. For example, 30.25 becomes "30.25", the same form that
                        // onCreateView parses back.
                        Location location = new Location();
                        location.setAddress(amapPoiItem.getAddress());
                        location.setName(amapPoiItem.getTitle());
                        location.setLatitude(String.valueOf(amapPoiItem.getLatitude()));
                        location.setLongitude(String.valueOf(amapPoiItem.getLongitude()));
                        PublishContextCache.getInstance().getPublishItems().setLocation(location);
                    }
                }
                break;
        }
    }

    private void initViews(View root){
        noRelevanceAddrTV = (TextView) root.findViewById(R.id.publish_no_relevance_addr);
        relevanceAddrLy = root.findViewById(R.id.publish_relevance_addr);
        poiDel = (TextView) root.findViewById(R.id.publish_edit_poi_del);
        poiTitleTV = (TextView) root.findViewById(R.id.publish_edit_poi_title);
        poiAddrTV = (TextView) root.findViewById(R.id.publish_edit_poi_addr);
    }

    /**
     * The result arrives through a callback. A null point keeps the previous values, so early taps
     * send null coordinates.
     */
    private void locate(){
        AmapManager.getInstance(getActivity()).locate(new AmapManager.LocationListener() {
            @Override
            public void callback(LatLonPoint latLonPoint, String cityCode) {
                if (latLonPoint != null) {
                    currLatLonPoint = latLonPoint;
                    currCityCode = cityCode;
                }
            }
        });
    }


    /**
     * Switches to the address state and attaches the row and delete listeners. It needs initViews
     * to have run, so it is only called from onCreateView or later.
     */
    private void setCurSelectedAddr(AmapPoiItem amapPoiItem){
        noRelevanceAddrTV.setVisibility(View.GONE);
        relevanceAddrLy.setVisibility(View.VISIBLE);
        relevanceAddrLy.setOnClickListener(this);
        poiDel.setVisibility(View.VISIBLE);
        poiDel.setOnClickListener(this);
        poiTitleTV.setText(amapPoiItem.getTitle());
        poiAddrTV.setText(amapPoiItem.getAddress());
    }


    /**
     * Contract the host must implement: selectedPoi receives the chosen POI after a pick, or null
     * when the user deletes it.
     */
    public interface OnFragmentInteractionListener {
        void selectedPoi(AmapPoiItem poiItem);
    }

}
