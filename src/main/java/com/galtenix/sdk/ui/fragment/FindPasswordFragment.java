/*
 * Builds the password-reset screen. On creation it asks the server for the accounts that logged in
 * on this device and lists them, and it wires the code button to send an SMS of type "find" to the
 * phone field. On submit it sends the phone, code and new password. A successful reset stores the
 * returned user_name in SDKUtils.sFindAccount before opening LoginFragment, which reads that field
 * once to fill its account box. Every request goes through BaseFragment.request, so each callback
 * runs on the main thread after the wait dialog is dismissed.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galtenix.sdk.adapter.DeviceLoginedAccountAdapter;
import com.galtenix.sdk.bean.sdk.DeviceLoginedAccount;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码 (type 10): the accounts that logged in on this device, and a new password by phone.
 */
public class FindPasswordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_find_password_fragment");
        // Declared final because the callback below captures it. The list stays empty until the
        // accounts request succeeds; on any failure isSuccess only shows a toast.
        final RecyclerView accountsRV = find("xf_find_logined_account_rv");
        accountsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        request(SDKGetUrlHelper.getDeviceAccountsUrl(), new Callback() {
            @Override
            public void onResult(int type, String data) {
                if (isSuccess(type, data)) {
                    DeviceLoginedAccountAdapter adapter = new DeviceLoginedAccountAdapter(
                            toAccounts(JsonUtils.getString(data, "data")));
                    adapter.setFragmentActivity(getActivity());
                    accountsRV.setAdapter(adapter);
                }
            }
        });
        onCodeClick("xf_find_password_get_code_bt", "xf_find_password_phone_et", "find");
        onClick("xf_find_password_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = text("xf_find_password_phone_et");
                String code = text("xf_find_password_code_et");
                String password = text("xf_find_password_password_et");
                if (isEmpty("请输入手机号、验证码和新密码", phone, code, password)) {
                    return;
                }
                request(SDKGetUrlHelper.getFindPasswordUrl(phone, code, password), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        if (isSuccess(type, data)) {
                            ToastUtils.showShort("密码已重置");
                            // The "data" value comes back as nested JSON text, so a second
                            // getString reads user_name from it. If user_name is absent, this
                            // stores "", and LoginFragment then falls back to the saved users.
                            SDKUtils.sFindAccount = JsonUtils.getString(JsonUtils.getString(data, "data"), "user_name");
                            // open keeps this screen on the back stack, so Back from the login
                            // screen returns here.
                            open(new LoginFragment());
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Turns JSON array text into one account per element, and optString gives "" for any absent
     * field. A parse error stops the loop and returns the accounts built so far, so "" or text
     * that is not an array yields an empty list instead of an exception.
     */
    private static List<DeviceLoginedAccount> toAccounts(String json) {
        List<DeviceLoginedAccount> accounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                accounts.add(new DeviceLoginedAccount(item.optString("account"), item.optString("bind_phone"),
                        item.optString("last_login_time"), item.optString("last_game_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accounts;
    }
}
