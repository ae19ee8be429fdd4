package com.lantelor.gtrs.entity.backup;

/**
 * 云端备份信息：src 为备份文件地址（可带 "?zip=" 采样压缩包地址），time 为备份时间（秒）
 */
public class BackupEntity {
    private String src;
    private Long time;

    public String getSrc() { return src; }

    public Long getTime() { return time; }
}
