package com.taobao.guang.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The effect screen: attached to its activity, given the picture to edit, and its tag and
 * sticker tabs can be taken away.
 */
public interface IEffect {

    void onAttach(Activity activity);

    void setBitmap(Bitmap bitmap);

    void hideFilterTabLayout();

    void hideStickerTabLayout();
}
