/*
 * Shows a SKU panel whose whole content is a web view that loads the model's H5 URL, and turns
 * messages from that page into listener notifications. setSkuModel creates the message hub if
 * needed, stashes it with the model in HybridSkuHelper, then loads the page. onEvent receives the
 * hub's messages as a preprocessor. onDestroy releases the hub and web view and unstashes.
 */
package com.taobao.tao.sku.view;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.sku.R;
import com.taobao.browser.utils.BrowserCommonUtil;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.control.message.ISkuMessageConsumer;
import com.taobao.tao.sku.control.message.ISkuMessageHub;
import com.taobao.tao.sku.control.message.SkuMessageHub;
import com.taobao.tao.sku.view.base.BaseSkuFragment;
import com.taobao.tao.sku.widget.hybrid.HybridSkuHelper;

import java.util.Map;

/**
 * sku界面,不过整个界面都是个webview
 */
public class H5SkuFragment extends BaseSkuFragment implements ISkuMessageConsumer {

  /**
   * Created lazily by whichever of onCreate or setSkuModel runs first, with this fragment as its
   * preprocessor; destroyed and nulled in onDestroy.
   */
  protected ISkuMessageHub mMessageHub;
  private WVUCWebView mWebView;
  View mDialogView;

  @SuppressWarnings("unused")
  public static H5SkuFragment newDialogInstance(Context context) {
    H5SkuFragment fragment = new H5SkuFragment();
    fragment.mDialogView =
        LayoutInflater.from(context).inflate(R.layout.taosku_fragment_hybrid, null, false);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mMessageHub == null) {
      mMessageHub = new SkuMessageHub();
      mMessageHub.addPreprocessor(this);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mDialogView != null) {
      // A view can have only one parent, so it is detached from any earlier parent before being
      // returned for reuse.
      ViewGroup parent = (ViewGroup) mDialogView.getParent();
      if (parent != null) {
        parent.removeView(mDialogView);
      }
      return mDialogView;
    }
    return inflater.inflate(R.layout.taosku_fragment_hybrid, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Until this runs, loadData does nothing because mWebView is still null.
    mWebView = (WVUCWebView) getView().findViewById(R.id.skucard_content);
  }

  @Override
  public void setSkuModel(NewSkuModel skuModel) {
    super.setSkuModel(skuModel);
    // The null check keeps one hub even when setSkuModel runs before or after onCreate.
    if (mMessageHub == null) {
      mMessageHub = new SkuMessageHub();
      mMessageHub.addPreprocessor(this);
    }
    // The stash stays in place until onDestroy calls unstash.
    HybridSkuHelper.stash(new HybridSkuHelper.HybridSkuInfoWrapper(mMessageHub, skuModel));
    loadData();
  }

  @Override
  protected void loadData() {
    if (mWebView != null && mSkuModel != null) {
      String h5url = mSkuModel.getH5SkuUrl();

      // A null or empty URL loads nothing.
      if (!TextUtils.isEmpty(h5url)) {
        String url = BrowserCommonUtil.dealScheme(h5url);
        mWebView.loadUrl(url);
      }
    }
  }

  @Override
  public void onDestroy() {
    if (mMessageHub != null) {
      mMessageHub.destroy();
      mMessageHub = null;
    }
    if (mWebView != null) {
      mWebView.destroy();
      mWebView = null;
    }
    HybridSkuHelper.unstash();
    super.onDestroy();
  }

  @Override
  public boolean onEvent(int eventId, Object bodyContainer) {
    // Stays true for every case except event 10 with a body that is not a Map.
    boolean handled = true;
    switch (eventId) {
      case 5:
      case 6:
      case 7:
        // Marked before the listener is notified.
        mSkuModel.getH5SkuModel().isConfirmed = true;
        // 根据底栏style决定消息类型
        boolean needAddCart = false, needBuy = false;
        if (mDisplayDTO != null && !TextUtils.isEmpty(mDisplayDTO.bottomBarStyle)) {
          if ("bottombar_style_confirm_addcart".equals(mDisplayDTO.bottomBarStyle) ||
              "bottombar_style_addcartonly".equals(mDisplayDTO.bottomBarStyle)) {
            needAddCart = true;
          }
          if ("bottombar_style_confirm_buy".equals(mDisplayDTO.bottomBarStyle) ||
              "bottombar_style_buyonly".equals(mDisplayDTO.bottomBarStyle)) {
            needBuy = true;
          }
        }

        // Buy wins over add-cart. For example, "bottombar_style_buyonly" notifies 1,
        // "bottombar_style_addcartonly" notifies 2, and a null DTO or any other style notifies 3.
        if (needBuy) {
          mListener.notify(1, null);
        } else if (needAddCart) {
          mListener.notify(2, null);
        } else {
          mListener.notify(3, null);
        }
        break;
      case 8:
        if (mListener != null) {
          mListener.notify(3, null);
        }
        break;
      case 10: //update params
        if (bodyContainer instanceof Map) {
          //noinspection unchecked
          Map<String, String> h5params = (Map<String, String>) bodyContainer;
          mSkuModel.updateH5SkuParams(h5params);
        } else {
          handled = false;
        }
        break;
      case 11: //update viewinfo
        // Defaults to true, so a non-Map body or a missing "viewNames" entry still notifies 5.
        // With viewNames "mainsku,price" the check matches and notifies 5. With "price" alone
        // nothing is notified, though the params were already updated.
        boolean isUpdateMainSku = true;
        if (bodyContainer instanceof Map) {
          //noinspection unchecked
          Map<String, String> h5params = (Map<String, String>) bodyContainer;
          mSkuModel.updateH5SkuParams(h5params);

          String viewNames = h5params.get("viewNames");
          isUpdateMainSku = viewNames == null
              || viewNames.contains("mainsku") || viewNames.contains("buttonbar");
        }

        if (isUpdateMainSku && mListener != null) {
          mListener.notify(5, null);
        }
        break;
      default:
        break;
    }
    return handled;
  }
}
