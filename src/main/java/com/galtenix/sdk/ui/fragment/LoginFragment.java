/*
 * Shows the account-and-password login and links to registration, SMS login and password reset.
 * Before wiring the buttons it fills the fields. A non-blank SDKUtils.sFindAccount takes priority
 * and fills only the account. Otherwise the first saved user from SDKDBUtils fills both the
 * account and the password. The login result, success or failure, goes unfiltered to
 * LoginModule.callback together with the typed credentials.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;

/**
 * 账号登录 (type 0): filled with the account picked on the find-password screen, else the newest saved one.
 */
public class LoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_login_fragment");
        if (!Utils.isSpace(SDKUtils.sFindAccount)) {
            ((EditText) find("xf_login_account_et")).setText(SDKUtils.sFindAccount);
            // Cleared at once, so the next time this screen opens it uses the saved users instead
            // of the same reset account.
            SDKUtils.sFindAccount = "";
        } else {
            // Only entry 0 is used, and an empty list leaves both fields blank.
            List<SDKUserDO> users = SDKDBUtils.getInstance().getUserDataList(getActivity());
            if (!users.isEmpty()) {
                ((EditText) find("xf_login_account_et")).setText(users.get(0).getUserName());
                ((EditText) find("xf_login_password_et")).setText(users.get(0).getPassword());
            }
        }
        onClick("xf_login_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the callback can pass them on after the request returns;
                // text() has already trimmed them.
                final String userName = text("xf_login_account_et");
                final String password = text("xf_login_password_et");
                if (isEmpty("请输入账号和密码", userName, password)) {
                    return;
                }
                request(SDKGetUrlHelper.getLoginUrl(userName, password), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // There is no isSuccess check here. LoginModule.callback gets type and
                        // data as they are, including type 1 with "" on a network failure.
                        LoginModule.callback(type, data, getActivity(), LoginFragment.this, userName, password);
                    }
                });
            }
        });
        onClick("xf_login_to_register_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FastRegisterFragment());
            }
        });
        onClick("xf_login_to_msg_login_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new MsgLoginFragment());
            }
        });
        onClick("xf_login_to_find_password_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FindPasswordFragment());
            }
        });
        return view;
    }
}
