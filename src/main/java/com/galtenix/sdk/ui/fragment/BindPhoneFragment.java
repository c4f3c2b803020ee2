/*
 * Builds the bind-phone form from BaseFragment helpers. Views are found by resource name, and the
 * code button is wired to the phone field with the type "bind". The submit button checks both
 * fields, sends getBindPhoneUrl through request, and reacts to the result. Success marks the
 * shared user data as phone-bound and closes the hosting activity; the close button just closes
 * it.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * 绑定手机 (type 3): binds a phone to the logged-in account and closes.
 */
public class BindPhoneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_bind_phone_fragment");
        onCodeClick("xf_bind_phone_get_code_bt", "xf_bind_phone_phone_et", "bind");
        onClick("xf_bind_phone_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = text("xf_bind_phone_phone_et");
                String code = text("xf_bind_phone_code_et");
                // Both fields must be filled; isEmpty is given the prompt to show, and the click
                // stops there.
                if (isEmpty("请输入手机号和验证码", phone, code)) {
                    return;
                }
                request(SDKGetUrlHelper.getBindPhoneUrl(phone, code), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // Only a result that isSuccess accepts changes state; any other result
                        // leaves the screen open.
                        if (isSuccess(type, data)) {
                            SDKUtils.sSDKUserData.setBindPhoneState(true);
                            ToastUtils.showShort("绑定成功");
                            getActivity().finish();
                        }
                    }
                });
            }
        });
        onClick("xf_bind_phone_close_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without changing the bind state.
                getActivity().finish();
            }
        });
        return view;
    }
}
