/*
 * Registration by phone. The code button sends an SMS of type "register", and submit sends the
 * phone, code and password together. The register state on SDKUtils.sSDKUserData is set from the
 * answer first. Then the same LoginModule.smsCallback used by SMS login handles the answer, this
 * time with the chosen password.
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
 * 手机注册 (type 8): phone, SMS code and password, then logged in by phone.
 */
public class PhoneRegisterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_phone_register_fragment");
        onCodeClick("xf_phone_register_get_code_bt", "xf_phone_register_phone_et", "register");
        onClick("xf_phone_register_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = text("xf_phone_register_phone_et");
                String code = text("xf_phone_register_code_et");
                final String password = text("xf_phone_register_password_et");
                if (isEmpty("请输入手机号、验证码和密码", phone, code, password)) {
                    return;
                }
                request(SDKGetUrlHelper.getPhoneRegisterUrl(phone, code, password), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // A network failure gives data "", so ret reads as "" and the state
                        // becomes false. Setting it before smsCallback means the value is already
                        // current while that call runs.
                        SDKUtils.sSDKUserData.setRegisterState("0".equals(JsonUtils.getString(data, "ret")));
                        LoginModule.smsCallback(type, data, getActivity(), PhoneRegisterFragment.this, phone, password);
                    }
                });
            }
        });
        return view;
    }
}
