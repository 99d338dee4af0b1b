/*
 * Builds the installment section from the model's installment node and keeps it in step with
 * quantity, service and SKU changes. notifyDataSetChanged sets visibility, title, subtitle and the
 * plan list. The three change callbacks rebuild only the list, through getInstallmentList. Each
 * plan's per-period amount comes from the current price, the buy count and the period's fee ratio.
 * A click writes the chosen count and ratio back to the model, and setSkuModel must precede the
 * other calls.
 */
package com.taobao.tao.sku.presenter.installment;

import com.taobao.tao.sku.presenter.base.IBasePresenter;
import com.taobao.android.detail.sdk.model.node.InstallmentNode;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.bean.InstallmentVO;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.view.installment.IInstallmentView;

import java.util.ArrayList;
import java.util.List;

public class InstallmentPresenter extends BasePresenter
    implements NewSkuModel.BuyNumChangedListener,NewSkuModel.ServiceIdChangedListener,NewSkuModel.SkuIdChangedListener,IInstallmentPresenter {
    /**
     * Filled with the period count, then "含" when a fee applies or "0" when it does not, e.g.
     * "分12期 （含手续费）".
     */
    String TITLE;
    String SUB_TITLE;
    InstallmentNode mInstallmentNode;
    IInstallmentView mView;

    public InstallmentPresenter(IInstallmentView view){
        TITLE = "分%s期 （%s手续费）";
        SUB_TITLE = "￥%s期";
        mView = view;
    }

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        super.setSkuModel(skuModel);
        if(mSkuModel!=null){
            mSkuModel.registerBuyNumChangedListener(this);
            mSkuModel.registerSkuIdChangedListener(this);
            mSkuModel.registerServiceIdChangedListener(this);
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // The node is cached in this field, but getInstallmentList reads it from the model again.
        mInstallmentNode = mSkuModel.getInstallmentNode();

        if(mView!=null){
            if(mInstallmentNode==null){
                mView.hideView(true);
                return;
            }else{
                mView.hideView(false);
            }

            mView.setInstallmentTitle(mInstallmentNode.title);
            mView.setInstallmentSubTitle(mInstallmentNode.subTitle);

            ArrayList<InstallmentVO> installmentVOS = getInstallmentList();

            mView.setInstallmentList(installmentVOS);
        }
    }

    private ArrayList<InstallmentVO> getInstallmentList(){
        ArrayList<InstallmentVO> installmentVOS = new ArrayList<>();
        InstallmentNode node = mSkuModel.getInstallmentNode();

        if(node!=null){
            // A negative balance due selects the model's total price. Otherwise the current
            // service price is added to the balance. Either figure is then multiplied by the buy
            // count, e.g. balance 100 plus service 20 with 2 items gives 240.
            double currentPrice =mSkuModel.getBalanceDue();
            if(currentPrice < 0){
                currentPrice = mSkuModel.calcTotalPrice();
            }else{
                currentPrice += mSkuModel.calcCurrentServicePrice();
            }
            long buyNum = mSkuModel.getBuyNum();
            double totalPrice = currentPrice* buyNum;

            boolean enable = false;
            // Plans are selectable only when the node allows installments and every SKU property
            // is chosen. The same flag goes to each entry.
            if(node.enable && mSkuModel.isSkuPropComplete()){
                enable = true;
            }

            if(!CheckUtils.isEmpty(node.period)){
                for(InstallmentNode.PeriodInfo periodInfo:node.period){
                    InstallmentVO installmentVO = new InstallmentVO();
                    installmentVO.count = periodInfo.count;
                    installmentVO.ratio = periodInfo.ratio;

                    String ratio = (periodInfo.ratio>0)?"含":"0";
                    installmentVO.title = String.format(TITLE,
                        periodInfo.count,
                        ratio);
                    // Per-period amount including the fee, e.g. ratio 0.05, total 240 and 12
                    // periods give 1.05 × 240 / 12 = 21.00.
                    double price = (1+periodInfo.ratio) * totalPrice / periodInfo.count;
                    String price2 = String.format("%.2f",price);
                    installmentVO.subTitle = String.format(SUB_TITLE,price2);
                    installmentVO.canSelect = enable;
                    installmentVOS.add(installmentVO);
                }
            }
        }
        return installmentVOS;
    }

    @Override
    public void onInstallmentItemClicked(InstallmentVO installmentVO, boolean checked) {
        if(mSkuModel!=null){
            // Unchecking writes a count and ratio of 0 to the model instead of the item's values.
            int selectCount = 0;
            double ratio = 0;
            if (checked) {
                selectCount = installmentVO.count;
                ratio = installmentVO.ratio;
            }
            mSkuModel.setInstallmentPlan(selectCount);
            mSkuModel.setInstallmentRate(ratio);
        }
    }


    //购买数量发生变化
    @Override
    public void onBuyNumChanged(long newBuyNum) {
        updateInstallmentView();
    }

    //服务发生变化
    @Override
    public void onServiceIdChanged(List<String> checkedServiceIdList) {
        updateInstallmentView();
    }

    //属性发生变化
    @Override
    public void onSkuIdChanged(String skuId, List<String> checkedPropValues) {
        updateInstallmentView();
    }

    /**
     * Only the list is refreshed. Title, subtitle and visibility stay as notifyDataSetChanged last
     * set them.
     */
    private void updateInstallmentView(){
        ArrayList<InstallmentVO> installmentVOS = getInstallmentList();
        mView.updateInstallmentList(installmentVOS);
    }
}
