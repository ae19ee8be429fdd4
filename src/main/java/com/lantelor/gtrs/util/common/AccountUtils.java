package com.lantelor.gtrs.util.common;

import android.text.TextUtils;

import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;

/**
 * The signed-in account: the LoginEntity with its token, kept in SharedPreferences. Logged out
 * means no user info and no token (getToken returns null, so no token header is sent).
 */
public class AccountUtils {

    private static final String KEY_USER_INFO = "sp_user_info";

    public static String getToken() {
        LoginEntity entity = getUserInfo();
        return entity == null || TextUtils.isEmpty(entity.getToken()) ? null : entity.getToken();
    }

    public static LoginEntity getUserInfo() {
        String json = SPUtils.getInstance().getString(KEY_USER_INFO);
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, LoginEntity.class);
    }

    public static void saveInfo(LoginEntity entity) {
        SPUtils.getInstance().put(KEY_USER_INFO, GsonUtils.toJson(entity));
    }

    public static void clear() {
        SPUtils.getInstance().put(KEY_USER_INFO, "");
    }
}
