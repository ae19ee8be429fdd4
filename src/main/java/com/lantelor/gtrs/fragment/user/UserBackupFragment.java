/*
 * Backs up and restores the connected device's preset data through the server, and shows each run
 * as a progress bar driven by one shared ValueAnimator. A backup pulls each flagged GNR slot and
 * then each flagged GIR slot into temp_folder, zips and uploads that folder, then has ResetManager
 * receive. Its bytes are saved as backup.back and uploaded, and both server addresses are stored
 * as one src joined by "?zip=". A restore reverses this: it downloads the preset and the optional
 * archive, unpacks the archive into temp_folder, sends GNR files and then GIR files one at a time,
 * and finally writes the preset through ResetManager. The selected state of the backup and restore
 * buttons marks which run is active, and each callback drops the head of its queue before starting
 * the next step, so one device transfer runs at a time.
 */
package com.lantelor.gtrs.fragment.user;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.CommonConfirmDialog;
import com.lantelor.gtrs.entity.backup.BackupEntity;
import com.lantelor.gtrs.interfaces.IBackupCallBack;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.manager.ResetManager;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.mylibrary.util.ZipUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implements the animator listener for progress and the backup and GNR callbacks, and this
 * instance is handed to ResetManager, GnrManager and GirManager as their callback.
 */
public class UserBackupFragment extends Fragment implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, IBackupCallBack, IGnrCallBack {
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    private Group backupGroup, restoreGroup;
    private TextView backup, percentBackup, backuped, restore, percentRestore, restored;
    private ProgressBar progressRestore, progressBackup;
    /**
     * One animator serves both backup and restore, so each new run cancels it first and sets its
     * own range and duration; onAnimationUpdate picks the bar from which button is selected.
     */
    private ValueAnimator valueAnimator;
    private int firstProgress = 60, firstRestoreProgress = 40;
    /**
     * backupUrl holds the server src of the backup, which startRestore cuts down to the preset
     * part; zipUrl holds the archive address, set from the upload reply during a backup or parsed
     * out of backupUrl during a restore.
     */
    private String backupUrl, downloadPresetPath, temp_folder_path, zipUrl;
    /**
     * Queues of slot indices still to pull during a backup; slot i is queued when its flag is 1,
     * and the head is removed once its file is written.
     */
    private List<Integer> gnrIndex = new ArrayList<>();
    private List<Integer> girIndex = new ArrayList<>();
    /**
     * Separator between the preset address and the archive address in the stored src;
     * updateBackInfo joins the two with it and startRestore splits on it.
     */
    private String newBackUpFlag = "?zip=";
    /**
     * Queues of unpacked files still to send during a restore; the head is sent and then removed
     * when the send succeeds.
     */
    private List<File> gnrFiles = new ArrayList<>();
    private List<File> girFiles = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_backup, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        backupGroup = (Group) view.findViewById(R.id.backupGroup);
        restoreGroup = (Group) view.findViewById(R.id.restoreGroup);
        backup = (TextView) view.findViewById(R.id.backup);
        percentBackup = (TextView) view.findViewById(R.id.percentBackup);
        backuped = (TextView) view.findViewById(R.id.backuped);
        restore = (TextView) view.findViewById(R.id.restore);
        percentRestore = (TextView) view.findViewById(R.id.percentRestore);
        restored = (TextView) view.findViewById(R.id.restored);
        progressRestore = (ProgressBar) view.findViewById(R.id.progressRestore);
        progressBackup = (ProgressBar) view.findViewById(R.id.progressBackup);
        backup.setOnClickListener(this);
        restore.setOnClickListener(this);
        // Built with no values, because every run sets its own range and duration before start; a
        // null interpolator makes the progress linear in time.
        valueAnimator = ValueAnimator.ofInt();
        valueAnimator.setInterpolator(null);
        valueAnimator.addUpdateListener(this);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("zwy", new Date().toString());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("zwy", new Date().toString());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // The folder is emptied on every page entry, so files left from an earlier run are neither
        // zipped into a backup nor sent in a restore.
        temp_folder_path = PathUtils.getExternalAppFilesPath() + File.separator + "temp_folder";
        FileUtils.createOrExistsDir(temp_folder_path);
        FileUtils.deleteAllInDir(temp_folder_path);
        // Shows the last restore date that onRestoreSuccess saved under this key, if there is one.
        String restoreTime = SPUtils.getInstance().getString("sp_restore_time", "");
        if (!TextUtils.isEmpty(restoreTime)) {
            restored.setText(getString(R.string.restored) + "\n" + restoreTime);
            restored.setVisibility(View.VISIBLE);
        }
        // Raised here and lowered again in onDestroy.
        ResetManager.getInstance().enterPage = true;
        getBackupInfo();
    }

    private void getBackupInfo() {
        // Until this request succeeds, backupUrl stays null and a restore tap only shows the
        // no-backup toast.
        HttpUtil.getBackInfo(new DialogCallback<BackupEntity>(getContext()) {
            @Override
            public void onSuccess(Response<BackupEntity> response) {
                backupUrl = response.body().getSrc();
                setBackupDate(response.body().getTime().intValue());
                backuped.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both actions need a connected device; without one a toast is the only result.
        if (!GBleController.getInstance().isConnectedBleDevice()) {
            ToastUtils.showShort(R.string.connect_gtrs_tips);
            return;
        }
        switch (v.getId()) {
            case R.id.backup:
                showBackupConfirm();
                break;
            case R.id.restore:
                showRestoreConfirm(true);
                break;
        }
    }

    /**
     * Two-step confirmation: confirming the first dialog (isFirst true) reopens this method with
     * false, and only the second confirm starts the restore. A running restore is ignored quietly,
     * while a missing backup or a running backup gets a toast.
     */
    private void showRestoreConfirm(boolean isFirst) {
        if (restore.isSelected()) return;
        if (TextUtils.isEmpty(backupUrl)) {
            ToastUtils.showShort(R.string.no_backup);
            return;
        }
        if (backup.isSelected()) {
            ToastUtils.showShort(R.string.backuping);
            return;
        }
        CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity());
        dialog.title(getString(R.string.restore))
                .message(getString(isFirst ? R.string.restore_first_message : R.string.restore_second_message))
                .tips(getString(isFirst ? R.string.restore_first_tips : R.string.restore_second_tips))
                .onConfirm(() -> {
                    if (isFirst) showRestoreConfirm(false);
                    else {
                        startRestore();
                    }
                })
                .show();
    }

    private void startRestore() {
        // Registers for ResetManager callbacks before any download, so onRestoreSuccess can arrive
        // once write2Guitar starts the writer.
        ResetManager.getInstance().setCallBack(this);
        restore.setSelected(true);
        restored.setVisibility(View.GONE);
        restoreGroup.setVisibility(View.VISIBLE);
        // The stored url may carry the zip url after the flag; split it into the preset and zip parts
        if (backupUrl.contains(newBackUpFlag)) {
            int index = backupUrl.indexOf(newBackUpFlag);
            String url = backupUrl;
            // backupUrl is overwritten with the preset part and zipUrl keeps the archive part; a
            // stored "S?zip=Z" becomes backupUrl "S" and zipUrl "Z".
            backupUrl = url.substring(0, index);
            zipUrl = url.substring(index + newBackUpFlag.length());
        }
        // The local path copies the URL text after its first "com": if that text is /a/b/p.bin,
        // the file goes to the app files dir plus /a/b/p.bin, with fileName p.bin and fileDirPath
        // ending in /a/b/.
        int index = backupUrl.indexOf("com");
        String substring = backupUrl.substring(index + 3);
        String path = PathUtils.getExternalAppFilesPath() + substring;
        int startIndex = path.lastIndexOf("/") + 1;
        String fileName = path.substring(startIndex);
        String fileDirPath = path.substring(0, startIndex);
        // A path that ".." segments or links move outside the app files dir is refused; the run is
        // undone and nothing is downloaded.
        if (!isInsideDir(PathUtils.getExternalAppFilesPath(), path)) {
            restore.setSelected(false);
            restoreGroup.setVisibility(View.GONE);
            return;
        }
        FileUtils.createOrExistsDir(fileDirPath);
        HttpUtil.downloadFile(backupUrl, new FileCallback(fileDirPath, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                downloadPresetPath = response.body().getAbsolutePath();
                downLoadZip();
            }

            @Override
            public void onError(Response<File> response) {
                // After the base error handling, the restore state is cleared so the buttons
                // accept a new attempt.
                super.onError(response);
                restore.setSelected(false);
                restoreGroup.setVisibility(View.GONE);
            }
        });
    }

    private void downLoadZip() {
        // A src without the flag has no archive, so the preset is written at once.
        if (TextUtils.isEmpty(zipUrl)) {
            write2Guitar();
        } else {
            // The archive is saved as backup/temp_folder.back under the app files dir, then
            // checked and unpacked into temp_folder.
            HttpUtil.downloadFile(zipUrl, new FileCallback(PathUtils.getExternalAppFilesPath() + File.separator + "backup", "temp_folder" + ".back") {
                @Override
                public void onSuccess(Response<File> response) {
                    try {
                        // Every entry name is checked before unzipping, so no entry can be written
                        // outside temp_folder.
                        if (!zipEntriesInsideDir(response.body(), temp_folder_path)) {
                            restore.setSelected(false);
                            restoreGroup.setVisibility(View.GONE);
                            return;
                        }
                        ZipUtils.unzipFile(response.body().getAbsolutePath(), temp_folder_path);
                        List<File> files = FileUtils.listFilesInDir(temp_folder_path);
                        for (File file : files) {
                            // Names are lowercased, so the .GNR and .GIR files that a backup
                            // writes both match; any other file is ignored.
                            String name = file.getName().toLowerCase();
                            if (name.endsWith("gnr")) gnrFiles.add(file);
                            else if (name.endsWith("gir")) girFiles.add(file);
                        }
                        // Estimate for 0 to 90 percent: 4 s per GNR, 2 s per GIR, plus 15 s. For 2
                        // GNR and 3 GIR files that is 8000 + 6000 + 15000 = 29000 ms;
                        // onRestoreSuccess runs the last stretch to 100.
                        long duration = gnrFiles.size() * 4000 + girFiles.size() * 2000 + 15 * 1000;
                        valueAnimator.cancel();
                        valueAnimator.setIntValues(0, 90);
                        valueAnimator.setDuration(duration);
                        valueAnimator.start();
                        percentRestore.setText("0%");
                        sendGnr();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    restore.setSelected(false);
                    restoreGroup.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and links first. The base gets a trailing separator, so a
     * sibling such as files2 does not count as inside files, and a path equal to the base itself
     * gives false. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false at the first entry whose name resolves outside dir, and true for an archive
     * with no entries; the ZipFile is closed in finally even when the check throws.
     */
    private static boolean zipEntriesInsideDir(File zip, String dir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!isInsideDir(dir, dir + File.separator + entry.getName())) return false;
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    private void write2Guitar() {
        // Each byte is widened with its sign here, so 0xFF becomes -1, while sendGnr and sendGir
        // mask with 0xFF.
        byte[] buffer = FileIOUtils.readFile2BytesByStream(downloadPresetPath);
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < buffer.length; i++) {
            data.add((int) buffer[i]);
        }
        // Last restore step, reached after every GNR and GIR file is sent or when there is no
        // archive; completion comes back through onRestoreSuccess.
        ResetManager.getInstance().startWriter(data);
    }

    private void showBackupConfirm() {
        // Same guards as restore, mirrored: a running backup is ignored and a running restore gets
        // a toast.
        if (backup.isSelected()) return;
        if (restore.isSelected()) {
            ToastUtils.showShort(R.string.restoring);
            return;
        }
        CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity());
        dialog.title(getString(R.string.backup))
                .message(getString(R.string.backup_message))
                .onConfirm(() -> beginToCheckGnr())
                .show();
    }

    private void beginToCheckGnr() {
        gnrIndex.clear();
        backuped.setVisibility(View.GONE);
        // Selecting backup sends animator ticks to the backup bar and makes both confirm methods
        // refuse new runs.
        backup.setSelected(true);
        backupGroup.setVisibility(View.VISIBLE);
        List<Integer> gnrFlags = GlobalParamsManager.getInstance().gnrFlags;
        for (int i = 0; i < gnrFlags.size(); i++) {
            // Flags [1, 0, 1] queue indices 0 and 2.
            if (gnrFlags.get(i) == 1) gnrIndex.add(i);
        }
        beginToCheckGir();
    }

    /**
     * Repeats the UI setup of beginToCheckGnr, queues the GIR slots the same way, then starts the
     * progress and the pulls.
     */
    private void beginToCheckGir() {
        girIndex.clear();
        backuped.setVisibility(View.GONE);
        backup.setSelected(true);
        backupGroup.setVisibility(View.VISIBLE);
        List<Integer> girFlags = GlobalParamsManager.getInstance().girFlags;
        for (int i = 0; i < girFlags.size(); i++) {
            if (girFlags.get(i) == 1) girIndex.add(i);
        }
        // Estimate for 0 to 90 percent: 8 s per GNR, 4 s per GIR, plus 15 s. For 2 GNR and 3 GIR
        // slots that is 16000 + 12000 + 15000 = 43000 ms; updateBackInfo runs the rest to 100.
        long duration = gnrIndex.size() * 8 * 1000 + girIndex.size() * 4 * 1000 + 15 * 1000;
        valueAnimator.cancel();
        valueAnimator.setIntValues(0, 90);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        receiveGnr();
    }

    /**
     * Requests the head slot. onReceiveGnrSuccess saves it, drops it and calls back here, so slots
     * are pulled one after another until the queue is empty and the GIR pulls follow.
     */
    private void receiveGnr() {
        if (gnrIndex.size() == 0) receiveGir();
        else {
            GnrManager.getInstance().startToReceiveGnr(this, gnrIndex.get(0));
        }
    }

    /**
     * Same loop for GIR slots; once the queue is empty, temp_folder is zipped.
     */
    private void receiveGir() {
        if (girIndex.size() == 0) compressFiles();
        else GirManager.getInstance().startToReceiveGir(this, girIndex.get(0));
    }

    /**
     * Zips every file pulled into temp_folder into temp_folder.back beside it, then uploads it; an
     * IOException only prints its trace.
     */
    private void compressFiles() {
        List<File> files = FileUtils.listFilesInDir(temp_folder_path);
        try {
            File file = new File(temp_folder_path + ".back");
            ZipUtils.zipFiles(files, file);
            uploadZipFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the ResetManager receive and registers this fragment as its callback; onBackupSuccess
     * then saves and uploads the result.
     */
    private void createFileAndUpload() {
        ResetManager.getInstance().startReceive();
        ResetManager.getInstance().setCallBack(this);
    }

    private void uploadZipFile(File file) {
        HttpUtil.uploadBackFile(file, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply body is kept as the archive address that updateBackInfo later joins to
                // the preset src.
                zipUrl = response.body();
                createFileAndUpload();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                backup.setSelected(false);
                backupGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uploads backup.back, and the src returned for it goes to updateBackInfo.
     */
    private void uploadFile(File file) {
        HttpUtil.uploadBackFile(file, new DialogCallback<String>(getActivity()) {
            @Override
            public void onSuccess(Response<String> response) {
                updateBackInfo(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                backup.setSelected(false);
                backupGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins the preset src and the archive address with the flag, so "S" and "Z" give "S?zip=Z",
     * the form that startRestore splits. On success the bar animates from its current value to
     * 100, which onAnimationUpdate treats as the end of the backup.
     */
    private void updateBackInfo(String src) {
        if (!TextUtils.isEmpty(zipUrl)) {
            src = src + newBackUpFlag + zipUrl;
        }
        HttpUtil.updateBackFile(src, new DialogCallback<BackupEntity>(getActivity()) {
            @Override
            public void onSuccess(Response<BackupEntity> response) {
                valueAnimator.cancel();
                valueAnimator.setIntValues(progressBackup.getProgress(), 100);
                valueAnimator.setDuration(1000);
                valueAnimator.start();
                setBackupDate(response.body().getTime().intValue());
                backupUrl = response.body().getSrc();
            }

            @Override
            public void onError(Response<BackupEntity> response) {
                super.onError(response);
                backup.setSelected(false);
                backupGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * src is seconds since the epoch; it is scaled to milliseconds and shown as yyyy-MM-dd.
     */
    private void setBackupDate(long src) {
        String time = TimeUtils.millis2String(src * 1000, YYYY_MM_DD);
        backuped.setText(getString(R.string.backedup) + "\n" + time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lowers enterPage, removes this fragment as callback from all three managers and cancels
        // the animator.
        ResetManager.getInstance().enterPage = false;
        GnrManager.getInstance().removeCallback();
        GirManager.getInstance().removeCallback();
        ResetManager.getInstance().setCallBack(null);
        if (valueAnimator != null) valueAnimator.cancel();
    }

    /**
     * Writes the bytes ResetManager collected to backup.back in the app files dir and returns that
     * file for upload.
     */
    private File createFile() {
        String fileName = PathUtils.getExternalAppFilesPath() + "/backup.back";
        FileUtils.createOrExistsFile(fileName);
        byte[] buffer = ResetManager.getInstance().getDataBytes();
        FileIOUtils.writeFileFromBytesByStream(fileName, buffer);
        return new File(fileName);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // In backup mode every tick moves the bar. Reaching exactly 100 resets the UI and reports
        // success, and in backup mode only updateBackInfo's final run gets there, because the long
        // run stops at 90. In restore mode repeated values are skipped, and completion is left to
        // onRestoreSuccess.
        int value = (int) animation.getAnimatedValue();
        if (backup.isSelected()) {
            progressBackup.setProgress(value);
            percentBackup.setText(value + "%");
            if (value == 100) {
                backup.setSelected(false);
                progressBackup.setProgress(0);
                percentBackup.setText("");
                backupGroup.setVisibility(View.GONE);
                backuped.setVisibility(View.VISIBLE);
                ToastUtils.showShort(R.string.successful_backup);
            }
        } else if (restore.isSelected()) {
            if (progressRestore.getProgress() == value) return;
            progressRestore.setProgress(value);
            percentRestore.setText(value + "%");
        }
    }

    @Override
    public void onBackupFailed() {
    }

    @Override
    public void onBackupSuccess() {
        // Acts only once currentIndex + 1 reaches 60, and earlier calls do nothing; the received
        // bytes are then saved and uploaded.
        if (ResetManager.getInstance().currentIndex + 1 >= 60) {
            uploadFile(createFile());
        }
    }

    @Override
    public void onRestoreFailed() {
    }

    @Override
    public void onRestoreSuccess() {
        // Finishes only when currentIndex + 1 equals 60. The bar runs to 100 over 1000 ms, and the
        // delayed block fires after the same 1000 ms. It saves today's date under sp_restore_time,
        // unbinds the device and closes the activity.
        if (ResetManager.getInstance().currentIndex + 1 == 60) {
            valueAnimator.cancel();
            valueAnimator.setIntValues(progressRestore.getProgress(), 100);
            valueAnimator.setDuration(1000);
            valueAnimator.start();
            ThreadUtils.runOnUiThreadDelayed(() -> {
                restore.setSelected(false);
                restoreGroup.setVisibility(View.GONE);
                restored.setVisibility(View.VISIBLE);
                String time = TimeUtils.date2String(new Date(), YYYY_MM_DD);
                SPUtils.getInstance().put("sp_restore_time", time);
                restored.setText(getString(R.string.restored) + "\n" + time);
                ToastUtils.showShort(R.string.restore_success);
                GBleController.getInstance().unbindDevice();
                // Closes this screen, which the user may already have left for the one below.
                getActivity().finish();
            }, 1000);
        }
    }

    @Override
    public void onSendGnrSuccess() {
        // The head file was just sent; removing it lets sendGnr take the next one.
        gnrFiles.remove(0);
        sendGnr();
    }

    @Override
    public void onSendGirSuccess() {
        girFiles.remove(0);
        sendGir();
    }

    @Override
    public void onReceiveGnrSuccess() {
        // Saves the head slot as index_name.GNR, so slot 3 named Clean becomes
        // temp_folder/3_Clean.GNR, the form that sendGnr parses back.
        int index = gnrIndex.get(0);
        String fileName = temp_folder_path + File.separator + index + "_" + GlobalParamsManager.getInstance().gnrNames.get(index) + "." + "GNR";
        FileUtils.createOrExistsFile(fileName);
        byte[] bytes = GnrManager.getInstance().getDataBytes();
        FileIOUtils.writeFileFromBytesByStream(fileName, bytes);
        gnrIndex.remove(0);
        receiveGnr();
    }

    @Override
    public void onReceiveGirSuccess() {
        int index = girIndex.get(0);
        String fileName = temp_folder_path + File.separator + index + "_" + GlobalParamsManager.getInstance().girNames.get(index) + "." + "GIR";
        FileUtils.createOrExistsFile(fileName);
        byte[] bytes = GirManager.getInstance().getDataBytes();
        FileIOUtils.writeFileFromBytesByStream(fileName, bytes);
        girIndex.remove(0);
        receiveGir();
    }

    /**
     * Sends the head file; onSendGnrSuccess drops it and calls back here, and an empty queue moves
     * on to sendGir.
     */
    private void sendGnr() {
        if (gnrFiles.size() == 0) sendGir();
        else {
            File file = gnrFiles.get(0);
            // The text before the last '.' counts; split[0] is the slot before the first '_' and
            // split[1] the whole name after it, which may be empty or hold '_' and '.'.
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            // For 3_Clean.GNR, fileName is 3_Clean and split is [3, Clean], so slot 3 is sent with
            // the name Clean.
            String[] split = fileName.split("_", 2);
            byte[] buffer = FileIOUtils.readFile2BytesByStream(file);
            List<Integer> data = new ArrayList<>();
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0xFF keeps each value in 0 to 255, so byte 0xFF is sent as 255.
                data.add((int) buffer[i] & 0xFF);
            }
            GnrManager.getInstance().startToSendGnr(data, split[1], Integer.parseInt(split[0]), this);
        }
    }

    /**
     * Same as sendGnr but for GIR files; an empty queue ends in write2Guitar, so the preset is
     * written after all slot files.
     */
    private void sendGir() {
        if (girFiles.size() == 0) write2Guitar();
        else {
            File file = girFiles.get(0);
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            String[] split = fileName.split("_", 2);
            byte[] buffer = FileIOUtils.readFile2BytesByStream(file);
            List<Integer> data = new ArrayList<>();
            for (int i = 0; i < buffer.length; i++) {
                data.add((int) buffer[i] & 0xFF);
            }
            GirManager.getInstance().startToSendGir(data, split[1], Integer.parseInt(split[0]), this);
        }
    }

}
