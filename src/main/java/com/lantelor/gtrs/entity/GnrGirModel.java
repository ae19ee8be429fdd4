/*
 * Holds one downloadable official sample as it is listed.
 */
package com.lantelor.gtrs.entity;

/**
 * 官方 GNR/GIR 采样
 */
public class GnrGirModel {
    private int s_type; // 1 = GNR，其它 = GIR
    private String s_title;
    private String s_author;
    private String s_desc;
    /**
     * CloudGnrAdapter multiplies this by 1000 to get milliseconds before formatting it as
     * yyyy-MM-dd.
     */
    private long s_time; // 秒
    private String s_url;

    public int getS_type() { return s_type; }

    public String getS_title() { return s_title; }

    public String getS_author() { return s_author; }

    public String getS_desc() { return s_desc; }

    public long getS_time() { return s_time; }

    public String getS_url() { return s_url; }
}
