/*
 * Holds one cloud category, with a name per language and two colour strings. The boxed id is null
 * when absent.
 */
package com.lantelor.gtrs.entity.cloud;

/**
 * 云端预设分类
 */
public class PresetClass {
    private Integer id;
    private String name; // 简体中文
    private String hk_name; // 繁体中文
    private String en_name;
    private String default_color; // #RRGGBB
    private String highlight_color;

    public Integer getId() { return id; }

    public String getName() { return name; }

    public String getHk_name() { return hk_name; }

    public String getEn_name() { return en_name; }

    public String getDefault_color() { return default_color; }

    public String getHighlight_color() { return highlight_color; }
}
