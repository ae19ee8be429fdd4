/*
 * Lazily created singleton that builds a DeviceConfig from the model info of the entity currently
 * held by ActiveManager. It falls back to fixed defaults when there is no entity or model info.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.entity.ActiveEntity;

public class DeviceManager {

    private static DeviceManager _instance;

    public static DeviceManager getInstance() {
        if (_instance == null) {
            synchronized (DeviceManager.class) {
                if (_instance == null) {
                    _instance = new DeviceManager();
                }
            }
        }
        return _instance;
    }

    public DeviceConfig getConfigByType(String type) {
        ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
        if (activeEntity != null && activeEntity.getModel_info() != null) {
            // hasWireless is true only when has_wireless equals 1. suffix takes ir_file_prefix and
            // num takes guitar_gear.
            return new DeviceConfig(activeEntity.getModel_info().getHas_wireless() == 1,
                    activeEntity.getModel_info().getIr_file_prefix(),activeEntity.getModel_info().getGuitar_gear());
        } else {
            // The defaults are no wireless, an empty suffix and 5.
            return new DeviceConfig(false, "", 5);
        }
    }

    /**
     * Because this is a non-static inner class, each instance keeps a reference to its
     * DeviceManager.
     */
    public class DeviceConfig {
        public boolean hasWireless;

        public DeviceConfig(boolean hasWireless, String suffix, int num) {
            this.hasWireless = hasWireless;
            this.suffix = suffix;
            this.num = num;
        }

        public String suffix;
        public int num;
    }
}
