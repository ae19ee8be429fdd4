/*
 * Holds one page of cloud presets. count is the total across all pages, while list holds only the
 * entries of this page.
 */
package com.lantelor.gtrs.entity.cloud;

import java.util.List;

/**
 * 云端预设分页列表：count 为总数
 */
public class PresetEntity {
    private int count;
    /**
     * This list is null when absent.
     */
    private List<SimplePreset> list;

    public int getCount() { return count; }

    public List<SimplePreset> getList() { return list; }

    public static class SimplePreset {
        private int id;
        private int cid;
        private String title;
        private String uname;
        private String uimg;
        private int is_artist;
        /**
         * This is in seconds, so multiply by 1000 before passing it to millisecond-based
         * formatters.
         */
        private long time; // 秒
        private String p_type;
        /**
         * A missing file is the string "0" rather than null or empty, so callers should compare
         * against "0".
         */
        private String gnr; // 地址，没有时为 "0"
        private String gir;
        private String gnr_t;
        private String gir_t;
        /**
         * transient keeps this out of the serialized form, so it starts false on every parsed
         * entry and changes only through setIsCheck.
         */
        private transient boolean isCheck; // 本地勾选状态

        public int getId() { return id; }

        public int getCid() { return cid; }

        public String getTitle() { return title; }

        public String getUname() { return uname; }

        public String getUimg() { return uimg; }

        public int getIs_artist() { return is_artist; }

        public long getTime() { return time; }

        public String getP_type() { return p_type; }

        public String getGnr() { return gnr; }

        public String getGir() { return gir; }

        public String getGnr_t() { return gnr_t; }

        public String getGir_t() { return gir_t; }

        public boolean isCheck() { return isCheck; }

        public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
    }
}
