/*
 * Sends the account and password from the form with getRegisterUrl, then passes the result with
 * the same credentials to LoginModule.callback. Before that, it records in the shared user data
 * whether this registration succeeded.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * 快速注册 (type 4): a new account, then logged in with it.
 */
public class FastRegisterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_fast_register_fragment");
        onClick("xf_register_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the result callback can hand them on to LoginModule.
                final String userName = text("xf_register_account_et");
                final String password = text("xf_register_password_et");
                if (isEmpty("请输入账号和密码", userName, password)) {
                    return;
                }
                request(SDKGetUrlHelper.getRegisterUrl(userName, password), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // Set on every result, before LoginModule runs, and true only when the
                        // reply's "ret" field is "0".
                        SDKUtils.sSDKUserData.setRegisterState("0".equals(JsonUtils.getString(data, "ret")));
                        LoginModule.callback(type, data, getActivity(), FastRegisterFragment.this, userName, password);
                    }
                });
            }
        });
        return view;
    }
}
