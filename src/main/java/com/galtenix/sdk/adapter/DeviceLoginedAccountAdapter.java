/*
 * Shows the accounts that have logged in on this device as a RecyclerView list. Each row shows the
 * account, an optional bound phone number, the last login time and the last game name, plus a
 * login icon. Tapping the icon stores that row's account in SDKUtils.sFindAccount, destroys the
 * current SDKActivity view, sets SDKUtils.sActivityType to 0 and starts a new SDKActivity from
 * SDKManager's activity. A separate path, toLoginView, uses the activity given through
 * setFragmentActivity to trim the fragment back stack and show a LoginFragment.
 */
package com.galtenix.sdk.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sdk.R;
import com.galtenix.sdk.bean.sdk.DeviceLoginedAccount;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;

public class DeviceLoginedAccountAdapter extends RecyclerView.Adapter<DeviceLoginedAccountAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so changes made to it elsewhere show only after the
     * adapter is notified.
     */
    private List<DeviceLoginedAccount> mDeviceLoginedAccountList;
    /**
     * Only setFragmentActivity assigns this and only toLoginView reads it, so it stays null until
     * set.
     */
    private FragmentActivity mFragmentActivity;

    public DeviceLoginedAccountAdapter(List<DeviceLoginedAccount> deviceLoginedAccountList) {
        this.mDeviceLoginedAccountList = deviceLoginedAccountList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the row's layout params, while RecyclerView
        // itself attaches the row.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.xfgame_device_logined_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must still hold every position
        // RecyclerView was last told about.
        DeviceLoginedAccount deviceLoginedAccount = mDeviceLoginedAccountList.get(position);
        holder.accountTV.setText(deviceLoginedAccount.getAccount());
        // An empty phone string means no phone is bound, and the whole phone layout is hidden
        // rather than left showing a blank value.
        if (deviceLoginedAccount.getBindPhoneNumber().equals("")) {
            holder.bindPhoneNumberTVLayout.setVisibility(View.GONE);
        } else {
            // 复用的条目可能之前被隐藏
            holder.bindPhoneNumberTVLayout.setVisibility(View.VISIBLE);
            holder.bindPhoneNumberTV.setText(deviceLoginedAccount.getBindPhoneNumber());
        }
        holder.lastLoginTimeTV.setText(deviceLoginedAccount.getLastLoginTime());
        holder.lastLoginGameNameTV.setText(deviceLoginedAccount.getLastLoginGameName());

        // A new listener is set on each bind, so a recycled holder always acts for the row now
        // bound to it.
        holder.toLoginIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the account back from the TextView, which holds the same value as
                // getAccount() set above, and stores it in shared static state before the old view
                // is destroyed.
                SDKUtils.sFindAccount = holder.accountTV.getText().toString();
                SDKActivity.getSDKActivity().destroyView();
                // Set before startActivity so the type is already in place when the new
                // SDKActivity is launched.
                SDKUtils.sActivityType = 0;
                SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // 返回设备登录过的账号列表的长度
        return mDeviceLoginedAccountList.size();
    }

    /**
     * View ids are looked up by name through ResourceUtils at run time, while the layout itself is
     * referenced through R.layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bindPhoneNumberTVLayout;
        TextView accountTV;
        TextView bindPhoneNumberTV;
        TextView lastLoginTimeTV;
        TextView lastLoginGameNameTV;
        ImageView toLoginIV;

        public ViewHolder(View view) {
            super(view);
            bindPhoneNumberTVLayout = view.findViewById(ResourceUtils.getIdByName("xf_find_logined_bind_phone_number_ly"));
            accountTV = view.findViewById(ResourceUtils.getIdByName("xf_find_logined_account"));
            bindPhoneNumberTV = view.findViewById(ResourceUtils.getIdByName("xf_find_logined_bind_phone_number"));
            lastLoginTimeTV = view.findViewById(ResourceUtils.getIdByName("xf_find_last_login_time"));
            lastLoginGameNameTV = view.findViewById(ResourceUtils.getIdByName("xf_find_last_login_game_name"));
            toLoginIV = view.findViewById(ResourceUtils.getIdByName("xf_find_to_login_iv"));
        }
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    /**
     * Pops backStackEntryCount minus one entries so only the bottom entry is left; for example, a
     * count of 3 gives two pops. It then replaces the xf_fragment container with a LoginFragment
     * tagged "flag". It throws NullPointerException when setFragmentActivity was never called.
     */
    private void toLoginView() {
        if (mFragmentActivity != null) {
            int backStackEntryCount = mFragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 1) {
                for (int i = 1; i < backStackEntryCount; i++) {
                    mFragmentActivity.getSupportFragmentManager().popBackStack();
                }
            }
            mFragmentActivity.getSupportFragmentManager().beginTransaction().replace(ResourceUtils.getIdByName("xf_fragment"), new LoginFragment(), "flag").commit();
        } else {
            throw new NullPointerException("can not find history account fragment");
        }
    }
}
