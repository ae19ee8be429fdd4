/*
 * Supplies preset categories and cloud filter strings read from SPUtils preferences. It parses the
 * stored JSON with GsonUtils and keeps the parsed lists in fields for later calls. When no preset
 * data is stored, it falls back to a built-in list of three entries. getPresetNameByLanguage picks
 * the localized name of one category.
 */
package com.lantelor.gtrs.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestDataManager {
    private static RequestDataManager _instance;

    private List<PresetClass> presetClasses;
    private List<String> filterList;

    //默认预设类型列表，没有的时候去拿默认的
    private String defaultPresetTypeJson = "[{\"id\":1,\"name\":\"清音\",\"hk_name\":\"清音\",\"en_name\":\"CLEAN\",\"default_color\":\"#44585A\",\"highlight_color\":\"#00E5FF\"},{\"id\":2,\"name\":\"低增益\",\"hk_name\":\"低增益\",\"en_name\":\"LOW-GAIN\",\"default_color\":\"#5A5A45\",\"highlight_color\":\"#FFFF00\"},{\"id\":3,\"name\":\"高增益\",\"hk_name\":\"高增益\",\"en_name\":\"HI-GAIN\",\"default_color\":\"#5A3939\",\"highlight_color\":\"#FF0000\"}]";

    private RequestDataManager() {

    }

    /**
     * 根据选择的语言获取预设的名称
     *
     * @param pc
     * @return
     */
    public static String getPresetNameByLanguage(PresetClass pc) {
        // Matches exact locales: zh-CN gives name, zh-TW gives hk_name, and anything else,
        // including zh without a region or zh-HK, gives en_name.
        if (LanguageUtils.getAppContextLanguage().equals(Locale.SIMPLIFIED_CHINESE)) {
            return pc.getName();
        } else if (LanguageUtils.getAppContextLanguage().equals(Locale.TRADITIONAL_CHINESE)) {
            return pc.getHk_name();
        }
        return pc.getEn_name();
    }

    public static RequestDataManager getInstance() {
        if (_instance == null) {
            synchronized (RequestDataManager.class) {
                if (_instance == null) {
                    _instance = new RequestDataManager();
                }
            }
        }
        return _instance;
    }

    public List<PresetClass> getPresetClasses() {
        if (presetClasses == null) {
            // The stored value is a JSON object whose "key_preset_list" entry is itself a JSON
            // string holding the list, so parsing takes two steps.
            String json = SPUtils.getInstance().getString("sp_preset_list_data");
            if (TextUtils.isEmpty(json)) {
                // The fallback list is returned without being stored in presetClasses, so the next
                // call reads preferences again and picks up data saved in between.
                return GsonUtils.fromJson(defaultPresetTypeJson, new TypeToken<List<PresetClass>>() {
                }.getType());
            }
            Map<String, String> map = GsonUtils.fromJson(json, HashMap.class);
            String listJson = map.get("key_preset_list");
            presetClasses = GsonUtils.fromJson(listJson, new TypeToken<List<PresetClass>>() {
            }.getType());
        }
        return presetClasses;
    }

    public List<String> getCloudFilters() {
        // Once parsed, the list is cached for the life of the singleton, so later changes to the
        // preference are not seen.
        if (filterList == null) {
            String json = SPUtils.getInstance().getString("sp_filter_list_data");
            if (TextUtils.isEmpty(json)) {
                // Returns a new empty list without caching it, so preferences are read again on
                // the next call.
                return new ArrayList<>();
            }
            Map<String, String> map = GsonUtils.fromJson(json, HashMap.class);
            String listJson = map.get("key_filter_list");
            filterList = GsonUtils.fromJson(listJson, new TypeToken<List<String>>() {
            }.getType());
        }
        return filterList;
    }
}
