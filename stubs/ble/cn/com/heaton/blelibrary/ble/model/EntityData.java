// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble.model;

/** A large write for Ble.writeEntity: split into packLength packets, delay ms apart. */
public class EntityData {
    private boolean autoWriteMode;
    private String address;
    private byte[] data;
    private int packLength = 20;
    private long delay;

    public boolean isAutoWriteMode() {
        return autoWriteMode;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }

    public int getPackLength() {
        return packLength;
    }

    public long getDelay() {
        return delay;
    }

    public static class Builder {
        private final EntityData entity = new EntityData();

        /** true splits the data into packets. */
        public Builder setAutoWriteMode(boolean autoWriteMode) {
            entity.autoWriteMode = autoWriteMode;
            return this;
        }

        public Builder setAddress(String address) {
            entity.address = address;
            return this;
        }

        public Builder setData(byte[] data) {
            entity.data = data;
            return this;
        }

        public Builder setPackLength(int packLength) {
            entity.packLength = packLength;
            return this;
        }

        public Builder setDelay(long delay) {
            entity.delay = delay;
            return this;
        }

        public EntityData build() {
            return entity;
        }
    }
}
