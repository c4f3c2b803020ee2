/*
 * Base class of the SDK screens. inflate stores the root view, and find, onClick and text look up
 * views in it by resource name, so inflate must run first in onCreateView. request shows
 * LoadWaitDialog, runs a GET through HttpUtils and dismisses the dialog before calling back.
 * isSuccess turns a callback's result into a yes or no and shows a toast with the reason, and
 * onCodeClick combines these for the SMS-code buttons.
 */
package com.galtenix.sdk.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;

/**
 * The SDK screens' base: views by name, empty fields told by a toast, and requests that show
 * LoadWaitDialog while they run.
 */
public class BaseFragment extends Fragment {

    /**
     * type 0 with the answer's text, else the request failed.
     */
    public interface Callback {
        void onResult(int type, String data);
    }

    /**
     * Set by inflate. find dereferences it, so calling find before inflate throws
     * NullPointerException.
     */
    private View mRootView;

    /**
     * Replaces whatever is in containerId, tags the new fragment "flag", and adds the change to
     * the back stack so Back restores the previous screen.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(containerId, fragment, "flag")
                .addToBackStack(null).commit();
    }

    /**
     * Shows fragment in SDKActivity's container, this one kept on the back stack.
     */
    protected void open(Fragment fragment) {
        replaceFragment(ResourceUtils.getIdByName("xf_fragment"), fragment);
    }

    /**
     * Passing false keeps the view from being attached to container here; the fragment manager
     * attaches the view that onCreateView returns.
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, String layoutName) {
        mRootView = inflater.inflate(ResourceUtils.getLayoutIdByName(layoutName), container, false);
        return mRootView;
    }

    /**
     * The caller's target type decides the cast, so a wrong type fails with ClassCastException at
     * the call site. A name with no matching id resolves to 0, and findViewById then returns null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(String idName) {
        return (T) mRootView.findViewById(ResourceUtils.getIdByName(idName));
    }

    protected void onClick(String idName, View.OnClickListener listener) {
        find(idName).setOnClickListener(listener);
    }

    protected String text(String idName) {
        // The text is trimmed, so " 123 " becomes "123". An id that is not a TextView throws
        // ClassCastException.
        return ((TextView) find(idName)).getText().toString().trim();
    }

    /**
     * Toasts tip for the first empty value; true when one is empty.
     */
    protected boolean isEmpty(String tip, String... values) {
        // Stops at the first blank value. For example, ("tip", "138", " ") shows the toast once
        // and returns true.
        for (String value : values) {
            if (Utils.isSpace(value)) {
                ToastUtils.showShort(tip);
                return true;
            }
        }
        return false;
    }

    protected void request(String url, final Callback callback) {
        // Called on the main thread. Both branches below dismiss the dialog before the callback,
        // so a callback that shows a toast or opens a screen runs with the dialog already gone.
        LoadWaitDialog.show(getActivity());
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                LoadWaitDialog.dismiss();
                // A 2xx answer whose ret is not "0" still arrives here as type 0; callers tell
                // success from failure with isSuccess.
                callback.onResult(0, response.getString());
            }

            @Override
            public void onFailed(Exception e) {
                LoadWaitDialog.dismiss();
                callback.onResult(1, "");
            }
        });
    }

    /**
     * True for an answer with ret 0; else toasts why.
     */
    protected boolean isSuccess(int type, String data) {
        // getString returns "" when the body is not JSON, so such a body counts as a failure with
        // an empty msg.
        if (type == 0 && "0".equals(JsonUtils.getString(data, "ret"))) {
            return true;
        }
        // For example, type 0 with ret "1" and msg "x" shows the failure prefix followed by "x";
        // type 1 shows the network tip.
        ToastUtils.showShort(type == 0 ? "操作失败：" + JsonUtils.getString(data, "msg") : "网络错误，请稍后再试");
        return false;
    }

    /**
     * The button sends an SMS code of that type to the phone in the field phoneIdName.
     */
    protected void onCodeClick(String buttonIdName, final String phoneIdName, final String type) {
        onClick(buttonIdName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = text(phoneIdName);
                if (isEmpty("请输入手机号", phone)) {
                    return;
                }
                // The callback's type parameter hides the outer type string, which has already
                // gone into getSmsUrl.
                request(SDKGetUrlHelper.getSmsUrl(phone, type), new Callback() {
                    @Override
                    public void onResult(int type, String data) {
                        if (isSuccess(type, data)) {
                            ToastUtils.showShort("验证码已发送");
                        }
                    }
                });
            }
        });
    }
}
