/*
 * Collects a name and ID number, sends them with getAuthUrl, and hands the raw result to
 * CertificationModule.callback together with this fragment and its activity. The fragment does no
 * success or failure handling of its own, so what follows a reply depends only on the module.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;

/**
 * 实名认证 (types 5, 6 and 11): real name and ID number.
 */
public class CertificationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "xfgame_certification_fragment");
        onClick("xf_certification_bt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = text("xf_certification_name_et");
                String idCard = text("xf_certification_id_card_et");
                // Both fields are required; an empty one stops the submit and shows the prompt.
                if (isEmpty("请输入姓名和身份证号", realName, idCard)) {
                    return;
                }
                request(SDKGetUrlHelper.getAuthUrl(realName, idCard), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        // type and data are passed on exactly as request delivered them. Passing
                        // the fragment lets the module act on this screen.
                        CertificationModule.callback(type, data, CertificationFragment.this, getActivity());
                    }
                });
            }
        });
        return view;
    }
}
