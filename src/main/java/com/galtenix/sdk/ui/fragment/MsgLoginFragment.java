/*
 * SMS-code login. It fills the phone field from sSDKInfo's last phone number, wires the code
 * button with type "login", and sends the phone and code. The answer goes unfiltered to
 * LoginModule.smsCallback with an empty password, because this flow takes none. Links lead to
 * phone registration and back to account login.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * 短信登录 (type 7): phone and SMS code.
 */
public class MsgLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_msg_login_fragment");
        ((EditText) find("xf_msg_login_phone_et")).setText(SDKUtils.sSDKInfo.getLastPhoneNumber());
        onCodeClick("xf_msg_login_get_code_bt", "xf_msg_login_phone_et", "login");
        onClick("xf_msg_login_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = text("xf_msg_login_phone_et");
                String code = text("xf_msg_login_code_et");
                if (isEmpty("请输入手机号和验证码", phone, code)) {
                    return;
                }
                request(SDKGetUrlHelper.getPhoneLoginUrl(phone, code), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // Passes "" as the password, since the user typed none on this screen.
                        LoginModule.smsCallback(type, data, getActivity(), MsgLoginFragment.this, phone, "");
                    }
                });
            }
        });
        onClick("xf_msg_login_to_register_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new PhoneRegisterFragment());
            }
        });
        onClick("xf_msg_login_to_login_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new LoginFragment());
            }
        });
        return view;
    }
}
