/*
 * Payment screen. It reads the order id, product and amount from the hosting Activity's Intent
 * extras and shows the product and amount. The pay button asks the server for an order with those
 * three values. On success the WebView is made visible and loads the pay_url from the answer's
 * data object.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;

/**
 * 支付 (type 1): the game's order, paid on the page that the order's pay_url shows.
 */
public class PayFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_pay_fragment");
        // The three extras are final because the click listener captures them. They are read once,
        // when the view is created.
        final String orderId = getActivity().getIntent().getStringExtra(SDKManager.EXTRA_ORDER_ID);
        final String product = getActivity().getIntent().getStringExtra(SDKManager.EXTRA_PRODUCT);
        final String amount = getActivity().getIntent().getStringExtra(SDKManager.EXTRA_AMOUNT);
        ((TextView) find("xf_pay_product_tv")).setText(product);
        ((TextView) find("xf_pay_amount_tv")).setText(amount);
        final WebView webView = find("xf_pay_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        onClick("xf_pay_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(SDKGetUrlHelper.getPayOrderUrl(product, amount, orderId), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        if (isSuccess(type, data)) {
                            webView.setVisibility(View.VISIBLE);
                            // data arrives as nested JSON text, so pay_url is read with a second
                            // getString.
                            webView.loadUrl(JsonUtils.getString(JsonUtils.getString(data, "data"), "pay_url"));
                        }
                    }
                });
            }
        });
        return view;
    }
}
