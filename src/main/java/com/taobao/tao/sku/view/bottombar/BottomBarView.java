/*
 * Drives the bottom action bar of a product-option panel, with cart, buy and confirm buttons. The
 * constructor inflates the bar into the given parent, wires the clicks to the presenter and
 * applies a colour theme. setBottomBarStyle then turns the style string of a BottomBarStyleVO into
 * an OperationMode. That mode decides which buttons are shown, enabled and labelled, and which
 * presenter call the confirm button makes. The navigation and finish calls are passed on to
 * mMainView when one is attached.
 */
package com.taobao.tao.sku.view.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;
import com.taobao.tao.sku.entity.bean.BottomBarStyleVO;
import com.taobao.tao.sku.presenter.bottombar.IBottomBarPresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;

public class BottomBarView extends BaseSkuView<IBottomBarPresenter> implements IBottomBarView {
    /**
     * Layouts the bar can take; getMode picks one from the style string, and BUY_CART covers any
     * string it does not recognise.
     */
    private enum OperationMode {
        BUY_CART, CONFIRM, CONFIRM_BUY, CONFIRM_CART, BUYONLY, CARTONLY, HOTSAVE
    }

    private TextView mCartIB;
    private TextView mBuyBT;
    private TextView mConfirmBT;
    private View mCartBuyContainer;
    private View mRootView;
    private BottomBarStyleVO mBottomBarStyleVO;
    /**
     * Stays null until the first setBottomBarStyle with a non-null value object, so until then the
     * confirm button falls through to onConfirmBtnClicked.
     */
    private OperationMode mMode;
    private Context mContext;

    public BottomBarView(Context context, ViewGroup viewParent) {
        mContext = context;
        // Holds the parent passed in, not the inflated bar; getRootView returns this parent and
        // the resource lookups go through it.
        mRootView = viewParent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.taosku_bottombar, viewParent, false);
        mCartBuyContainer = contentView.findViewById(R.id.cartandbuy);
        mCartIB = (TextView) contentView.findViewById(R.id.cart);
        mBuyBT = (TextView) contentView.findViewById(R.id.buy);
        mConfirmBT = (TextView) contentView.findViewById(R.id.confirm);
        mBuyBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.onBuyBtnClicked();
                }
            }
        });

        mCartIB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.onCartBtnClicked();
                }
            }
        });

        // One confirm button stands in for cart or buy when the mode says so. For example,
        // CONFIRM_CART sends a tap to onCartBtnClicked, and plain CONFIRM sends it to
        // onConfirmBtnClicked.
        mConfirmBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    if(mMode == OperationMode.CONFIRM_CART){
                        mPresenter.onCartBtnClicked();
                    }else if(mMode == OperationMode.CONFIRM_BUY){
                        mPresenter.onBuyBtnClicked();
                    }else{
                        mPresenter.onConfirmBtnClicked();
                    }
                }
            }
        });
        viewParent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs before any value object is stored, so under theme 3 the cart text first takes the
        // disabled colour, because mBottomBarStyleVO is still null.
        setColorStyle();
    }

    @Override
    public void setBottomBarStyle(BottomBarStyleVO bottomBarStyleVO) {
        // A null argument keeps the current mode, texts and colours unchanged.
        if(bottomBarStyleVO == null)
            return;
        // The value object and mode are stored before resetBtnStyle, because setColorStyle reads
        // cartSupport from mBottomBarStyleVO when it picks the theme 3 cart text colour.
        mBottomBarStyleVO = bottomBarStyleVO;
        final String bottomBarStyle = bottomBarStyleVO.bottomBarStyle;
        mMode = getMode(bottomBarStyle);
        resetBtnStyle();//先恢复样式，避免其他的样式遗留
        switch (mMode) {
            case BUY_CART:
                mCartIB.setEnabled(bottomBarStyleVO.cartSupport);
                mCartIB.setText(bottomBarStyleVO.cartText);
                mBuyBT.setEnabled(bottomBarStyleVO.buySupport);
                mBuyBT.setText(bottomBarStyleVO.buyText);

                mBuyBT.setVisibility(View.VISIBLE);
                mCartIB.setVisibility(View.VISIBLE);

                mConfirmBT.setVisibility(View.GONE);

                mCartBuyContainer.setVisibility(View.VISIBLE);
                break;
            // The three confirm modes share one path and hide the cart-and-buy container as a
            // whole. They leave the visibility of the two buttons inside it as it was.
            case CONFIRM:
            case CONFIRM_BUY:
            case CONFIRM_CART:
                // An empty or null confirmText falls back to a fixed default label.
                if(TextUtils.isEmpty(bottomBarStyleVO.confirmText)){
                    mConfirmBT.setText("确定");
                }else{
                    mConfirmBT.setText(bottomBarStyleVO.confirmText);
                }

                if(mMode == OperationMode.CONFIRM_CART){
                    mConfirmBT.setEnabled(bottomBarStyleVO.cartSupport);
                }else if(mMode == OperationMode.CONFIRM_BUY){
                    mConfirmBT.setEnabled(bottomBarStyleVO.buySupport);
                }else{
                    // Plain CONFIRM enables the button when either action is supported; for
                    // example cartSupport=false and buySupport=true gives enabled.
                    boolean enabled = false;
                    if(bottomBarStyleVO.cartSupport || bottomBarStyleVO.buySupport){
                        enabled = true;
                    }
                    mConfirmBT.setEnabled(enabled);
                }

                mConfirmBT.setVisibility(View.VISIBLE);
                mCartBuyContainer.setVisibility(View.GONE);
                break;
            // The cart button is hidden here. The buy and cart modes set both buttons visible
            // again, so changing modes later does not leave a button hidden.
            case BUYONLY:
                mBuyBT.setEnabled(bottomBarStyleVO.buySupport);
                mBuyBT.setText(bottomBarStyleVO.buyText);

                mCartIB.setVisibility(View.GONE);
                mBuyBT.setVisibility(View.VISIBLE);

                mConfirmBT.setVisibility(View.GONE);
                mCartBuyContainer.setVisibility(View.VISIBLE);
                break;
            case CARTONLY:
                mCartIB.setEnabled(bottomBarStyleVO.cartSupport);
                mCartIB.setText(bottomBarStyleVO.cartText);

                mBuyBT.setVisibility(View.GONE);
                mCartIB.setVisibility(View.VISIBLE);

                mConfirmBT.setVisibility(View.GONE);
                mCartBuyContainer.setVisibility(View.VISIBLE);
                break;
            case HOTSAVE:
                // This comes after resetBtnStyle, so these colours override the theme. The enabled
                // flags ignore cartSupport and buySupport in this mode.
                setHotBottomBarStyle();

                mCartIB.setEnabled(false);//购物车按钮固定为不可点击
                mBuyBT.setEnabled(true);//购买按钮固定为可点击

                mCartIB.setText(bottomBarStyleVO.cartText);
                mBuyBT.setText(bottomBarStyleVO.buyText);

                mCartIB.setVisibility(View.VISIBLE);
                mBuyBT.setVisibility(View.VISIBLE);

                mConfirmBT.setVisibility(View.GONE);

                mCartBuyContainer.setVisibility(View.VISIBLE);
                break;
         }
        // Backgrounds from the value object are applied last, so they win over both the reset and
        // the theme for whichever buttons they are given.
        if(bottomBarStyleVO.buyBtnBg != null){
            mBuyBT.setBackgroundDrawable(bottomBarStyleVO.buyBtnBg);
        }
        if(bottomBarStyleVO.cartBtnBg != null){
            mCartIB.setBackgroundDrawable(bottomBarStyleVO.cartBtnBg);
        }
        if(bottomBarStyleVO.confirmBtnBg != null){
            mConfirmBT.setBackgroundDrawable(bottomBarStyleVO.confirmBtnBg);
        }
    }

    /**
     * Puts back the cart background, cart text colour and size, and buy text colour that theme 3
     * and setHotBottomBarStyle change. It then reapplies the theme so that buy and confirm get
     * their theme backgrounds again.
     */
    private void resetBtnStyle() {
        mCartIB.setBackgroundResource(R.drawable.taosku_bottombar_addtocart_bg);
        ColorStateList enabledColorCSL = mContext.getResources().getColorStateList(R.color.taosku_bottombar_text_fg);
        mCartIB.setTextColor(enabledColorCSL);
        // Size is read in pixels and applied in pixels, so it is not scaled a second time.
        mCartIB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRootView().getResources().getDimensionPixelSize(R.dimen.taosku_normal_cart_font_size));
        ColorStateList buyColorStateList=mContext.getResources().getColorStateList(R.color.taosku_bottombar_text_fg);
        mBuyBT.setTextColor(buyColorStateList);

        setColorStyle();
    }

    /**
     * Gives the cart button a white background with black, larger text, and the buy button a green
     * background with white text.
     */
    private void setHotBottomBarStyle() {
        mCartIB.setBackgroundColor(mRootView.getResources().getColor(R.color.taosku_white));
        mCartIB.setTextColor(mRootView.getResources().getColor(R.color.taosku_black));
        mCartIB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRootView().getResources().getDimensionPixelSize(R.dimen.taosku_hot_cart_font_size));
        mBuyBT.setBackgroundResource(R.drawable.taosku_bottombar_green_bg);
        mBuyBT.setTextColor(mRootView.getResources().getColor(R.color.taosku_white));
    }

    /**
     * Picks the button backgrounds from the global colour style: 1 and 3 each have their own
     * drawables, and any other value uses the default confirm drawable. The null checks on the
     * views matter only in theory, because the constructor assigns them all before the first call.
     */
    private void setColorStyle(){
        SkuColorStyle skuColorStyle = SkuConfigs.getColorStyle();
        if (skuColorStyle == null) {
            // With no configured style, value 2 is used, which lands in the default branch.
            skuColorStyle = new SkuColorStyle(2);//默认
        }
        switch (skuColorStyle.generalStyle){
            case 1:
                if(mBuyBT != null)
                    mBuyBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_tmall_bg);
                if(mConfirmBT != null)
                    mConfirmBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_tmall_bg);
                break;
            case 3:
                if(mCartIB != null){
                    mCartIB.setBackgroundColor(mRootView.getResources().getColor(R.color.taosku_white));
                    // Under theme 3 the cart text is black only when a value object says cart is
                    // supported; otherwise it takes the disabled colour.
                    if (mBottomBarStyleVO != null && mBottomBarStyleVO.cartSupport) {
                        mCartIB.setTextColor(mRootView.getResources().getColor(R.color.taosku_black));
                    } else {
                        mCartIB.setTextColor(mRootView.getResources().getColor(R.color.taosku_jhs_basic_color_disable));
                    }
                }
                if(mBuyBT != null){
                    mBuyBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_jhs_bg);
                }
                if(mConfirmBT != null)
                    mConfirmBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_jhs_bg);
                break;
            default:
                if(mBuyBT != null)
                    mBuyBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_bg);
                if(mConfirmBT != null)
                    mConfirmBT.setBackgroundResource(R.drawable.taosku_bottombar_confirm_bg);
                break;
        }
    }

    /**
     * This, navi2cart and finishSku do nothing when no main view has been attached.
     */
    @Override
    public void navi2buy() {
        if(mMainView != null)
            mMainView.naviToBuy();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void navi2cart() {
        if(mMainView != null)
            mMainView.naviToCart();
    }

    @Override
    public void finishSku() {
        if(mMainView != null){
            mMainView.finishSku();
        }
    }

    @Override
    public void showCommonError(String errorMsg) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            CommonUtils.showToast(errorMsg);
        }
    }

    /**
     * String equality is checked on the literal, so a null style gives BUY_CART instead of
     * throwing.
     */
    private OperationMode getMode(String style) {
        OperationMode mode = OperationMode.BUY_CART;
        if ("bottombar_style_confirm".equals(style)) {
            mode = OperationMode.CONFIRM;
        } else if ("bottombar_style_confirm_addcart".equals(style)) {
            mode = OperationMode.CONFIRM_CART;
        } else if ("bottombar_style_confirm_buy".equals(style)) {
            mode = OperationMode.CONFIRM_BUY;
        }else if ("bottombar_style_buyonly".equals(style)) {
            mode = OperationMode.BUYONLY;
        }else if ("bottombar_style_addcartonly".equals(style)) {
            mode = OperationMode.CARTONLY;
        }else if("bottombar_style_confirm_save".equals(style)){
            mode = OperationMode.HOTSAVE;
        }
        return mode;
    }
}
