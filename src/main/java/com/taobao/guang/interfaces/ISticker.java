package com.taobao.guang.interfaces;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The sticker panel of the effect screen: attached to its activity, shown and hidden with its
 * tab; the stickers put on the picture and whether they can still be moved.
 */
public interface ISticker {

    void onAttach(Activity activity);

    void showStickerLayout();

    void hideStickerLayout();

    ArrayList<Long> getAddedStickerIds();

    void setStickerEditable(boolean editable);
}
