/*
 * Shows the details of one shared preset, chosen by the "id" intent extra, then downloads its file
 * and imports it into a preset slot on the connected device. onCreate fills the lookup maps, binds
 * the views and requests the detail; setData and fixTypeList then turn the response into header
 * text and the list of effect-module cells. A download click either fetches and caches the file
 * (getDownloadPath) or goes straight to import2Preset. Import runs as a callback chain:
 * downloadGnr, then onSendGnrSuccess, then downloadGir, then onSendGirSuccess, then
 * lastFormatPresetData. Each step reads the shared fields currentDetail, realPath, importPosition
 * and importName.
 */
package com.lantelor.gtrs.activity.net.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.DownloadTypeAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.dialog.PresetImportDialog;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.download.DownType;
import com.lantelor.gtrs.entity.download.PresetDetail;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.manager.IrManager;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;
import com.lantelor.gtrs.util.common.DownloadUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownLoadActivity extends BaseActivity implements IGnrCallBack {

    /**
     * Preset id from the intent (0 when absent); it keys the detail request, the download request
     * and the cached path in DownloadUtils.
     */
    private int id;
    /**
     * Null until the detail response arrives; import2Preset does nothing while it is null.
     */
    private PresetDetail currentDetail;

    /**
     * Module key "1".."8" to that module's name array; fixTypeList picks a name from it by the
     * offset parsed from the preset info.
     */
    private Map<String, String[]> keys = new HashMap<>();
    /**
     * One DownType per module key; the same instances are added to types, so fixTypeList's changes
     * to them are what the adapter shows.
     */
    private Map<String, DownType> map = new HashMap<>();
    private List<PresetClass> presetClasses = new ArrayList<>();
    /**
     * Backing list handed to the adapter in initView; items are added here and then announced with
     * notifyDataSetChanged.
     */
    private List<DownType> types = new ArrayList<>();
    private DownloadTypeAdapter adapter;

    private TextView guitar, type, device, content;

    private ImageView flag, vipIcon, avatar;

    private RecyclerView topRv;
    private TextView title, pickUpLabel, uname, utime;
    private Button download;
    /**
     * Indexed by guitar_location; levels3 is used when the device config reports num == 3, levels5
     * otherwise.
     */
    private String[] levels5 = {"V", "Ⅳ", "Ⅲ", "Ⅱ", "Ⅰ"};
    private String[] levels3 = {"Ⅲ", "Ⅱ", "Ⅰ"};

    /**
     * Local path of the downloaded preset file, or empty if not yet downloaded; it decides the
     * button label and the click path.
     */
    private String realPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        // initData must run first because initView reads id for the cached-path lookup, and
        // setData later needs map, keys and the views.
        initData();
        initView();
        getDetail();
    }

    private void getDetail() {
        // Only the success case is handled here, so on failure the screen keeps its empty views
        // and currentDetail stays null.
        HttpUtil.getPresetDetail(id, new DialogCallback<PresetDetail>(this) {
            @Override
            public void onSuccess(Response<PresetDetail> response) {
                setData(response.body());
            }
        });
    }

    private void setData(PresetDetail detail) {
        currentDetail = detail;
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        options.placeholder(R.mipmap.default_avatar);
        Glide.with(this)
                .load(detail.getUimg())
                .apply(options)
                .into(avatar);
        uname.setText(detail.getUname());
        // Time is in seconds; multiplying by the long 1000L gives milliseconds without int
        // overflow, e.g. 1,600,000,000 becomes 1,600,000,000,000 ms.
        utime.setText(TimeUtils.millis2String(detail.getTime().intValue() * 1000L, "yyyy-MM-dd"));
        title.setText(detail.getTitle());
        content.setText(detail.getDesc());
        boolean isArtist = currentDetail.getIs_artist() == 1;
        vipIcon.setVisibility(isArtist ? View.VISIBLE : View.GONE);
        // A gnr and gir value of "0" means no extra files; downloadGnr and downloadGir use the
        // same sentinel to skip their downloads.
        boolean isBuiltIn = "0".equals(detail.getGnr()) && "0".equals(detail.getGir());
        flag.setVisibility(isBuiltIn ? View.GONE : View.VISIBLE);
        device.setText(currentDetail.getP_type());
        fixTypeList(detail);
    }

    private void fixTypeList(PresetDetail detail) {
        LogUtils.e(GsonUtils.toJson(detail));
        // Both locations are indexes: guitar_location into the level arrays and the outer tone
        // list, ir_location into the inner tone list.
        int guitarLocation = Integer.parseInt(detail.getGuitar_location());
        int irLocation = Integer.parseInt(detail.getIr_location());
        DeviceManager.DeviceConfig config = DeviceManager.getInstance().getConfigByType(detail.getP_type());
        // Any failure here, such as an index out of range or no tone list for the type, is
        // swallowed and leaves the guitar text unchanged. Example: config.num 3 and guitarLocation
        // 0 give "Ⅲ".
        try {
            String guitarLevel = config.num == 3 ? levels3[guitarLocation] : levels5[guitarLocation];
            String irName = IrManager.getInstance().getTonesByType(detail.getP_type()).get(guitarLocation).get(irLocation).getName();
            guitar.setText(guitarLevel + "  " + irName);
        } catch (Exception ignored) {
        }

        // The first class whose id equals the preset's cid names the category, in Chinese when the
        // app language is Chinese and in English otherwise.
        for (PresetClass presetClass : presetClasses) {
            if (detail.getCid().equals(presetClass.getId())) {
                if (LanguageUtils.getAppContextLanguage().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    type.setText(presetClass.getName());
                } else {
                    type.setText(presetClass.getEn_name());
                }
                break;
            }
        }

        // Info has three "/"-separated parts: module key characters, one state digit per key, and
        // dot-separated offsets. Example "123/101/.5.100.2": the leading dot is stripped, giving
        // offsets 5, 100 and 2 for keys 1, 2 and 3 with states 1, 0 and 1.
        String[] infoStrs = detail.getInfo().split("/");
        String str = infoStrs[2];
        if (str.startsWith(".")) {
            str = str.replaceFirst("\\.", "");
        }
        String[] offs = str.split("\\.");
        for (int i = 0; i < infoStrs[0].length(); i++) {
            String key = String.valueOf(infoStrs[0].charAt(i));
            DownType downType = map.get(key);
            downType.state = Integer.parseInt(String.valueOf(infoStrs[1].charAt(i)));
            int off = Integer.parseInt(String.valueOf(offs[i]));
            // An offset of 100 or more marks a custom file, so key "2" shows the gnr name and
            // every other key shows the gir name.
            if (off >= 100) {
                if ("2".equals(key)) {
                    downType.type2 = detail.getGnr_t();
                } else {
                    downType.type2 = detail.getGir_t();
                }
            } else {
                // Name arrays that begin with "OFF" are indexed by the offset directly; others are
                // treated as 1-based. For example, offset 5 gives index 5 or index 4.
                if ("OFF".equals(keys.get(key)[0])) {
                    downType.type2 = keys.get(key)[off];
                } else {
                    downType.type2 = keys.get(key)[off - 1];
                }
            }
            types.add(downType);
        }

        // When fewer than eight modules are listed, an EQ cell is appended showing the first EQ
        // name.
        if (types.size() < 8) {
            DownType eq = map.get("8");
            eq.type2 = keys.get("8")[0];
            types.add(eq);
        }
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // Each DownType starts with an empty second label, which fixTypeList fills in.
        id = getIntent().getIntExtra("id", 0);
        map.put("1", new DownType(R.mipmap.fx_od_ds_icon_off, R.mipmap.fx_od_ds_icon_on, getString(R.string.overload), ""));
        map.put("2", new DownType(R.mipmap.fx_amp_icon_off, R.mipmap.fx_amp_icon_on, getString(R.string.speaker), ""));
        map.put("3", new DownType(R.mipmap.fx_cab_icon_off, R.mipmap.fx_cab_icon_on, getString(R.string.box), ""));
        map.put("4", new DownType(R.mipmap.fx_ng_icon_off, R.mipmap.fx_ng_icon_on, getString(R.string.dynamic_effect), ""));
        map.put("5", new DownType(R.mipmap.fx_mod_icon_off, R.mipmap.fx_mod_icon_on, getString(R.string.modulation), ""));
        map.put("6", new DownType(R.mipmap.fx_delay_icon_off, R.mipmap.fx_delay_icon_on, getString(R.string.delay), ""));
        map.put("7", new DownType(R.mipmap.fx_reverb_icon_off, R.mipmap.fx_reverb_icon_on, getString(R.string.reverberation), ""));
        map.put("8", new DownType(R.mipmap.fx_eq_icon_off, R.mipmap.fx_eq_icon_on, getString(R.string.eq), ""));

        keys.put("1", Constant.ODBOOST_ALL_NAME_ARR);
        keys.put("2", Constant.AMP_ALL_NAME_ARR);
        keys.put("3", Constant.CAB_ALL_NAME_ARR);
        keys.put("4", Constant.NG_ALL_NAME_ARR);
        keys.put("5", Constant.MOD_ALL_NAME_ARR);
        keys.put("6", Constant.DELAY_ALL_NAME_ARR);
        keys.put("7", Constant.REVERB_ALL_NAME_ARR);
        keys.put("8", Constant.EQ_ALL_NAME_ARR);

        // Preset classes are copied once at creation; changes made later in RequestDataManager are
        // not seen by this screen.
        presetClasses.addAll(RequestDataManager.getInstance().getPresetClasses());
    }

    private void initView() {
        pickUpLabel = findViewById(R.id.pickUpLabel);
        flag = findViewById(R.id.flag);
        vipIcon = findViewById(R.id.vipIcon);
        topRv = findViewById(R.id.topRv);
        avatar = findViewById(R.id.avatar);
        uname = findViewById(R.id.uname);
        utime = findViewById(R.id.utime);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        type = findViewById(R.id.type);
        guitar = findViewById(R.id.guitar);
        device = findViewById(R.id.device);
        download = findViewById(R.id.download);

        // Eight columns match the eight possible module cells, so they fit in one row.
        topRv.setLayoutManager(new GridLayoutManager(this, 8));
        adapter = new DownloadTypeAdapter(types);
        topRv.setAdapter(adapter);
        // A path cached from an earlier download makes the button read "import" instead of
        // "download".
        realPath = DownloadUtils.get(String.valueOf(id));
        download.setText(TextUtils.isEmpty(realPath) ? R.string.download : R.string.import_str);
        loadingDialog = new LoadingDialog(this);
        // Appends a full-width colon to the label text taken from the layout.
        pickUpLabel.setText(pickUpLabel.getText().toString() + "：");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.download:
                // A connected BLE device is required; a missing active entity stops the click
                // without any message.
                if (GBleController.getInstance().currentBleDevice == null) {
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                    return;
                }
                if (ActiveManager.getInstance().getActiveEntity() == null) {
                    return;
                }
                if (TextUtils.isEmpty(realPath)) {
                    getDownloadPath();
                } else {
                    import2Preset();
                }
                break;
        }
    }

    private void import2Preset() {
        if (currentDetail == null) {
            return;
        }
        PresetImportDialog dialog = new PresetImportDialog(this, currentDetail.getTitle());
        dialog.setOnConfrimListener(new PresetImportDialog.OnConfirmListener() {
            @Override
            public void confirm(PresetItemModel selectModel, int position, String name) {
                loadingDialog.show();
                importPosition = position;
                importName = name;
                downloadGnr(position);
            }
        });
        dialog.show();
    }

    private void lastFormatPresetData() {
        // Reads the cached file at realPath; a null result ends the import with a failure toast
        // and closes the loading dialog.
        byte[] datas = FileIOUtils.readFile2BytesByChannel(realPath);
        if (datas == null) {
            loadingDialog.dismiss();
            ToastUtils.showShort(R.string.import_fail);
            return;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            // Masking with 0xFF turns signed bytes into 0..255 values.
            list.add(datas[i] & 0xFF);
        }
        //去掉前面4位和后面2位，取中间的预设数据
        int begin = 4;
        // For a 100-byte file this is subList(4, 98), which holds 94 values; subList is a view
        // over list, not a copy.
        int end = list.size() - 2;
        List<Integer> pcontentList = list.subList(begin, end);
        PresetItemModel itemModel = BleParseUtil.getInstance().getDownloadPresetModel(pcontentList);
        if (itemModel != null) {
            itemModel.setName(importName);
            itemModel.setPresetIndex(importPosition);
            // The tag is taken from PERSET_TAG_LIST at the chosen slot index, so the index must
            // stay within that array.
            itemModel.setTag(Constant.PERSET_TAG_LIST[itemModel.getPresetIndex()]);
            GlobalParamsManager.getInstance().syncImportPresetData(itemModel, importPosition);
            importSuccess();
        } else {
            ToastUtils.showShort(R.string.import_fail);
            loadingDialog.dismiss();
        }
    }

    /**
     * Created in initView and shown in confirm; every path that ends the import chain dismisses
     * it.
     */
    LoadingDialog loadingDialog;

    /**
     * Set in the confirm callback and read later by onSendGnrSuccess and lastFormatPresetData.
     */
    int importPosition;
    String importName;

    private void getDownloadPath() {
        HttpUtil.downloadPreset(id, new DialogCallback<String>(this) {
            @Override
            public void onSuccess(Response<String> response) {
                String url = response.body();
                // The local path is whatever follows the first "com" in the URL, appended to the
                // app's external files path. For example, "/preset/12.bin" gives file "12.bin" in
                // directory files-path + "/preset/".
                int index1 = url.indexOf("com");
                String tempPath = url.substring(index1 + 3);
                String absoluteFile = PathUtils.getExternalAppFilesPath() + tempPath;
                int index2 = absoluteFile.lastIndexOf("/");
                String fileName = absoluteFile.substring(index2 + 1);
                String filePath = absoluteFile.substring(0, index2 + 1);
                // A derived path that resolves outside the files directory stops this download
                // without any message.
                if (!isInsideFilesPath(filePath, fileName)) {
                    return;
                }
                FileUtils.createOrExistsDir(filePath);
                HttpUtil.downloadFile(url, new FileCallback(filePath, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastUtils.showShort(R.string.download_success);
                        download.setText(R.string.import_str);
                        // realPath is set before import2Preset so the import reads the new file;
                        // DownloadUtils.put keeps the path so later visits skip the download.
                        final String savePath = response.body().getAbsolutePath();
                        realPath = savePath;
                        import2Preset();
                        DownloadUtils.put(String.valueOf(id), savePath);
                    }
                });
            }
        });
    }

    private void downloadGnr(int pos) {
        String path = currentDetail.getGnr();
        // A gnr value of "0" means the preset needs no gnr file, so the chain moves straight to
        // the gir step.
        if ("0".equals(path)) {
            downloadGir(pos);
        } else {
            int index1 = path.indexOf("com");
            String tempPath = path.substring(index1 + 3);
            String absoluteFile = PathUtils.getExternalAppFilesPath() + tempPath;
            int index2 = absoluteFile.lastIndexOf("/");
            String fileName = absoluteFile.substring(index2 + 1);
            String filePath = absoluteFile.substring(0, index2 + 1);
            if (!isInsideFilesPath(filePath, fileName)) {
                loadingDialog.dismiss();
                ToastUtils.showShort(R.string.import_fail);
                return;
            }
            FileUtils.createOrExistsDir(filePath);
            HttpUtil.downloadFile(path, new FileCallback(filePath, fileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    byte[] datas = FileIOUtils.readFile2BytesByStream(response.body());
                    List<Integer> list = new ArrayList<>();
                    for (int j = 0; j < datas.length; j++) {
                        list.add(datas[j] & 0xFF);
                    }
                    // Sends to slot index pos + 10; the chain continues only when GnrManager calls
                    // back onSendGnrSuccess on this activity.
                    GnrManager.getInstance().startToSendGnr(list, currentDetail.getGnr_t(), pos + 10, DownLoadActivity.this);
                }

                @Override
                public void onError(Response<File> response) {
                    // A failed download ends the chain here, so neither the gir step nor the
                    // preset import runs.
                    super.onError(response);
                    loadingDialog.dismiss();
                    ToastUtils.showShort(R.string.import_fail);
                }
            });
        }
    }

    private void downloadGir(int pos) {
        String path = currentDetail.getGir();
        // With no gir file, the chain goes straight to parsing the preset file.
        if ("0".equals(path)) {
            lastFormatPresetData();
        } else {
            int index1 = path.indexOf("com");
            String tempPath = path.substring(index1 + 3);
            String absoluteFile = PathUtils.getExternalAppFilesPath() + tempPath;
            int index2 = absoluteFile.lastIndexOf("/");
            String fileName = absoluteFile.substring(index2 + 1);
            String filePath = absoluteFile.substring(0, index2 + 1);
            if (!isInsideFilesPath(filePath, fileName)) {
                loadingDialog.dismiss();
                ToastUtils.showShort(R.string.import_fail);
                return;
            }
            FileUtils.createOrExistsDir(filePath);
            HttpUtil.downloadFile(path, new FileCallback(filePath, fileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    byte[] datas = FileIOUtils.readFile2BytesByStream(response.body());
                    List<Integer> list = new ArrayList<>();
                    for (int j = 0; j < datas.length; j++) {
                        list.add(datas[j] & 0xFF);
                    }
                    // The chain continues only when GirManager calls back onSendGirSuccess on this
                    // activity.
                    GirManager.getInstance().startToSendGir(list, currentDetail.getGir_t(), pos + 10, DownLoadActivity.this);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    loadingDialog.dismiss();
                    ToastUtils.showShort(R.string.import_fail);
                }
            });

        }
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing. Requiring the trailing
     * separator rejects a sibling directory that shares the prefix, such as one ending in
     * "files2". An IOException counts as outside.
     */
    private boolean isInsideFilesPath(String dir, String name) {
        try {
            String basePath = new File(PathUtils.getExternalAppFilesPath()).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The final step of a successful import: it closes the loading dialog and shows a toast.
     */
    private void importSuccess() {
        loadingDialog.dismiss();
        ToastUtils.showShort(R.string.import_succeeded);
    }

    @Override
    public void onSendGnrSuccess() {
        // Uses the stored slot rather than a parameter, because this callback receives none.
        downloadGir(importPosition);
    }

    @Override
    public void onSendGirSuccess() {
        // Both device transfers are done, so the preset file itself is parsed and synced next.
        lastFormatPresetData();
    }

    @Override
    public void onReceiveGnrSuccess() {

    }

    @Override
    public void onReceiveGirSuccess() {

    }
}
