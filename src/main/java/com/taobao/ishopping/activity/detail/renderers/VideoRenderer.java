/*
 * Renders one recommended source as a list item. inflate loads the item layout and binds its views
 * through the generated binder. render fills the image, avatar, nickname and a type label. Tapping
 * the large image opens DetailActivity for that source's sid and uid. The type label comes from
 * the type field, so setType should be called before render; otherwise the label uses the default
 * of 0.
 */
package com.taobao.ishopping.activity.detail.renderers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pedrogomez.renderers.Renderer;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.DetailActivity;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.service.pojo.MTRecommendSourceVO;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.view.RoundImageView;

public class VideoRenderer extends Renderer<MTRecommendSourceVO> {

    private final Context context;
    private int type;

    @Bind(R.id.large_img)
    ImageView largeImg;
    @Bind(R.id.head_img)
    RoundImageView headImg;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.match_tips_tv)
    TextView matchTipsTv;

    /**
     * The content is read at click time, so the opened detail screen matches whatever item is
     * bound to this renderer when it is tapped.
     */
    @OnClick(R.id.large_img)
    public void OnClickImage(){
        MTRecommendSourceVO item = getContent();
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("sid", item.getSid());
        intent.putExtra("uid", item.getUid());
        context.startActivity(intent);
    }

    public VideoRenderer(Context context) {
        this.context = context;
    }

    @Override
    protected void setUpView(View rootView) {
    }

    @Override
    protected void hookListeners(View rootView) {
    }

    /**
     * Binding happens here rather than in setUpView, so the annotated fields are set as soon as
     * the view exists.
     */
    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.recyclerview_item_related_match_item, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void render() {
        MTRecommendSourceVO item = getContent();
        ImageLoaderUtils.displayImage(item.getImage(), largeImg);
        // The avatar is looked up by the user id as a string, not by an image URL on the item.
        ImageLoaderHelper.displayAvatarByUid(String.valueOf(item.getUid()), headImg);
        nameTv.setText(item.getuNick());

        String typeDesc = DetailTypeUtils.getDetailType(type).desc;
        matchTipsTv.setText(typeDesc);
    }

    public void setType(int type) {
        this.type = type;
    }
}
