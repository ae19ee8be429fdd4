/*
 * Single callback that passes the chosen UploadCloudTypeEntity together with its list position.
 */
package com.lantelor.gtrs.listener;

import com.lantelor.gtrs.entity.UploadCloudTypeEntity;

public interface OnUploadCloudItemListener {
    void onResult(UploadCloudTypeEntity result,int position);
}
