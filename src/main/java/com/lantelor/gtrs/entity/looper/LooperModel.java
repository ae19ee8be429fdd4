/*
 * Holds looper state as one boolean and eight ints, each with a getter and setter that store the
 * value unchanged and unchecked. Nothing in the class advances countTick or responds to
 * startCount; both change only through their setters.
 */
package com.lantelor.gtrs.entity.looper;

/*
looper 模块
*/
public class LooperModel {

    /**
     * countTick and startCount are independent: setStartCount(false) leaves the tick as it was, so
     * a reset needs an explicit setCountTick(0).
     */
    private int countTick; // 计数
    private boolean startCount; // looper是否启动计时
    /**
     * flag, sync, mode, restart and totalTime carry no range checks here.
     */
    private int flag;
    private int sync;
    private int signalStrength; // 信号强度
    private int mode;
    private int restart;
    private int totalTime;
    private int looperVol; // looper音量


    /**
     * The boolean uses an is-prefixed accessor, unlike the int fields.
     */
    public boolean isStartCount() {
        return startCount;
    }

    public void setStartCount(boolean startCount) {
        this.startCount = startCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRestart() {
        return restart;
    }

    public void setRestart(int restart) {
        this.restart = restart;
    }

    public int getCountTick() {
        return countTick;
    }

    public void setCountTick(int countTick) {
        this.countTick = countTick;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getLooperVol() {
        return looperVol;
    }

    public void setLooperVol(int looperVol) {
        this.looperVol = looperVol;
    }
}
