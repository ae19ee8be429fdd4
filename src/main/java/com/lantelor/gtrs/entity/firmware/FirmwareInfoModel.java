/*
 * Carries five string values, read and written only through getters and setters, and all null
 * until set. In the sample values, each version string is a letter-and-digit code, but nothing
 * here parses, validates or compares them.
 */
package com.lantelor.gtrs.entity.firmware;

public class FirmwareInfoModel {

    /**
     * deviceName : GTRS Master Pro
     * bootVersion : B1V076
     * appVersion : A1V084
     * hardwareVersion : HW1V001
     * mode : APP
     */

    private String deviceName;
    private String bootVersion;
    private String appVersion;
    private String hardwareVersion;
    /**
     * A free-form String: no check limits it to the sample value or to any fixed set, so any text,
     * including null, is kept as given.
     */
    private String mode;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public void setBootVersion(String bootVersion) {
        this.bootVersion = bootVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
