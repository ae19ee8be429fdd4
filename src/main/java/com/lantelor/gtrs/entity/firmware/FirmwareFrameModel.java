/*
 * Mutable bean for one frame of a firmware update: the command code to send, the reply command
 * expected back, a sector number and the payload bytes.
 */
package com.lantelor.gtrs.entity.firmware;

/**
 * 固件升级的一个 TAG 数据帧：发送命令、应答命令、扇区和数据
 */
public class FirmwareFrameModel {
    private int tagIndex;
    private int sendCmd;
    private int replyCmd;
    private int sector;
    private byte[] data;

    public void setTagIndex(int tagIndex) { this.tagIndex = tagIndex; }

    public int getSendCmd() { return sendCmd; }

    public void setSendCmd(int sendCmd) { this.sendCmd = sendCmd; }

    public int getReplyCmd() { return replyCmd; }

    public void setReplyCmd(int replyCmd) { this.replyCmd = replyCmd; }

    public int getSector() { return sector; }

    public void setSector(int sector) { this.sector = sector; }

    public byte[] getData() { return data; }

    /**
     * The array is stored as given, not copied, so changes the caller makes after setData show up
     * in getData.
     */
    public void setData(byte[] data) { this.data = data; }
}
