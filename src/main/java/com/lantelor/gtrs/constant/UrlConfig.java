/*
 * Holds a server base address and relative endpoint paths as plain string constants, with no
 * logic. Most paths sit under gtrs/, with a few exceptions noted below.
 */
package com.lantelor.gtrs.constant;

public class UrlConfig {

    /**
     * Ends with a slash, and none of the paths below starts with one, so base plus path has
     * exactly one separator between them.
     */
    public static final String BASE_URL = "https://api.service.example/";

    /**
     * Each value is a path relative to BASE_URL, not a full address.
     */
    public static final String GTRS_DELETE_USER = "gtrs/GtrsDeleteUser";

    //注册、登录
    public static final String REGISTER_PATH = "gtrs/register";
    public static final String LOGIN_PATH = "gtrs/login";
    /**
     * Kept exactly as written, with a capital G; the other paths use lower-case gtrs.
     */
    public static final String REFRESH_TOKEN = "Gtrs/refreshToken";
    public static final String FIND_PASSWORD = "gtrs/findPassword";

    public static final String ACTIVE = "gtrs/active";
    public static final String GET_ACTIVE_INFO = "gtrs/getActiveinfo";
    public static final String DELETE_ACTIVE_INFO = "gtrs/deleteActiveInfo";
    public static final String UPDATE_USERNAME = "gtrs/updateUserName";
    public static final String CHECK_USERNAME_PATH = "gtrs/checkUserName";
    public static final String UPDATE_USER_IMG = "gtrs/updateUserImg";
    public static final String UPLOAD_USER_IMG = "gtrs/uploadUserImg";
    public static final String UPDATE_USERDESC = "gtrs/updateUserDesc";

    //备份
    public static final String UPDATE_BACK_FILE = "gtrs/updateBackFile";
    public static final String UPLOAD_BACK_FILE = "gtrs/uploadBackFile";
    public static final String GET_BACK_INFO = "gtrs/getBackInfo";

    public static final String CHECK_MAIL_PATH = "gtrs/checkMail";

    //预设云
    public static final String GET_SAMPLE_BASE_LIST = "gtrs/getSampleBaseList";
    public static final String GET_SAMPLE_LIST_NEW = "gtrs/getSampleListNew";
    public static final String UPLOAD_PRESET_FILE = "gtrs/uploadPresetFile";
    public static final String DOWNLOAD_PRESET = "gtrs/downloadPreset";
    public static final String GET_SAMPLE_LIST = "gtrs/getSampleList";
    public static final String GET_FILTER_LIST = "gtrs/getFilterList";
    public static final String SEARCH_PRESET = "gtrs/searchPreset";
    public static final String UPLOAD_SAMPLE_FILE = "gtrs/uploadSampleFile";
    public static final String MULTI_DELETE_USER_UPLOAD_PRESET = "gtrs/multiDeleteUserUploadPreset";
    public static final String MULTI_DELETE_USER_DOWNLOAD_LIST = "gtrs/multiDeleteUserDownloadList";
    public static final String SEND_USER_LOGIN_CODE_FOR_TEL = "gtrs/sendUserLoginCodeForTel";
    /**
     * The segment after gtrs/ starts with a capital L here; paths are kept exactly as written.
     */
    public static final String LOGIN_FOR_TEL_CODE = "gtrs/LoginForTelCode";
    public static final String LOGIN_FOR_CN = "gtrs/loginForCn";
    public static final String CHECK_USER_TEL = "gtrs/checkUserTel";
    public static final String SEND_REG_TEL_CODE = "gtrs/sendRegTelCode";
    public static final String REGISTER_FOR_CN = "gtrs/registerForCN";
    public static final String CHECK_REG_TEL_CODE = "gtrs/checkRegTelCode";
    public static final String SEND_MAIL_VALIDCODE = "gtrs/sendMailValidCode";
    public static final String SEND_RECOVER_PASSWORD_CODE = "gtrs/sendRecoverPasswordCode";
    public static final String RECOVER_PASSWORD_FOR_TEL = "gtrs/recoverPasswordForTel";

    /**
     * Sits directly under the base, with no gtrs/ prefix.
     */
    public static final String GET_PRODUCT_MODEL_INFO = "getProductModelInfo";
    /**
     * Uses the m/ prefix rather than gtrs/.
     */
    public static final String CHECK_VERSION = "m/checkVersion";
    /**
     * The constant name and the path differ: TYPE_LIST holds gtrs/getPresetClass.
     */
    public static final String TYPE_LIST = "gtrs/getPresetClass";

    public static final String UPLOAD_PRESET_DATA = "gtrs/uploadPreset";
    public static final String UPLOAD_LIST = "gtrs/getUserUploadList";
    public static final String DOWNLOAD_LIST = "gtrs/getUserDownloadList";
    public static final String PRESET_LIST_BY_CLASS = "gtrs/getPresetListByClass";
    public static final String PRESET_DETAIL = "gtrs/getPresetDetail";
}
