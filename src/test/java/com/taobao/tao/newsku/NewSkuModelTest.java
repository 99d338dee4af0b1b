/*
 * Tests NewSkuModel's buy-number bounds, its listener on a sku switch and its service pricing, all
 * on one small item bundle. model() parses the fixture after turning single quotes into double
 * ones. It maps colour values 10 and 11 to sku 100 (stock 5, limit 3, price 1000) and sku 101
 * (stock 2, price 2000). It also holds service 7, whose sub-services a and b are priced 500 and
 * 800 under the '0' key.
 */
package com.taobao.tao.newsku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.android.detail.sdk.model.node.NodeBundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSkuModelTest {

    private static NewSkuModel model() {
        String data = "{'item':{'itemId':'1'},"
                + "'skuBase':{'props':[{'pid':'1','name':'颜色','values':[{'vid':'10','name':'红'},{'vid':'11','name':'蓝'}]}],"
                + "'skus':[{'skuId':'100','propPath':'1:10'},{'skuId':'101','propPath':'1:11'}]},"
                + "'skuCore':{'sku2info':{'0':{'quantity':9},'100':{'quantity':5,'limit':3,'price':{'priceMoney':1000}},"
                + "'101':{'quantity':2,'price':{'priceMoney':2000}}},'skuItem':{'unitBuy':1}},"
                + "'service':{'services':[{'id':'7','name':'保险','subServices':[{'id':'a','name':'一年'},{'id':'b','name':'两年'}]}],"
                + "'sku2price':{'0':[{'serviceId':'7','subServicePrices':[{'uniqueId':'a','price':500},{'uniqueId':'b','price':800}]}]}}}";
        return new NewSkuModel(new NodeBundle(JSON.parseObject(data.replace('\'', '"'))));
    }

    @Test
    public void buyNumberStaysWithinStockAndLimit() {
        NewSkuModel model = model();
        assertNull(model.getSkuId());
        model.checkPropValueId("1:10");
        assertEquals("100", model.getSkuId());
        // Starting from 1, two increments reach 3 and a third is refused.
        assertTrue(model.incrementBuyNum());
        assertTrue(model.incrementBuyNum());
        // limit 3 is below the stock of 5
        assertFalse(model.incrementBuyNum());
        assertEquals(3, model.getBuyNum());
        // switching to a sku with stock 2 takes the number back
        model.checkPropValueId("1:11");
        assertEquals("101", model.getSkuId());
        assertEquals(2, model.getBuyNum());
        // At stock 2, one decrement to 1 is allowed and the next one is refused.
        assertTrue(model.decrementBuyNum());
        assertFalse(model.decrementBuyNum());
    }

    @Test
    public void aSkuWithLessStockTellsTheBuyNumberListenersOfTheSmallerNumber() {
        NewSkuModel model = model();
        model.checkPropValueId("1:10");
        model.incrementBuyNum();
        model.incrementBuyNum();
        final long[] told = {0};
        // Registered after the number reached 3, so the only change it can report comes from the
        // switch to sku 101.
        model.registerBuyNumChangedListener(new NewSkuModel.BuyNumChangedListener() {
            @Override
            public void onBuyNumChanged(long buyNum) {
                told[0] = buyNum;
            }
        });
        model.checkPropValueId("1:11");
        assertEquals(2, told[0]);
    }

    @Test
    public void serviceOfTheSameParentReplacesTheFormerAndIsPriced() {
        NewSkuModel model = model();
        model.checkSkuId("100");
        model.checkSkuService("7|a");
        model.checkSkuService("7|b");
        assertEquals(Arrays.asList("7|b"), model.getCheckedServiceIdList());
        // Prices in the fixture are in cents: sku 100's 1000 plus sub-service b's 800 give 10.0 +
        // 8.0 at a buy number of 1, and a's 500 no longer counts.
        assertEquals(10.0 + 8.0, model.calcTotalPrice(), 0.001);
        assertEquals("7|b", model.getTradeVO().serviceId);
    }
}
