/*
 * Chooses and switches the app language through LanguageUtils. init sets a default once, and
 * setLanguage applies a new locale, then two seconds later posts a BleCmdMsgEvent with code 119 on
 * the EventBus for subscribers to react to.
 */
package com.lantelor.gtrs.manager;

import android.content.Context;

import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LanguageManager {

    private static LanguageManager _instance;

    private LanguageManager() {

    }


    public static Locale CN = new Locale("zh", "CN");
    public static Locale TW = new Locale("zh", "TW");
    public static Locale EN = new Locale("en");

    public static LanguageManager getInstance() {
        if (_instance == null) {
            synchronized (LanguageManager.class) {
                if (_instance == null) {
                    _instance = new LanguageManager();
                }
            }
        }
        return _instance;
    }

    /**
     * 多语言初始化
     *
     * @param activity
     */
    public void init(Context activity) {
        // Runs only while no app language has been applied, so a choice made through setLanguage
        // survives later calls. A Chinese system locale is applied whole, region included, so
        // zh-TW stays zh-TW; every other language falls back to English.
        if (!LanguageUtils.isAppliedLanguage()) {
            Locale sysLocale = LanguageUtils.getSystemLanguage();
            String language = sysLocale.getLanguage();

            if (language.equals(Locale.CHINESE.getLanguage())) {
                LanguageUtils.applyLanguage(sysLocale);
            } else {
                //除中文之外的所有系统语言都默认英文
                LanguageUtils.applyLanguage(Locale.ENGLISH);
            }
        }
    }


    /**
     * 设置语言
     *
     * @param locale
     */
    public void setLanguage(Locale locale) {
        //当前设置的语言和locale不一致时
        if (!LanguageUtils.getAppContextLanguage().equals(locale)) {
            // The check uses Locale.equals, so zh and zh-CN count as different and trigger a
            // change.
            LanguageUtils.applyLanguage(locale, false);
            LogUtils.e(locale.getLanguage());
            // The event goes out on the UI thread after a 2000 ms delay, not at once.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new BleCmdMsgEvent(119));
                }
            }, 2000);
        }
    }

}
