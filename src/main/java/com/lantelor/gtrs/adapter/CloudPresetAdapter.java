/*
 * Lists cloud presets as cards and, on a try tap, sends one to the connected device. The tap
 * stores the preset in tryPreset and tryId, shows a loading dialog and starts a chain: the gnr
 * file is downloaded and sent through GnrManager, whose onSendGnrSuccess starts the gir file
 * through GirManager, whose onSendGirSuccess calls tryToPreset to read the preset file and apply
 * it through GBleController. A step whose field is "0" is skipped. Failures along the way dismiss
 * the dialog; since tryId, tryPreset and loadingDialog are shared fields, only one trial is
 * tracked at a time.
 */
package com.lantelor.gtrs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;
import com.lantelor.gtrs.util.common.DownloadUtils;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudPresetAdapter extends RecyclerView.Adapter<CloudPresetViewHolder> implements IGnrCallBack {

    List<PresetEntity.SimplePreset> list;
    /**
     * Filled once in the constructor; a preset whose class id is missing here gets an empty type
     * label and the layout's card colour.
     */
    private Map<Integer, PresetClass> typeMap = new HashMap<>();
    private OnPresetItemListener onItemListener;
    /**
     * Returned unchanged with each download tap, together with the row position.
     */
    private int id;

    /**
     * -1 means no preset is being tried; it is compared with each preset id to mark the matching
     * try button as selected.
     */
    private int tryId = -1;
    private PresetEntity.SimplePreset tryPreset;
    /**
     * Created afresh for each try tap and dismissed by whichever step of the chain finishes or
     * fails.
     */
    LoadingDialog loadingDialog;

    public CloudPresetAdapter(List<PresetEntity.SimplePreset> list, OnPresetItemListener onItemListener, int id) {
        this.list = list;
        this.onItemListener = onItemListener;
        this.id = id;
        // Built once, so classes added to RequestDataManager later are not seen by this adapter.
        for (PresetClass pc : RequestDataManager.getInstance().getPresetClasses()) {
            typeMap.put(pc.getId(), pc);
        }
    }

    @Override
    public CloudPresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloudPresetViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cloud_preset_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(CloudPresetViewHolder holder, final int position) {
        final PresetEntity.SimplePreset preset = list.get(position);
        holder.vipIcon.setVisibility(preset.getIs_artist() == 1 ? View.VISIBLE : View.GONE);
        // Pads to two digits for the first nine rows: position 0 shows "01", position 9 shows
        // "10".
        holder.num.setText((position < 9 ? "0" : "") + (position + 1));
        holder.uname.setText(preset.getUname());
        // The time is in seconds; casting to long before multiplying by 1000 keeps values above
        // 2147483 seconds from overflowing int.
        holder.utime.setText(TimeUtils.millis2String(((long) preset.getTime()) * 1000, "yyyy-MM-dd"));
        holder.title.setText(preset.getTitle());
        holder.deviceType.setText(preset.getP_type());

        // Only a preset whose gnr and gir are both "0" hides the flag icon.
        boolean isV1 = "0".equals(preset.getGnr()) && "0".equals(preset.getGir());
        holder.flag.setVisibility(isV1 ? View.GONE : View.VISIBLE);

        RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new CircleCrop());
        bitmapTransform.placeholder(R.mipmap.default_avatar);
        Glide.with(holder.avatar.getContext()).load(preset.getUimg()).apply(bitmapTransform).into(holder.avatar);

        // Set on every bind so a recycled button does not keep the previous row's selection.
        holder.tryBtn.setSelected(tryId == preset.getId());

        if (typeMap.containsKey(preset.getCid())) {
            // A Chinese app language shows the class name, any other language its English name.
            if (LanguageUtils.getAppContextLanguage().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                holder.type.setText(typeMap.get(preset.getCid()).getName());
            } else {
                holder.type.setText(typeMap.get(preset.getCid()).getEn_name());
            }
            holder.card.setCardBackgroundColor(Color.parseColor(typeMap.get(preset.getCid()).getDefault_color()));
        } else {
            holder.type.setText("");
            holder.card.setCardBackgroundColor(holder.defaultCardColor);
        }
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onClickItem(id, position);
                }
            }
        });
        holder.tryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preset already being tried ends the trial and switches the device
                // back to the current preset index.
                if (tryId == preset.getId()) {
                    tryId = -1;
                    notifyDataSetChanged();
                    GBleController.getInstance().switchCurrentPreset(GlobalParamsManager.getInstance().getCurrentIndex());
                } else {
                    // Without a connected device the tap only shows a tip and leaves tryId
                    // unchanged.
                    if (GBleController.getInstance().currentBleDevice == null) {
                        ToastUtils.showShort(R.string.connect_gtrs_tips);
                        return;
                    }
                    tryPreset = preset;
                    tryId = preset.getId();
                    notifyDataSetChanged();

                    loadingDialog = new LoadingDialog(holder.itemView.getContext());
                    loadingDialog.setLoadingTitle(StringUtils.getString(R.string.loading));
                    loadingDialog.show();

                    // A gnr of "0" goes straight to the gir step; otherwise downloadGnr starts the
                    // full chain.
                    if ("0".equals(tryPreset.getGnr())) {
                        downloadGir();
                    } else {
                        downloadGnr();
                    }
                }
            }
        });
    }

    /**
     * Reached when tryToPreset reads no bytes for tryId. Asks the server for the preset's file
     * path, maps it under the app's external files directory, downloads it there, records the
     * saved path in DownloadUtils under tryId and calls tryToPreset again, which then reads the
     * new file.
     */
    private void downLoad() {
        HttpUtil.downloadPreset(tryId, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String path = response.body();
                // The local path is everything after the first "com" in the returned string,
                // appended to the app's external files path; the last "/" then splits it into
                // folder and file name.
                String androidPath = path.substring(path.indexOf("com") + 3);
                String fullPath = PathUtils.getExternalAppFilesPath() + androidPath;
                String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                String folder = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
                // A target that resolves outside the app's files directory ends the trial with the
                // dialog dismissed and nothing written.
                if (!isInAppFilesDir(folder, fileName)) {
                    loadingDialog.dismiss();
                    return;
                }
                FileUtils.createOrExistsDir(folder);

                HttpUtil.downloadFile(path, new FileCallback(folder, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        String fullPath = response.body().getAbsolutePath();
                        DownloadUtils.put(String.valueOf(tryId), fullPath);
                        tryToPreset();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);

                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Canonical paths resolve ".", ".." and links, so a name like "../x" that climbs out of the
     * base fails the prefix check; adding the separator also makes a sibling folder whose name
     * merely starts with the base name fail. An IOException counts as outside.
     */
    private static boolean isInAppFilesDir(String folder, String fileName) {
        try {
            String base = new File(PathUtils.getExternalAppFilesPath()).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void tryToPreset() {
        // The saved path is looked up by tryId; when this read returns null, downLoad fetches the
        // file and comes back here.
        byte[] presetBytes = FileIOUtils.readFile2BytesByChannel(DownloadUtils.get(String.valueOf(tryId)));
        if (presetBytes == null) {
            downLoad();
        } else {
            List<Integer> presetList = new ArrayList<>();
            // Masking with 0xFF turns each byte into an unsigned value from 0 to 255, so byte -1
            // becomes 255.
            for (int i = 0; i < presetBytes.length; i++) {
                presetList.add(presetBytes[i] & 0xFF);
            }
            // Drops the first four and last two values before parsing, so the file must hold at
            // least six bytes; a 10-byte file leaves the values at indices 4 to 7.
            presetList = presetList.subList(4, presetList.size() - 2);
            PresetItemModel presetModel = BleParseUtil.getInstance().getDownloadPresetModel(presetList);
            GBleController.getInstance().tryToPreset(presetModel);

            // The dialog closes only after the parsed preset has been passed to the controller.
            loadingDialog.dismiss();
        }
    }

    private void downloadGnr() {
        String gnr = tryPreset.getGnr();
        if ("0".equals(gnr)) {
            downloadGir();
        } else {
            // Same path mapping and directory check as in downLoad, applied to the gnr string.
            String path = gnr.substring(gnr.indexOf("com") + 3);
            String fullPath = PathUtils.getExternalAppFilesPath() + path;
            String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            String folder = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
            if (!isInAppFilesDir(folder, fileName)) {
                loadingDialog.dismiss();
                return;
            }
            FileUtils.createOrExistsDir(folder);

            HttpUtil.downloadFile(gnr, new FileCallback(folder, fileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    byte[] gnrBytes = FileIOUtils.readFile2BytesByStream(response.body());
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < gnrBytes.length; i++) {
                        list.add(gnrBytes[i] & 0xFF);
                    }
                    // Sent with the current preset index plus 10; this adapter is the callback, so
                    // success continues at onSendGnrSuccess.
                    GnrManager.getInstance().startToSendGnr(list, tryPreset.getGnr_t(),
                            GlobalParamsManager.getInstance().getCurrentIndex() + 10, CloudPresetAdapter.this);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);

                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs first when gnr is "0", or after the gnr file was sent; when gir is also "0" it goes
     * straight to tryToPreset.
     */
    private void downloadGir() {
        String gir = tryPreset.getGir();
        if ("0".equals(gir)) {
            tryToPreset();
        } else {
            String girPath = gir.substring(gir.indexOf("com") + 3);
            String fullPath = PathUtils.getExternalAppFilesPath() + girPath;
            String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            String folder = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
            if (!isInAppFilesDir(folder, fileName)) {
                loadingDialog.dismiss();
                return;
            }
            FileUtils.createOrExistsDir(folder);
            HttpUtil.downloadFile(gir, new FileCallback(folder, fileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    byte[] girBytes = FileIOUtils.readFile2BytesByStream(response.body());
                    List<Integer> girList = new ArrayList<>();
                    for (int i = 0; i < girBytes.length; i++) {
                        girList.add(girBytes[i] & 0xFF);
                    }
                    // Sent with the same current index plus 10; success continues at
                    // onSendGirSuccess.
                    GirManager.getInstance().startToSendGir(girList, tryPreset.getGir_t(),
                            GlobalParamsManager.getInstance().getCurrentIndex() + 10, CloudPresetAdapter.this);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);

                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onSendGnrSuccess() {
        downloadGir();
    }

    @Override
    public void onSendGirSuccess() {
        tryToPreset();
    }

    /**
     * The receive callbacks are not part of the trial chain and do nothing here.
     */
    @Override
    public void onReceiveGnrSuccess() {

    }

    @Override
    public void onReceiveGirSuccess() {

    }

    public interface OnPresetItemListener {
        void onClickItem(int id, int position);
    }
}
