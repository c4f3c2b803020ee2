/*
 * Covers the pay entry point. Paying before a login only shows a toast. After a login, pay opens
 * the pay screen, whose button loads the order page for that order ID into a WebView, and the
 * server reports that page as unpaid. When the server turns on real-name and pay certification for
 * an uncertified account, pay opens the certification screen instead.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay screen, and the pay certification before it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payShowsTheUnpaidOrderPage() throws Exception {
        Activity game = Flows.game();
        // Before any login, pay stops at a please-login toast.
        SDKManager.getInstance().pay("order-1", "钻石", "6");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        RealNameTest.login(game, "payer");
        SDKManager.getInstance().pay("order-1", "钻石", "6");
        // After a login, pay sets type 1 and starts SDKActivity with the product name shown.
        assertEquals(1, SDKUtils.sActivityType);
        SDKActivity pay = Flows.nextSDKActivity(game);
        assertEquals("钻石", ((TextView) Flows.view(pay, "xf_pay_product_tv")).getText().toString());
        Flows.click(pay, "xf_pay_bt");
        WebView page = Flows.view(pay, "xf_pay_web_view");
        // The page URL is loaded only after the server answers, so waitFor polls the WebView
        // shadow for it.
        Flows.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url.endsWith("/pay/page?order_id=order-1"));
        // The path from /pay/ on is fetched again directly to check the order's status text.
        assertTrue(Flows.get(url.substring(url.indexOf("/pay/"))).contains("未支付"));
    }

    @Test
    public void payAsksForCertificationFirst() throws Exception {
        Activity game = Flows.game();
        // With is_fcm and pay_auth on and an uncertified account, pay opens type 6 (certification)
        // instead of the pay screen.
        Flows.server.realName.put("is_fcm", "1");
        Flows.server.realName.put("pay_auth", "1");
        RealNameTest.login(game, "uncertified");
        SDKManager.getInstance().pay("order-2", "钻石", "6");
        assertEquals(6, SDKUtils.sActivityType);
    }
}
