/*
 * Looks up device and SIM identifiers, the browser user agent and an emulator flag, and keeps each
 * one in a static field and in one private SharedPreferences file so later calls skip the platform
 * query. Most identifier getters try the same steps in turn: use the static field if isEmptyId
 * accepts it, then read the preferences entry, then query the platform, caching a usable result
 * and returning it or "unknown". getDeviceUUID builds on the other getters and also keeps its
 * value in a file on external storage, which it reads before deriving a new one. The no-argument
 * overloads pass the application context from Utils.
 */
package com.galtenix.sdk.util.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtenix.sdk.ui.SDKApplication;
import com.galtenix.sdk.util.FileIOUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.other.EmulatorDetect;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceTool {
    /**
     * In-memory copies of each identifier; while a field holds "", "unknown" or anything else
     * isEmptyId rejects, its getter repeats the lookup.
     */
    private static String s_deviceId = "";
    private static String s_androidId = "";
    private static String s_MEID = "";
    private static String s_simSerialNumber = "";
    private static String s_deviceUUID = "";
    private static String s_oaid = "";
    /**
     * Path of the UUID file relative to the external storage root, joined with the platform
     * separator.
     */
    private static String uuidFilePath = File.separator + "xuanfengsdk" + File.separator + "data" + File.separator + "uuid";
    /**
     * Cached emulator result as text; Utils.isSpace, not isEmptyId, decides whether it is already
     * set.
     */
    private static String sIsVM = "";

    public static String getDeviceId() {
        return getDeviceId(Utils.getApp().getApplicationContext());
    }

    public static String getAndroidId() {
        return getAndroidId(Utils.getApp().getApplicationContext());
    }

    public static String getICCID() {
        return getICCID(Utils.getApp().getApplicationContext());
    }

    public static String getDeviceUUID() {
        return getDeviceUUID(Utils.getApp().getApplicationContext());
    }

    public static String getMEID() {
        return getMEID(Utils.getApp().getApplicationContext());
    }

    public static String getOaid() {
        return getOaid(Utils.getApp().getApplicationContext());
    }

    public static String getLine1Number() {
        return getLine1Number(Utils.getApp().getApplicationContext());
    }

    public static String isEmulator() {
        return isEmulator(Utils.getApp());
    }

    /**
     * Filled lazily by getUserAgent and then reused for the life of the process.
     */
    private static String userAgent = "";

    /**
     * 将数据缓存到本地SharedPreferences
     */
    public static void writeCache(Context context, String phoneinfoTag, String str) {
        // Every cache entry shares this one preferences file; commit writes synchronously, so the
        // value is on disk when the method returns.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "XuanYou", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(phoneinfoTag, str);
        editor.commit();
    }

    /**
     * 读取缓存的数据
     */
    public static String readCache(Context context, String phoneinfoTag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("XuanYou",
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, which isEmptyId treats as absent.
        return sharedPreferences.getString(phoneinfoTag, "");
    }

    //获取根据key读取AndroidManifest.xml的配置
    public static String getConfig(Context context, String key) {
        // Reads a meta-data entry from this app's own manifest; toString turns any value type into
        // text, and a missing bundle, missing key or failed package lookup yields an empty string.
        ApplicationInfo appInfo = null;
        String value = "";
        try {
            String package_name = context.getPackageName();
            appInfo = context.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                value = bundle.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 检测识别码是否为空
     */
    public static boolean isEmptyId(String value) {
        // Null, blank, the literal texts "unknown" and "null", and the fourteen-zero string all
        // count as no identifier; for example "  " is empty but "0" is not.
        if (value == null || value.trim().length() == 0 || value.equals("unknown")
                || value.equals("null") || value.equals("00000000000000")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmptyOAID(String value) {
        // Adds isNoAvailOAID, so an OAID made only of zeros and dashes, such as "0000-0000", also
        // counts as empty; the null test comes first, which keeps isNoAvailOAID from seeing null.
        if (value == null || value.trim().length() == 0 || value.equals("unknown")
                || value.equals("null") || value.equals("00000000000000") || isNoAvailOAID(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks from the last character toward the first and returns false at the first one that is
     * neither '-' nor '0'; for example "0-a" stops at index 2 and gives false, while "0-0" and ""
     * run off the start and give true.
     */
    public static boolean isNoAvailOAID(String strMyID) {
        int i = strMyID.length();
        while (true) {
            int nC = --i;
            if (0 <= nC) {
                if ((strMyID.charAt(nC) != '-') && (strMyID.charAt(nC) != '0')) {
                    break;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "unknown";
        // Lookup order after the field and cache: on API 23 and up, getImei for slot 0 through
        // reflection, then tm.getDeviceId(0), then the no-argument tm.getDeviceId(); each later
        // step runs only while the result is still empty.
        if (isEmptyId(s_deviceId)) {
            try {
                String readCacheDeviceId = readCache(context, "s_deviceId");
                if (isEmptyId(readCacheDeviceId)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // getOperatorBySlot catches its own reflection errors and returns
                            // null, so a missing getImei leaves null here and the isEmptyId check
                            // below moves on.
                            s_deviceId = getOperatorBySlot(context, "getImei", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                s_deviceId = getOperatorBySlot(context, "getDeviceId", 0);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    if (isEmptyId(s_deviceId)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                s_deviceId = tm.getDeviceId(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (isEmptyId(s_deviceId)) {
                        // Runs on every API level as the last resort; an exception from it goes to
                        // the outer catch, which stores "unknown".
                        s_deviceId = tm.getDeviceId();
                    }
                    if (!isEmptyId(s_deviceId)) {
                        // Only usable values are cached, so after a failed lookup later calls
                        // query the platform again instead of reading a bad entry.
                        writeCache(context, "s_deviceId", s_deviceId);
                    }
                    // Callers get "unknown" here while the field keeps the raw value, which
                    // isEmptyId still rejects on the next call.
                    return !isEmptyId(s_deviceId) ? s_deviceId : deviceId;
                } else {
                    // A cached value is used as it is, with no platform query.
                    s_deviceId = readCacheDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // "unknown" fails isEmptyId, so the next call starts the lookup again.
                s_deviceId = deviceId;
            }
        }
        return s_deviceId;
    }


    /**
     * Invokes the named TelephonyManager method that takes one int slot argument through
     * reflection; a method absent on the running platform, an invocation error or a null result
     * all give null, and any other result gives its toString.
     */
    private static String getOperatorBySlot(Context context, String methodName, int slotID) {
        String retval = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method telephonyMethod = telephony.getClass().getMethod(methodName, int.class);
            Object ob_phone = telephonyMethod.invoke(telephony, slotID);
            if (ob_phone != null) {
                retval = ob_phone.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * 获取MEID
     */
    static String getMEID(Context context) {
        String CACHEKEY = "s_MEID";
        String deviceId = "unknown";
        if (isEmptyId(s_MEID)) {
            try {
                String readCacheDeviceId = readCache(context, CACHEKEY);
                if (isEmptyId(readCacheDeviceId)) {
                    // getMeid exists only from API 26, so on older devices this returns "unknown"
                    // and caches nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        s_MEID = tm.getMeid();
                        if (!isEmptyId(s_MEID)) {
                            writeCache(context, CACHEKEY, s_MEID);
                        }
                    }
                    return !isEmptyId(s_MEID) ? s_MEID : deviceId;
                } else {
                    s_MEID = readCacheDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                s_MEID = deviceId;
            }
        }
        return s_MEID;
    }

    /**
     * 获取AndroidID
     */
    static String getAndroidId(Context context) {
        String CACHEKEY = "s_androidId";
        String deviceId = "unknown";
        if (isEmptyId(s_androidId)) {
            try {
                String readCacheDeviceId = readCache(context, CACHEKEY);
                if (isEmptyId(readCacheDeviceId)) {
                    s_androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Unlike the other getters this writes even an empty result; readCache then
                    // returns it, isEmptyId rejects it, and the next call queries Settings again.
                    writeCache(context, CACHEKEY, s_androidId);
                    return !isEmptyId(s_androidId) ? s_androidId : deviceId;
                } else {
                    s_androidId = readCacheDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                s_androidId = deviceId;
            }
        }
        return s_androidId;
    }

    /**
     * 获取ICCID
     */
    static String getICCID(Context context) {
        String CACHEKEY = "s_simSerialNumber";
        String deviceId = "unknown";
        if (isEmptyId(s_simSerialNumber)) {
            try {
                String readCacheDeviceId = readCache(context, CACHEKEY);
                if (isEmptyId(readCacheDeviceId)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null or rejected SIM serial returns "unknown" and leaves the cache
                    // untouched.
                    s_simSerialNumber = tm.getSimSerialNumber();
                    if (!isEmptyId(s_simSerialNumber)) {
                        writeCache(context, CACHEKEY, s_simSerialNumber);
                    }
                    return !isEmptyId(s_simSerialNumber) ? s_simSerialNumber : deviceId;
                } else {
                    s_simSerialNumber = readCacheDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                s_simSerialNumber = deviceId;
            }
        }
        return s_simSerialNumber;
    }

    /**
     * 获取设备唯一标识
     *
     * @param context
     * @return 设备唯一标识
     */

    static String getDeviceUUID(Context context) {
        String CACHEKEY = "s_deviceUUID";
        String deviceId = "unknown";
        // Derives a name-based UUID (UUID.nameUUIDFromBytes, an MD5 hash of the bytes) from the
        // first usable source in this order: the UUID file, device ID, OAID, MEID, then Android
        // ID; the same input text always gives the same UUID.
        if (isEmptyId(s_deviceUUID)) {
            try {
                String readCacheDeviceId = readCache(context, CACHEKEY);
                if (isEmptyId(readCacheDeviceId)) {
                    //1 读取本地文件
                    String uuid_data = readUUIDFromFile();
                    // The file text is used as it is, without checking that it parses as a UUID.
                    if (!isEmptyId(uuid_data)) {
                        s_deviceUUID = uuid_data;
                    } else {
                        //2 先使用IMEI
                        if (!isEmptyId(getDeviceId(context))) {
                            // The second getDeviceId call is served from the field or preferences
                            // filled by the first.
                            s_deviceUUID = UUID.nameUUIDFromBytes(getDeviceId(context).getBytes("utf8")).toString();
                        }
                        //3 再使用OAID
                        else if (!isEmptyOAID(getOaid(context))) {
                            s_deviceUUID = UUID.nameUUIDFromBytes(getOaid(context).getBytes("utf8")).toString();
                        }
                        //4 再使用MEID
                        else if (!isEmptyId(getMEID(context))) {
                            s_deviceUUID = UUID.nameUUIDFromBytes(getMEID(context).getBytes("utf8")).toString();
                        }
                        //5 再使用getAndroidID
                        else {
                            // getAndroidId returns "unknown" when it fails, so this branch still
                            // yields a UUID, then one derived from the bytes of "unknown".
                            String tmDevice = getAndroidId(context);
                            s_deviceUUID = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8")).toString();
                        }
                    }
                    // The file is written only when it does not exist yet, so an existing file
                    // keeps its content.
                    checkExistOrWriteUUID2File(s_deviceUUID);
                    writeCache(context, CACHEKEY, s_deviceUUID);
                    return isEmptyId(s_deviceUUID) ? deviceId : s_deviceUUID;
                } else {
                    // A cached value also recreates the UUID file if it has been deleted.
                    checkExistOrWriteUUID2File(readCacheDeviceId);
                    s_deviceUUID = readCacheDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure in the steps above, the UUID comes from the Android ID; if the
                // "utf8" encoding is unsupported, its hashCode fills the high 64 bits and the low
                // 64 bits are zero.
                String tmDevice = getAndroidId(context);
                try {
                    s_deviceUUID = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8")).toString();
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    s_deviceUUID = new UUID(tmDevice.hashCode(), 0).toString();
                }
                checkExistOrWriteUUID2File(s_deviceUUID);
                writeCache(context, CACHEKEY, s_deviceUUID);
            }
        }
        return s_deviceUUID;
    }

    /**
     * 获取OAID
     */
    static String getOaid(Context context) {
        String CACHEKEY = "s_oaid";
        if (isEmptyId(s_oaid)) {
            try {
                String readCacheDeviceId = readCache(context, CACHEKEY);
                if (isEmptyId(readCacheDeviceId)) {
                    // Takes the OAID from SDKApplication; unlike the other getters, an empty
                    // result returns "" rather than "unknown", and an exception leaves the field
                    // unchanged and returns it.
                    s_oaid = SDKApplication.getOAID();
                    if (!isEmptyId(s_oaid)) {
                        writeCache(context, CACHEKEY, s_oaid);
                    }
                    return isEmptyId(s_oaid) ? "" : s_oaid;
                } else {
                    s_oaid = readCacheDeviceId;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return s_oaid;
    }

    /**
     * 获取Line1Number
     */
    static String getLine1Number(Context context) {
        String line1Number = "";
        //获取失败返回空
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Not cached: each call queries the platform and returns its value as given; only an
            // exception leaves the empty string.
            line1Number = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line1Number;
    }

    public static String getUserAgent() {
        // Computed once per process; from API 17 the static default is read without a WebView,
        // while older versions create one just to read its user agent string.
        if (Utils.isSpace(userAgent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(Utils.getApp());
            } else {
                WebView webview;
                webview = new WebView(Utils.getApp());
                WebSettings settings = webview.getSettings();
                userAgent = settings.getUserAgentString();
            }
        }
        return userAgent;
    }

    private static String isEmulator(Context mContext) {
        // Field first, then preferences, then EmulatorDetect; detectVM has to run before getVM can
        // return its result.
        if (!Utils.isSpace(sIsVM)) {
            return sIsVM;
        }
        String cacheKey = "sIsVM";
        try {
            sIsVM = readCache(mContext, cacheKey);
            if (!Utils.isSpace(sIsVM)) {
                return sIsVM;
            }
            EmulatorDetect.getInstance().detectVM(mContext);
            sIsVM = EmulatorDetect.getInstance().getVM();
            if (Utils.isSpace(sIsVM)) {
                // An empty detection result returns "0" without caching it, so detection runs
                // again on the next call; any exception also returns "0".
                return "0";
            } else {
                writeCache(mContext, cacheKey, sIsVM);
                return sIsVM;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    //写数据
    public static void writeUUID2File(String data) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + uuidFilePath;
        //不追加
        FileIOUtils.writeFileFromString(filePath, data, false);
    }

    //读数据
    public static String readUUIDFromFile() {
        // Whatever FileIOUtils returns for a missing or unreadable file is passed to the caller,
        // and getDeviceUUID screens it with isEmptyId.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + uuidFilePath;
        return FileIOUtils.readFile2String(filePath);
    }

    //检测是否存在，存在就不写，否则写入
    public static void checkExistOrWriteUUID2File(String data) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + uuidFilePath;
        // Only the file's existence is checked, not its content.
        if (FileUtils.isFileExists(filePath)) {
            return;
        } else {
            writeUUID2File(data);
        }
    }
}
