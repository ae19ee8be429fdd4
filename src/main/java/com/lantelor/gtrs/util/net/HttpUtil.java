/*
 * Maps each server action to one POST. A method gathers its arguments into form parameters under
 * the names the server expects and hands them to HttpConfig.request with a relative path. The base
 * address and token header are added there, and the caller's callback receives the reply. Most
 * paths sit under gtrs/, while checkVersion uses m/ and downloadFile skips this route to fetch a
 * full URL. Calls return at once, and results arrive only through the callback.
 */
package com.lantelor.gtrs.util.net;

import android.text.TextUtils;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lantelor.gtrs.manager.ActiveManager;

import java.io.File;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    /**
     * 登陆
     */
    public static void login(String account, String pwd, Callback callback) {
        // Email-and-password login; the account argument is sent under the key email.
        HttpParams params = new HttpParams();
        params.put("email", account);
        params.put("password", pwd);
        HttpConfig.request("gtrs/login", params, callback);
    }

    public static void refreshToken(Callback callback) {
        // Sends no parameters, so the token header added by HttpConfig is the only input.
        HttpConfig.request("Gtrs/refreshToken", new HttpParams(), callback);
    }


    public static void gtrsDeleteUser(String pwd, Callback callback) {
        // The password goes under the key pwd, not password as in the other calls.
        HttpParams params = new HttpParams();
        params.put("pwd", pwd);
        HttpConfig.request("gtrs/GtrsDeleteUser", params, callback);
    }

    public static void loginForCn(String username, String password, Callback callback) {
        // Logs in by username rather than email.
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        HttpConfig.request("gtrs/loginForCn", params, callback);
    }

    /**
     * 注册
     */
    public static void register(String email, String username, String password, Callback callback) {
        HttpParams params = new HttpParams();
        // sub is always sent as 1 here; registerForCN sends the same value as a string.
        params.put("sub", 1);
        params.put("email", email);
        params.put("username", username);
        params.put("password", password);
        HttpConfig.request("gtrs/register", params, callback);
    }

    /**
     * 检查邮箱
     */
    public static void checkMail(String email, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("email", email);
        HttpConfig.request("gtrs/checkMail", params, callback);
    }

    /**
     * 检查用户名是否存在
     */
    public static void checkUserName(String username, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        HttpConfig.request("gtrs/checkUserName", params, callback);
    }

    public static void sendMailValidCode(String email, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("email", email);
        HttpConfig.request("gtrs/sendMailValidCode", params, callback);
    }

    public static void recoverPasswordForTel(String tel, String code, String password, Callback callback) {
        // Resets the password in one request, carrying the phone number, the received code and the
        // new password together.
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        params.put("code", code);
        params.put("password", password);
        HttpConfig.request("gtrs/recoverPasswordForTel", params, callback);
    }

    public static void findPassword(String email, String password, String key, String code, Callback callback) {
        // Email, new password, key and code all go in one request, and nothing is checked before
        // sending.
        HttpParams params = new HttpParams();
        params.put("email", email);
        params.put("password", password);
        params.put("key", key);
        params.put("code", code);
        HttpConfig.request("gtrs/findPassword", params, callback);
    }

    public static void getUserUploadList(Callback callback) {
        // No parameters: the user is known only from the token header, as in getUserDownloadList.
        HttpConfig.request("gtrs/getUserUploadList", new HttpParams(), callback);
    }

    public static void getUserDownloadList(Callback callback) {
        HttpConfig.request("gtrs/getUserDownloadList", new HttpParams(), callback);
    }

    public static void getPresetClass(Callback callback) {
        HttpConfig.request("gtrs/getPresetClass", new HttpParams(), callback);
    }

    public static void getPresetListByClass(int cid, int limit, int page, int order, String device, boolean isArt, Callback callback) {
        // cid picks the class, limit and page page through it, and order passes through unchanged;
        // device goes out as p_type and isArt as artist, 1 for true and 0 for false. E.g. cid 3,
        // limit 20, page 2, isArt false sends artist=0.
        HttpParams params = new HttpParams();
        params.put("cid", cid);
        params.put("limit", limit);
        params.put("page", page);
        params.put("order", order);
        params.put("p_type", device);
        params.put("artist", isArt ? 1 : 0);
        HttpConfig.request("gtrs/getPresetListByClass", params, callback);
    }

    public static void searchPreset(String input, Callback callback) {
        // The search text is sent untouched under input, with no trimming or empty check.
        HttpParams params = new HttpParams();
        params.put("input", input);
        HttpConfig.request("gtrs/searchPreset", params, callback);
    }

    public static void getPresetDetail(int id, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        HttpConfig.request("gtrs/getPresetDetail", params, callback);
    }

    public static void downloadPreset(int id, Callback callback) {
        // Same single id parameter as getPresetDetail, posted to a different path.
        HttpParams params = new HttpParams();
        params.put("id", id);
        HttpConfig.request("gtrs/downloadPreset", params, callback);
    }

    public static void downloadFile(String url, FileCallback fileCallback) {
        // Passes a full URL straight to HttpConfig.download, so neither base address nor token is
        // added.
        HttpConfig.download(url, fileCallback);
    }

    public static void updateUserImg(String img, Callback callback) {
        // Sends an image reference as text, whereas uploadUserImg sends the file itself.
        HttpParams params = new HttpParams();
        params.put("img", img);
        HttpConfig.request("gtrs/updateUserImg", params, callback);
    }


    public static void uploadUserImg(File file, Callback callback) {
        // The File object is put into the params under img, so the request carries the file to
        // uploadUserImg.
        HttpParams params = new HttpParams();
        params.put("img", file);
        HttpConfig.request("gtrs/uploadUserImg", params, callback);
    }

    public static void multiDeleteUserUploadPreset(String list, Callback callback) {
        // The list is one string built by the caller and sent as is.
        HttpParams params = new HttpParams();
        params.put("list", list);
        HttpConfig.request("gtrs/multiDeleteUserUploadPreset", params, callback);
    }

    public static void multiDeleteUserDownloadList(String list, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("list", list);
        HttpConfig.request("gtrs/multiDeleteUserDownloadList", params, callback);
    }

    public static void uploadPersetFile(File file, Callback callback) {
        // The file goes under the key preset.
        HttpParams params = new HttpParams();
        params.put("preset", file);
        HttpConfig.request("gtrs/uploadPresetFile", params, callback);
    }

    public static void uploadPresetData(String cid, String tilte, String name, String desc, String guitar_location, String ir_location, String info, String file,
                                        String gnr, String gnr_t, String gir, String gir_t, Callback callback) {
        // Every field goes out as a string; file carries a reference, not file content.
        HttpParams params = new HttpParams();
        params.put("cid", cid);
        params.put("title", tilte);
        params.put("name", name);
        params.put("desc", desc);
        params.put("guitar_location", guitar_location);
        params.put("ir_location", ir_location);
        params.put("info", info);
        params.put("file", file);
        params.put("gnr", gnr);
        // gnr_t is sent only alongside a non-empty gnr; when gnr is null or empty, gnr_t is
        // blanked. E.g. gnr "" with gnr_t "5" sends gnr_t "".
        params.put("gnr_t", TextUtils.isEmpty(gnr) ? "" : gnr_t);
        params.put("gir", gir);
        // Same rule for gir_t, which is blanked when gir is null or empty.
        params.put("gir_t", TextUtils.isEmpty(gir) ? "" : gir_t);
        // If getTypeBySn throws, p_type is left out and the upload still goes ahead.
        try {
            params.put("p_type", ActiveManager.getInstance().getTypeBySn());
        } catch (Exception e) {}
        HttpConfig.request("gtrs/uploadPreset", params, callback);
    }

    public static void sendRegTelCode(String tel, Callback callback) {
        // This and the next call both send only tel, and the path alone decides the purpose.
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        HttpConfig.request("gtrs/sendRegTelCode", params, callback);
    }

    public static void sendRecoverPasswordCode(String tel, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        HttpConfig.request("gtrs/sendRecoverPasswordCode", params, callback);
    }

    public static void sendUserLoginCodeForTel(String tel, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        HttpConfig.request("gtrs/sendUserLoginCodeForTel", params, callback);
    }

    public static void checkUserTel(String tel, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        HttpConfig.request("gtrs/checkUserTel", params, callback);
    }

    public static void checkRegTelCode(String tel, String code, Callback callback) {
        // Both tel and code are sent; whether they match is decided by the server.
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        params.put("code", code);
        HttpConfig.request("gtrs/checkRegTelCode", params, callback);
    }

    public static void LoginForTelCode(String tel, String code, Callback callback) {
        // Logs in with phone number and code instead of a password.
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        params.put("code", code);
        HttpConfig.request("gtrs/LoginForTelCode", params, callback);
    }

    public static void registerForCN(String tel, String username, String password, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tel", tel);
        params.put("username", username);
        params.put("password", password);
        // sub is the string "1" here, the same value register sends as a number.
        params.put("sub", "1");
        HttpConfig.request("gtrs/registerForCN", params, callback);
    }

    public static void activeSn(String sn, Callback callback) {
        HttpParams params = new HttpParams();
        // activeSn, deleteActiveInfo and getActiveinfo each send only the serial number sn; the
        // path picks the action.
        params.put("sn", sn);
        HttpConfig.request("gtrs/active", params, callback);
    }

    public static void deleteActiveInfo(String sn, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("sn", sn);
        HttpConfig.request("gtrs/deleteActiveInfo", params, callback);
    }

    public static void getActiveinfo(String sn, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("sn", sn);
        HttpConfig.request("gtrs/getActiveinfo", params, callback);
    }

    public static void updateUserName(String username, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        HttpConfig.request("gtrs/updateUserName", params, callback);
    }

    public static void updateUserDesc(String username, Callback callback) {
        HttpParams params = new HttpParams();
        // The argument named username is sent under the key desc.
        params.put("desc", username);
        HttpConfig.request("gtrs/updateUserDesc", params, callback);
    }

    public static void getBackInfo(Callback callback) {
        HttpConfig.request("gtrs/getBackInfo", new HttpParams(), callback);
    }

    public static void updateBackFile(String src, Callback callback) {
        HttpParams params = new HttpParams();
        // src is sent as text; uploadBackFile sends the file itself under back.
        params.put("src", src);
        HttpConfig.request("gtrs/updateBackFile", params, callback);
    }

    public static void uploadBackFile(File file, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("back", file);
        HttpConfig.request("gtrs/uploadBackFile", params, callback);
    }

    public static void checkVersion(String version, Callback callback) {
        HttpParams params = new HttpParams();
        // product is fixed, so only the version argument varies between calls.
        params.put("product", "S800");
        params.put("version", version);
        // The path uses the m/ prefix instead of gtrs/.
        HttpConfig.request("m/checkVersion", params, callback);
    }

    public static void getFilterList(Callback callback) {
        HttpConfig.request("gtrs/getFilterList", new HttpParams(), callback);
    }

    public static void getSampleList(int type, Callback callback) {
        HttpParams params = new HttpParams();
        // type picks which sample list the server returns.
        params.put("type", type);
        HttpConfig.request("gtrs/getSampleList", params, callback);
    }

    public static void getGNRGIRScreenList(int tid, int cid, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tid", tid);
        params.put("cid", cid);
        // Sends tid and cid to getSampleBaseList, a path whose name differs from this method's.
        HttpConfig.request("gtrs/getSampleBaseList", params, callback);
    }

    public static void getSampleListNew(int tid, int cid, int bid, Callback callback) {
        HttpParams params = new HttpParams();
        params.put("tid", tid);
        params.put("cid", cid);
        // Adds bid to the tid and cid pair that getGNRGIRScreenList sends.
        params.put("bid", bid);
        HttpConfig.request("gtrs/getSampleListNew", params, callback);
    }

    public static void uploadSampleFile(File file, Callback callback) {
        HttpParams params = new HttpParams();
        // The file goes under the key sample, posted to uploadSampleFile.
        params.put("sample", file);
        HttpConfig.request("gtrs/uploadSampleFile", params, callback);
    }
}
