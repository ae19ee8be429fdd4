/*
 * Holds the full record of one cloud preset. Several fields are strings that callers must parse.
 * The boxed fields are null when absent.
 */
package com.lantelor.gtrs.entity.download;

/**
 * 云端预设详情
 */
public class PresetDetail {
    private Integer cid;
    private String title;
    private String desc;
    private String uname;
    private String uimg;
    private int is_artist;
    /**
     * This is in seconds and is null when absent, so unboxing it directly can throw.
     */
    private Long time; // 秒
    private String p_type;
    /**
     * This is a number stored as text, so it needs parsing before use as a number.
     */
    private String guitar_location; // 数字字符串
    private String ir_location; // 数字字符串
    /**
     * info packs order, on/off state and model, separated by "/" as shown in the note, so callers
     * split it before use.
     */
    private String info; // "顺序/开关/.型号/"
    /**
     * "0" marks a missing file, as in SimplePreset.
     */
    private String gnr; // 地址，没有时为 "0"
    private String gir;
    private String gnr_t;
    private String gir_t;

    public Integer getCid() { return cid; }

    public String getTitle() { return title; }

    public String getDesc() { return desc; }

    public String getUname() { return uname; }

    public String getUimg() { return uimg; }

    public int getIs_artist() { return is_artist; }

    public Long getTime() { return time; }

    public String getP_type() { return p_type; }

    public String getGuitar_location() { return guitar_location; }

    public String getIr_location() { return ir_location; }

    public String getInfo() { return info; }

    public String getGnr() { return gnr; }

    public String getGir() { return gir; }

    public String getGnr_t() { return gnr_t; }

    public String getGir_t() { return gir_t; }
}
