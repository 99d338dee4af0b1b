/*
 * Opens MainSkuActivity on the gateway's data for item 5001 and drives it through its views. The
 * tests choose property values; check the header price, stock, limit tip and buy number; add to
 * the cart; buy; and fail the item request. findValue walks the view tree to the property button
 * with a given label. Every screen test polls the main looper in 100 ms steps until the white
 * value is shown before touching the values. The activity's result codes and the gateway's
 * recorded calls are the outcomes checked.
 */
package com.taobao.tao.sku.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.live.adapter.IShoppingNavAdapter;
import com.taobao.tao.sku.widget.richsettingview.ClassicTextView;
import com.taobao.tao.sku.view.property.widget.PropValueView;

import gateway.Gateway;
import gateway.Wait;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainSkuActivityTest {

    private Gateway gateway;

    /**
     * Each test gets a fresh gateway with the default data; a test can override one API's answer
     * with put before opening the screen.
     */
    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Depth-first search in child order that returns the first PropValueView whose text equals the
     * label, or null. The TextView cast relies on PropValueView being a TextView.
     */
    private static PropValueView findValue(View view, String text) {
        if (view instanceof PropValueView && text.equals(((TextView) view).getText().toString())) {
            return (PropValueView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PropValueView found = findValue(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the SKU screen and waits until the item's property values are shown. */
    private static MainSkuActivity openWithValues(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the wait begins.
        final MainSkuActivity activity = Robolectric.buildActivity(MainSkuActivity.class, intent).setup().get();
        final View root = activity.findViewById(android.R.id.content);
        Wait.until(() -> {
            // Each poll advances the main looper's clock by 100 ms, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return findValue(root, "白色") != null;
        });
        return activity;
    }

    @Test
    public void choosingSkuAndAddingToCartReachesTheGateway() throws Exception {
        // as the live room opens it: only the add-to-cart button
        Intent intent = new Intent().putExtra("itemId", "5001").putExtra("bottom_bar_style", "bottombar_style_addcartonly");
        ActivityController<MainSkuActivity> controller = Robolectric.buildActivity(MainSkuActivity.class, intent).setup();
        final MainSkuActivity activity = controller.get();
        final View root = activity.findViewById(android.R.id.content);
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return findValue(root, "白色") != null;
        });

        // black + M has no stock, so after choosing black the M button can't be chosen
        findValue(root, "黑色").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(findValue(root, "M").isCanSelect());
        assertTrue(findValue(root, "S").isCanSelect());
        // the header shows each chosen sku's own price and stock at once
        TextView price = (TextView) activity.findViewById(com.taobao.android.sku.R.id.tv_skucard_price);
        TextView stock = (TextView) activity.findViewById(com.taobao.android.sku.R.id.tv_skucard_quantity);
        // Switching from S to M within white checks the header update: 79 with stock 10, then 85
        // with stock 12.
        findValue(root, "白色").performClick();
        findValue(root, "S").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥79 库存10件", price.getText() + " " + stock.getText());
        findValue(root, "M").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥85 库存12件", price.getText() + " " + stock.getText());
        // The add-cart-only style hides the buy button.
        assertEquals(View.GONE, activity.findViewById(com.taobao.android.sku.R.id.buy).getVisibility());

        activity.findViewById(com.taobao.android.sku.R.id.cart).performClick();
        // Both conditions are needed: the add-to-cart request must have been sent and the screen
        // must have begun finishing.
        Wait.until(() -> gateway.lastCall("mtop.trade.addBag") != null && activity.isFinishing());

        JsonObject data = gateway.lastCall("mtop.trade.addBag").data();
        assertNotNull(data);
        assertEquals("5001", data.get("itemId").getAsString());
        // 3102 is the last chosen sku, white M; the buy test below sends 3101 for white S.
        assertEquals("3102", data.get("skuId").getAsString());
        assertEquals("1", data.get("quantity").getAsString());
        // Result code 1 after adding to the cart, against 3 after buying and 8 after a failed load
        // in the tests below.
        assertEquals(1, shadowOf(activity).getResultCode());
        // The detail request that filled the screen carried the item id from the intent as
        // itemNumId.
        assertEquals("5001", gateway.lastCall("mtop.taobao.detail.getdetail").data().get("itemNumId").getAsString());
    }

    @Test
    public void aChoiceAtQuantityTwoShowsThatSkusOwnPrice() throws Exception {
        final MainSkuActivity activity = openWithValues(new Intent().putExtra("itemId", "5001"));
        final View root = activity.findViewById(android.R.id.content);
        findValue(root, "白色").performClick();
        findValue(root, "S").performClick();
        // The plus button raises the quantity to 2 on white S, and the quantity is expected to
        // stay 2 after switching to M.
        activity.findViewById(com.taobao.android.sku.R.id.detail_sku_sn_plus).performClick();
        findValue(root, "M").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView num = (TextView) activity.findViewById(com.taobao.android.sku.R.id.detail_sku_sn_numtv);
        TextView price = (TextView) activity.findViewById(com.taobao.android.sku.R.id.tv_skucard_price);
        // quantity 2 of 85.00: the header shows 85, not 170
        assertEquals("2 ￥85", num.getText() + " " + price.getText());
    }

    @Test
    public void buyOpensTheBuyPageWithTheChosenSku() throws Exception {
        // set at start by the live module, as the program does
        DetailAdapterManager.setNavAdapter(new IShoppingNavAdapter());
        // buying needs a signed-in user
        com.taobao.taolive.LiveTestSupport.signIn();
        final MainSkuActivity activity = openWithValues(new Intent().putExtra("itemId", "5001"));
        final View root = activity.findViewById(android.R.id.content);
        findValue(root, "白色").performClick();
        findValue(root, "S").performClick();
        activity.findViewById(com.taobao.android.sku.R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The buy page is a HybridWVActivity opened on the buy URL, and the order reaches it as
        // the serializable buildOrderParams map.
        Intent buyPage = shadowOf(activity).getNextStartedActivity();
        assertNotNull(buyPage);
        assertEquals(HybridWVActivity.class.getName(), buyPage.getComponent().getClassName());
        assertEquals("http://h5.m.taobao.com/awp/base/buy.htm", buyPage.getDataString());
        Map<?, ?> order = (Map<?, ?>) buyPage.getSerializableExtra("buildOrderParams");
        assertEquals("3101", order.get("skuId"));
        assertEquals("1", order.get("quantity"));
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedSkuRequestClosesTheScreenWithResultEight() throws Exception {
        // This failure answer replaces the default item data, so the detail request fails.
        gateway.put("mtop.taobao.detail.getdetail", "{\"ret\":[\"FAIL_SYS_SERVICE_NOT_EXIST::服务不存在\"],\"data\":{}}");
        final MainSkuActivity activity = Robolectric.buildActivity(MainSkuActivity.class,
                new Intent().putExtra("itemId", "5001")).setup().get();
        // No property value will appear here, so the wait watches for the request and the
        // finishing screen instead.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gateway.lastCall("mtop.taobao.detail.getdetail") != null && activity.isFinishing();
        });
        assertEquals(8, shadowOf(activity).getResultCode());
    }

    @Test
    public void theLimitTipGoesAwayForASkuWithoutALimit() throws Exception {
        // The default detail answer is read from the gateway's data directory and then served
        // again with a limit added.
        String detail = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(gateway.getDataDir(), "mtop.taobao.detail.getdetail.json").toPath()), "UTF-8");
        // white S may be bought at most 2 at a time; white M has no limit
        gateway.put("mtop.taobao.detail.getdetail", detail.replace("\"quantity\": 10,", "\"quantity\": 10, \"limit\": 2,"));
        final MainSkuActivity activity = openWithValues(new Intent().putExtra("itemId", "5001"));
        final View root = activity.findViewById(android.R.id.content);
        TextView tip = (TextView) activity.findViewById(com.taobao.android.sku.R.id.detail_sku_limit_count);
        findValue(root, "白色").performClick();
        findValue(root, "S").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        findValue(root, "M").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void aClassicTextRowWhoseTipIsHiddenWidensItsTextInTheSameBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is enough as the context, since this test uses neither the gateway nor
        // the SKU screen.
        ClassicTextView row = new ClassicTextView(activity, -1, "配送");
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        int height = row.getWishedHeight();
        // Measuring exactly at the screen width and the row's wished height pins the bounds, so
        // both passes lay out in the same box.
        row.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, screen, height);

        // After the right-hand tip is hidden, the second pass must give the text view the width
        // its layout params ask for.
        row.hideTipRight();
        row.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, screen, height);
        assertEquals(row.getTextView().getLayoutParams().width, row.getTextView().getWidth());
    }
}
