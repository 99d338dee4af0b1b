/*
 * Shows the publish panel, with up to three option rows and a cancel button, over MainActivity. A
 * static credential list set through init decides which rows are visible. The rows slide in with
 * staggered overshoot animations when the view is created and slide out on cancel. Two rows open
 * the web select page in EffectActivity and the third opens a hybrid page. Any result coming back,
 * and the cancel button, tell MainActivity to remove this fragment.
 */
package com.taobao.ishopping.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.guang.activity.EffectActivity;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.util.ChannelUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

public class PublishFragment extends BaseFragment{

    /**
     * ani1 to ani3 are enter animations and eAni1 to eAni3 are exit ones, one instance per row, so
     * each row can get its own start offset.
     */
    private Animation ani1;
    private Animation eAni1;
    private Animation ani2;
    private Animation eAni2;
    private Animation ani3;
    private Animation eAni3;
    /**
     * Static, so it is shared by all instances; init must run before onViewCreated, or every row
     * stays hidden.
     */
    private static List<Integer> mCred;
    private RelativeLayout mBaobeiRly;
    private RelativeLayout mDapeiRly;
    private RelativeLayout mGonglueRly;
    private ImageView mCancelBtn;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Animations are loaded in onAttach, so they exist before onViewCreated calls
        // setMenuState(0).
        ani1 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_bottom_to_top);
        ani2 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_bottom_to_top);
        ani3 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_bottom_to_top);
        ani1.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);
        ani2.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);
        ani3.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);

        eAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_top_to_bottom);
        eAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_top_to_bottom);
        eAni3 = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_top_to_bottom);
        eAni1.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);
        eAni2.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);
        eAni3.setInterpolator(getActivity(), android.R.anim.overshoot_interpolator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish, container, false);
    }

    @Override
    public void  onViewCreated(View view, Bundle savedInstanceState){
        mBaobeiRly = (RelativeLayout) view.findViewById(R.id.rly_baobei);
        mDapeiRly = (RelativeLayout) view.findViewById(R.id.rly_dapei);
        mGonglueRly = (RelativeLayout) view.findViewById(R.id.rly_gonglue);
        mCancelBtn = (ImageView) view.findViewById(R.id.publish_cancel);
        credCheck(view); // 判断展示

        mBaobeiRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBaobeiPage();
            }
        });

        mDapeiRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "");
                redirectToPublish(null, "1");
            }
        });

        mGonglueRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "");
                redirectToPublish(null, "2");
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 0 picks the exit animations; 4 has no other meaning in this
                // code.
                setMenuState(4);
                MainActivity mainActivity = ((MainActivity) getActivity());
                // Removal is requested right after the exit animations start, without waiting for
                // them to finish.
                mainActivity.removePublishFragment();
            }
        });

        setMenuState(0);
    }

    private void setMenuState(int state){
        Animation mAni1,mAni2,mAni3;
        if(state==0){
            mAni1 = ani1;
            mAni2 = ani2;
            mAni3 = ani3;
        }else{

            mAni1 = eAni1;
            mAni2 = eAni2;
            mAni3 = eAni3;
            // The listener added to the third exit animation has empty callbacks.
            mAni3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // reset lets a reused animation instance play again from its start.
        mAni1.reset();
        mAni2.reset();
        mAni3.reset();

        // Staggers the rows: dapei starts after 45 ms, gonglue after 60 ms, baobei after 75 ms.
        mAni1.setStartOffset(45);
        mAni2.setStartOffset(60);
        mAni3.setStartOffset(75);

        mDapeiRly.startAnimation(mAni1);
        mGonglueRly.startAnimation(mAni2);
        mBaobeiRly.startAnimation(mAni3);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void redirectToPublish(String itemUrl, String type) {
        // type and itemUrl are joined without encoding; string joining turns a null itemUrl into
        // the text "null".
        String url = "http://h5.shopping.example/guang/app_select.html?type=" + type + "&from=" + itemUrl;
        Uri uri = Uri.parse(url);
        String ttid = ChannelUtil.getTTID();
        Intent intent = new Intent(getActivity(), EffectActivity.class);
        intent.putExtra("GUANG_TTID", ttid);
        intent.setData(uri);
        // Integer.parseInt turns the type "1" or "2" into the request code, which is separate from
        // the 3 used by loadBaobeiPage.
        startActivityForResult(intent, Integer.parseInt(type));
    }

    public static void init(List<Integer> credential){
        mCred = credential;
    }

    private void credCheck(View root){
        // All rows are hidden first, so a null or empty credential list shows none of them.
        mDapeiRly.setVisibility(View.GONE);
        mGonglueRly.setVisibility(View.GONE);
        mBaobeiRly.setVisibility(View.GONE);
        if(mCred!=null){
            // Value 3 shows dapei, 2 shows gonglue and 1 shows baobei; other values and duplicates
            // change nothing.
            for(final Integer c: mCred){
                if(c.equals(3)){
                    mDapeiRly.setVisibility(View.VISIBLE);
                }
                if(c.equals(2)){
                    mGonglueRly.setVisibility(View.VISIBLE);
                }
                if(c.equals(1)){
                    mBaobeiRly.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void loadBaobeiPage(){
        Intent intent = new Intent(getActivity(), HybridWVActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", Constants.H5_PAGE_TAB_PUBLISH);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity mainActivity = (MainActivity) getActivity();
        // Runs for every request code and result code, so returning from any publish page closes
        // the panel.
        mainActivity.removePublishFragment();
    }
}
