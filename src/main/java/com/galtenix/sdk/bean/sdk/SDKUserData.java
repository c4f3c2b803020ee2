/*
 * Holds the current SDK user's session state together with server-supplied switches and settings:
 * credentials, user id, session id, age, flags for the float button, logo, bind-phone prompts and
 * real-name certification, anti-addiction and online texts, a WeChat H5 URL, the float button's
 * image, link and width, and five domain names. Every member is a plain getter or setter with no
 * synchronization or validation. Several boolean flags have String overloads in which only the
 * exact string "1" means true. resetData returns the per-user fields to their starting values but
 * leaves display settings, bind-phone prompt flags, float button data, the WeChat URL and domain
 * names in place.
 */
package com.galtenix.sdk.bean.sdk;

public class SDKUserData {

    /**
     * String fields start as "" rather than null, but their setters store whatever is passed, null
     * included.
     */
    private String mCurUserName = "";
    private String mCurPassword = "";
    private String mCurUserId = "";
    private String mSessionId = "";
    //用户账号年龄
    private String age = "0";
    private boolean mRegisterState = false;
    private boolean mBindPhoneState = false;
    private boolean mShowFloatState = false;
    /**
     * This is the only flag that starts true, and resetData does not change it.
     */
    private boolean mShowLogoState = true;
    //是否显示绑定手机弹窗
    private boolean mShowBindPhone = false;
    //注册时是否显示绑定手机弹窗
    private boolean mShowBindPhoneRegister = false;
    //是否当日不再显示绑定手机弹窗
    private boolean mShowBindPhoneWhenSameDayClose = false;
    //是否开启了实名认证
    private boolean mOpenRealNameCertification = false;
    //实名认证状态
    private boolean mRealNameCertificationState = false;
    //显示登录实名认证
    private boolean mShowLoginCertification = false;
    //显示支付实名认证
    private boolean mShowPayCertification = false;
    //是否再次显示实名认证
    private boolean mShowCertificationAgain = false;
    private String mAntiAddictionText = "";
    private String mOnlineText = "";
    private String mWeChatH5Url = "";
    //悬浮按钮的图片、链接和宽度
    private String mFloatImage = "";
    private String mFloatUrl = "";
    private String mFloatWidth = "";
    //各类接口域名
    private String mMainDomainName;
    private String mPayDomainName;
    private String mLogDomainName;
    private String mFloatDomainName;
    private String mOtherDomainName;

    /**
     * Clears credentials, session id, age, register and bind-phone state, the float flag, all four
     * certification flags and both texts. It skips mShowLogoState, the three bind-phone prompt
     * flags, mWeChatH5Url, the float image, link and width, and all domain names.
     */
    public void resetData() {
        mCurUserName = "";
        mCurPassword = "";
        mCurUserId = "";
        mSessionId = "";
        age = "0";
        mRegisterState = false;
        mBindPhoneState = false;
        mShowFloatState = false;
        mOpenRealNameCertification = false;
        mRealNameCertificationState = false;
        mShowLoginCertification = false;
        mShowPayCertification = false;
        mShowCertificationAgain = false;
        mAntiAddictionText = "";
        mOnlineText = "";
    }

    public String getCurUserName() {
        return mCurUserName;
    }

    public void setCurUserName(String curUserName) {
        this.mCurUserName = curUserName;
    }

    public String getCurPassword() {
        return mCurPassword;
    }

    public void setCurPassword(String curPassword) {
        this.mCurPassword = curPassword;
    }

    public String getCurUserId() {
        return mCurUserId;
    }

    public void setCurUserId(String curUserId) {
        this.mCurUserId = curUserId;
    }

    public boolean isRegisterState() {
        return mRegisterState;
    }

    public void setRegisterState(boolean registerState) {
        this.mRegisterState = registerState;
    }

    public boolean isBindPhoneState() {
        return mBindPhoneState;
    }

    public void setBindPhoneState(boolean bindPhoneState) {
        this.mBindPhoneState = bindPhoneState;
    }

    public boolean isShowFloatState() {
        return mShowFloatState;
    }

    public void setShowFloatState(boolean showFloatState) {
        this.mShowFloatState = showFloatState;
    }

    public boolean isShowLogoState() {
        return mShowLogoState;
    }

    public void setShowLogoState(boolean showLogoState) {
        this.mShowLogoState = showLogoState;
    }

    public boolean isShowBindPhone() {
        return mShowBindPhone;
    }

    public void setShowBindPhone(boolean showBindPhone) {
        this.mShowBindPhone = showBindPhone;
    }

    public boolean isShowBindPhoneRegister() {
        return mShowBindPhoneRegister;
    }

    public void setShowBindPhoneRegister(boolean showBindPhoneRegister) {
        this.mShowBindPhoneRegister = showBindPhoneRegister;
    }

    public boolean isShowBindPhoneWhenSameDayClose() {
        return mShowBindPhoneWhenSameDayClose;
    }

    public void setShowBindPhoneWhenSameDayClose(boolean showBindPhoneWhenSameDayClose) {
        this.mShowBindPhoneWhenSameDayClose = showBindPhoneWhenSameDayClose;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public boolean isOpenRealNameCertification() {
        return mOpenRealNameCertification;
    }

    /**
     * Only "1" gives true. Any other value, such as "0", "true" or null, gives false, and calling
     * equals on the literal means a null argument causes no exception.
     */
    public void setOpenRealNameCertification(String openRealNameCertification) {
        this.mOpenRealNameCertification = "1".equals(openRealNameCertification);
    }

    /**
     * Boolean overload that stores the value directly, for callers that already hold a parsed
     * flag.
     */
    public void setOpenRealNameCertification(boolean openRealNameCertification) {
        this.mOpenRealNameCertification = openRealNameCertification;
    }

    public boolean isRealNameCertificationState() {
        return mRealNameCertificationState;
    }

    public boolean isShowLoginCertification() {
        return mShowLoginCertification;
    }

    public void setShowLoginCertification(boolean showLoginCertification) {
        this.mShowLoginCertification = showLoginCertification;
    }

    /**
     * Same "1" rule as setOpenRealNameCertification(String); "1" sets the flag and any other
     * string clears it.
     */
    public void setShowLoginCertification(String showLoginCertification) {
        this.mShowLoginCertification = "1".equals(showLoginCertification);
    }

    /**
     * Parses the server's state string the same way: "1" means certified, and anything else, null
     * included, means not certified.
     */
    public void setRealNameCertificationState(String realNameCertificationState) {
        this.mRealNameCertificationState = "1".equals(realNameCertificationState);
    }

    public void setRealNameCertificationState(boolean realNameCertificationState) {
        this.mRealNameCertificationState = realNameCertificationState;
    }

    public boolean isShowPayCertification() {
        return mShowPayCertification;
    }

    public void setShowPayCertification(boolean showPayCertification) {
        this.mShowPayCertification = showPayCertification;
    }

    /**
     * Same "1" check; for example, "0" or "" both leave the pay-certification flag false.
     */
    public void setShowPayCertification(String showPayCertification) {
        this.mShowPayCertification = "1".equals(showPayCertification);
    }

    public boolean isShowCertificationAgain() {
        return mShowCertificationAgain;
    }

    public void setShowCertificationAgain(boolean showCertificationAgain) {
        this.mShowCertificationAgain = showCertificationAgain;
    }

    /**
     * Same "1" check as the other String overloads; any value other than "1" clears the flag.
     */
    public void setShowCertificationAgain(String showCertificationAgain) {
        this.mShowCertificationAgain = "1".equals(showCertificationAgain);
    }

    public String getAntiAddictionText() {
        return mAntiAddictionText;
    }

    public void setAntiAddictionText(String antiAddictionText) {
        this.mAntiAddictionText = antiAddictionText;
    }

    public String getOnlineText() {
        return mOnlineText;
    }

    public void setOnlineText(String onlineText) {
        this.mOnlineText = onlineText;
    }

    public String getAge() {
        return age;
    }

    /**
     * Stores the age string as given, with no parsing or range check.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getWeChatH5Url() {
        return mWeChatH5Url;
    }

    public void setWeChatH5Url(String weChatH5Url) {
        this.mWeChatH5Url = weChatH5Url;
    }

    public String getFloatImage() {
        return mFloatImage;
    }

    public void setFloatImage(String floatImage) {
        this.mFloatImage = floatImage;
    }

    public String getFloatUrl() {
        return mFloatUrl;
    }

    public void setFloatUrl(String floatUrl) {
        this.mFloatUrl = floatUrl;
    }

    public String getFloatWidth() {
        return mFloatWidth;
    }

    /**
     * The width is kept as raw text; nothing here turns it into a number.
     */
    public void setFloatWidth(String floatWidth) {
        this.mFloatWidth = floatWidth;
    }

    public String getMainDomainName() {
        return mMainDomainName;
    }

    public void setMainDomainName(String mainDomainName) {
        mMainDomainName = mainDomainName;
    }

    public String getPayDomainName() {
        return mPayDomainName;
    }

    public void setPayDomainName(String payDomainName) {
        mPayDomainName = payDomainName;
    }

    public String getLogDomainName() {
        return mLogDomainName;
    }

    public void setLogDomainName(String logDomainName) {
        mLogDomainName = logDomainName;
    }

    public String getFloatDomainName() {
        return mFloatDomainName;
    }

    public void setFloatDomainName(String floatDomainName) {
        mFloatDomainName = floatDomainName;
    }

    public String getOtherDomainName() {
        return mOtherDomainName;
    }

    public void setOtherDomainName(String otherDomainName) {
        mOtherDomainName = otherDomainName;
    }
}
