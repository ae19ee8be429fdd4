/*
 * Appends communication traces and connection changes to a per-day text file under the app's
 * external files directory. The constructor fixes the file path once. Each write method returns at
 * once while open is false; otherwise it hands the append to a background task from ThreadUtils.
 * The task callbacks are empty, so a failed write is dropped without notice.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;

import java.util.Date;

/**
 * 写日志文件
 */
public class LogManager {

    private static LogManager _instance;

    private String filePath;
    /**
     * Gates every write method; it starts false, and nothing in this class changes it.
     */
    private boolean open = false;

    private LogManager() {
        // The directory and file are created on the first getInstance call, and the date in the
        // name is taken then. A process that keeps running past midnight therefore keeps writing
        // to the earlier day's log_yyyy_MM_dd.txt.
        String path = PathUtils.getExternalAppFilesPath() + "/log/";
        FileUtils.createOrExistsDir(path);
        String fileName = "log_" + TimeUtils.date2String(new Date(), "yyyy_MM_dd") + ".txt";
        filePath = path + fileName;
        FileUtils.createOrExistsFile(filePath);
    }

    public static LogManager getInstance() {
        if (_instance == null) {
            synchronized (LogManager.class) {
                if (_instance == null) {
                    _instance = new LogManager();
                }
            }
        }
        return _instance;
    }

    /**
     * 写入输出数据日志
     *
     * @param data
     */
    public void writeOutputData(byte[] data) {
        if (!open) {
            return;
        }
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Each entry starts with a newline, followed by the byte array as JSON, so bytes
                // {1, -2} become "out:[1,-2]". The true flag appends to the file instead of
                // overwriting it.
                FileIOUtils.writeFileFromString(filePath, "\nout:" + GsonUtils.toJson(data), true);
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    /**
     * 写入输入数据日志
     *
     * @param data
     */
    public void writeInputData(byte[] data) {
        if (!open) {
            return;
        }
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Uses the same format as writeOutputData, with the prefix "in:".
                FileIOUtils.writeFileFromString(filePath, "\nin:" + GsonUtils.toJson(data), true);

                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }


    /**
     * 蓝牙断开连接状态
     *
     * @param isConnect
     */
    public void writeBleState(boolean isConnect) {
        if (!open) {
            return;
        }
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Writes a Chinese phrase for connected or disconnected, after a newline and a
                // space.
                FileIOUtils.writeFileFromString(filePath, "\n " + (isConnect ? "蓝牙已连接" : "蓝牙已断开"), true);
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }
}
