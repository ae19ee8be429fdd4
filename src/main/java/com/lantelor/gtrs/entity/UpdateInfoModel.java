package com.lantelor.gtrs.entity;

import java.io.Serializable;

/**
 * src	String	更新包类型
 * native 内置（为动态库，为false时需下载zip包处理）
 * network 网络（网络下载zip包处理处理）
 * version	String	1.0	更新包版本号
 * min_version	String	1.0	最小兼容app版本
 * version_info.zh	String	更新描述语（中文）
 * version_info.en	String	更新描述语（英文）
 */

public class UpdateInfoModel implements Serializable {
    public String src;
    public String min_version;
    public String version;
    public String localPath;
    public VersionInfoBean version_info;

    /**
     * This must stay Serializable, or serializing the outer model fails on its version_info field.
     */
    public static class VersionInfoBean implements Serializable {
        public String zh;
        public String en;
    }
}
