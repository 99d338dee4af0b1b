/*
 * Renders the title area of a SKU picker (stock count, price, selection prompt and preview image)
 * from a NewSkuModel into an ISkuTitleView. setSkuModel registers this presenter for
 * property-value and service-id changes on the model. A property-value change re-runs all four
 * display steps, while a service change re-runs only the price. The display methods read mSkuModel
 * without a null check, so a model must be set before notifyDataSetChanged or a change callback
 * runs. destroy hands the presenter back to the model's unRegisterListener.
 */
package com.taobao.tao.sku.presenter.title;

import android.text.TextUtils;

import com.taobao.android.detail.protocol.model.constant.TrackType;
import com.taobao.android.detail.sdk.model.node.PriceNode;
import com.taobao.android.detail.sdk.model.node.SkuBaseNode;
import com.taobao.android.detail.sdk.model.node.SkuCoreNode;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.detail.sdk.utils.sku.ConvertUtils;
import com.taobao.android.detail.sdk.utils.sku.PpathUtils;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.bean.TitlePriceVO;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.entity.dto.SkuImageVO;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.util.TrackUtils;
import com.taobao.tao.sku.view.title.ISkuTitleView;

import java.util.List;

public class TitlePresenter extends BasePresenter implements NewSkuModel.PropValueChangedListener,
        NewSkuModel.ServiceIdChangedListener,ITitlePresenter {

    /**
     * Set once in the constructor; the display methods use it unchecked, while the click and
     * service callbacks test it for null.
     */
    private ISkuTitleView mView;

    public TitlePresenter(ISkuTitleView view){
        mView = view;
    }
    /**
     * 设置Model
     * @param newSkuModel
     */
    @Override
    public void setSkuModel(NewSkuModel newSkuModel) {
        // The base call must run first so mSkuModel holds the new model before this presenter
        // registers on it.
        super.setSkuModel(newSkuModel);
        if (null != mSkuModel) {
            mSkuModel.registerPropValueChangedListener(this); //数据源头的变化监听
            mSkuModel.registerServiceIdChangedListener(this); //因服务的变化导致售价的变化监听
        }
    }

    /**
     *  设置数据源头，核心数据结构
     * @param displayDTO
     */
    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        super.setDisplayDTO(displayDTO);
    }

    @Override
    public void notifyDataSetChanged() {
        displayQuantity();
        displayPrice();
        displayChoiceTip();
        displayPreviewPic();
    }

    /**
     * 显示库存数量
     */
    private void displayQuantity() {
        // The view always receives a string, so an empty value clears any text shown earlier.
        String quantity = "";

        // The count is shown only when the item does not hide quantity and the current quantity is
        // not Long.MAX_VALUE.
        if (!mSkuModel.getSkuItem().hideQuantity
                && Long.MAX_VALUE != mSkuModel.getCurrentQuantity()) {
            quantity = "库存" + mSkuModel.getCurrentQuantity() + "件";
        }

        mView.setQuantity(quantity);
    }

    /**
     * 显示图片
     * 1、已选择规格且规格有图，展示规格预览图
     * 2、否则展示商品首图
     */
    private void displayPreviewPic() {

        String normalPicUrl = null;
        String normalPicTips = null;

        List<SkuBaseNode.SkuProperty> skuPropertyList = mSkuModel.getSkuProps();
        List<String> checkedPropValueIdList = mSkuModel.getCheckedPropValueIdList();

        // Scans every property's values for one that is both checked and has an image. The break
        // leaves only the inner loop, so a later property with a checked, imaged value overwrites
        // an earlier match and the last such property wins.
        if (!CheckUtils.isEmpty(skuPropertyList) && !CheckUtils.isEmpty(checkedPropValueIdList)) {
            for (SkuBaseNode.SkuProperty skuProperty : skuPropertyList) {
                for (SkuBaseNode.SkuPropertyValue skuPropertyValue : skuProperty.values) {

                    // Builds the combined property/value id, the form compared against the model's
                    // checked id list.
                    String propValueId = PpathUtils.joinPropValueId(skuProperty.id, skuPropertyValue.id); //自身的ppath

                    if (checkedPropValueIdList.contains(propValueId)
                            && !TextUtils.isEmpty(skuPropertyValue.image)) {
                        normalPicUrl = skuPropertyValue.image;

                        // The alias, when present, is preferred over the plain value name as the
                        // caption.
                        if (TextUtils.isEmpty(skuPropertyValue.alias)) {
                            normalPicTips = skuPropertyValue.name;
                        } else {
                            normalPicTips = skuPropertyValue.alias;
                        }
                        break;
                    }
                }
            }
        }

        // Falls back to the item's first image with a fixed caption when no checked value gave an
        // image. If that first image is also empty, both url and caption stay null and are passed
        // to the view as null.
        if (TextUtils.isEmpty(normalPicUrl)
                && mSkuModel.getItemNode().images != null
                && !mSkuModel.getItemNode().images.isEmpty()
                && !TextUtils.isEmpty(mSkuModel.getItemNode().images.get(0))) {
            normalPicUrl = mSkuModel.getItemNode().images.get(0);
            normalPicTips = "商品款式";
        }

        mView.setPreviewPicUrl(normalPicUrl, normalPicTips);
    }

    /**
     * 显示已选文案
     * 1、完成选择，展示已选
     * 2、未完成选择，展示请选择
     */
    private void displayChoiceTip() {
        String currentChoiceTip = "";

        // Once every property is chosen, the tip lists the chosen captions. An empty joined
        // caption string leaves the tip empty.
        if (mSkuModel.isSkuPropComplete()) { //完成已选的语处理逻辑
            String captionListStr = ConvertUtils.joinList(mSkuModel.getCheckedPropValueCaptionList(), " ", "\"");

            if (TextUtils.isEmpty(captionListStr)) {
                currentChoiceTip = currentChoiceTip + "";
            } else {
                currentChoiceTip = currentChoiceTip + "已选：" + captionListStr;
            }

        } else {
            // Before all properties are chosen, the tip prompts with the names of the unchosen
            // properties. An empty or null list leaves the tip empty.
            List<String> unCheckedNameList = mSkuModel.getUnCheckedPropNameList();
            if (!CheckUtils.isEmpty(unCheckedNameList)) {
                currentChoiceTip = currentChoiceTip + "请选择 " + ConvertUtils.joinList(unCheckedNameList, " ");
            }
        }

        mView.setChoiceTip(currentChoiceTip);
    }

    /**
     * 显示价格
     * 1、未完成规格选择，展示价格文案
     * 2、已完成规格选择，展示计算后的总价
     */
    private void displayPrice() {

        SkuCoreNode.SkuAttribute skuAttribute = mSkuModel.getCurrentSkuAttribute();
        // With no current SKU attribute, the view's price is left untouched.
        if (skuAttribute != null) {
            String priceStr = "";
            String priceNameStr = "";
            // Defaults for the currency symbols; they are replaced only by a non-empty priceChar
            // from the node.
            String priceCharStr = "￥";

            String subPriceStr = null;
            String subPriceNameStr = null;
            String subPriceCharStr = "￥";

            if (mSkuModel.isSkuPropComplete()) {
                // The model computes the total, which is formatted to two decimals, for example
                // 12.5 becomes "12.50".
                double priceDouble = mSkuModel.calcTotalPrice();

                //存在副价格时，主价格取价格文案，计算出的总价作为副价格展示
                if (skuAttribute.subPrice != null) {
                    if (skuAttribute.priceData != null && !TextUtils.isEmpty(skuAttribute.priceData.priceText)) {
                        priceStr = skuAttribute.priceData.priceText;
                    }
                    subPriceStr = String.format("%.2f", priceDouble);
                } else {
                    priceStr = String.format("%.2f", priceDouble);
                }

            } else {
                // Before all properties are chosen, no total is computed and both slots show the
                // node's own price texts when they are non-empty.
                if (skuAttribute.priceData != null && !TextUtils.isEmpty(skuAttribute.priceData.priceText)) {
                    priceStr = skuAttribute.priceData.priceText;
                }

                if (skuAttribute.subPrice != null && !TextUtils.isEmpty(skuAttribute.subPrice.priceText)) {
                    subPriceStr = skuAttribute.subPrice.priceText;
                }
            }

            if (skuAttribute.priceData != null) {

                if (!TextUtils.isEmpty(skuAttribute.priceData.priceChar)) {
                    priceCharStr = skuAttribute.priceData.priceChar;

                }


                if (!TextUtils.isEmpty(skuAttribute.priceData.priceTitle)) {
                    priceNameStr = skuAttribute.priceData.priceTitle;
                }
            }

            if (skuAttribute.subPrice != null) {

                PriceNode.PriceData subPrice = skuAttribute.subPrice;
                // Unlike the main title, the sub title is copied as is, so it may be null or
                // empty.
                subPriceNameStr = subPrice.priceTitle;

                if (!TextUtils.isEmpty(subPrice.priceChar)) {
                    subPriceCharStr = subPrice.priceChar;
                }

            }

            final TitlePriceVO titlePriceVO = new TitlePriceVO();
            titlePriceVO.price = priceStr;
            titlePriceVO.priceName = priceNameStr;
            titlePriceVO.monetary = priceCharStr;

            titlePriceVO.subPrice = subPriceStr;
            titlePriceVO.subMonetary = subPriceCharStr;
            titlePriceVO.subPriceName = subPriceNameStr;


            mView.setPrice(titlePriceVO);
        }
    }

    @Override
    public void onPropValueIdChanged(List<String> checkedPropValueIdList) {
        // Any change in the checked values refreshes all four parts of the title.
        notifyDataSetChanged();
    }

    /**
     * 服务变化时重新渲染价格
     * @param serviceIds
     */
    @Override
    public void onServiceIdChanged(List<String> serviceIds) {
        if(null == mView){
            return;
        }
        // A service change can alter the total from calcTotalPrice, so only the price is redrawn.
        displayPrice();
    }

    /**
     * 资源释放
     */
    @Override
    public void destroy(){
        if (mSkuModel != null) {
            // Passes this presenter to the model's unRegisterListener to undo the registrations
            // made in setSkuModel.
            mSkuModel.unRegisterListener(this);
        }
    }

    @Override
    public void onTitlePicClicked(SkuImageVO imageVO) {
        // Clicks with no image or no url are ignored before any tracking. Otherwise the click is
        // tracked even when the view is null.
        if(null == imageVO || TextUtils.isEmpty(imageVO.mImgUrl)){
            return;
        }
        //埋点-标题图片点击
        TrackUtils.ctrlClicked(TrackType.BUTTON, "SKUPic");

        if (null != mView) {
            mView.viewLargeImage(imageVO);
        }

    }

    @Override
    public void onCloseBtnClicked() {
        if (null != mView) {
            mView.dismiss();
        }
    }

}
