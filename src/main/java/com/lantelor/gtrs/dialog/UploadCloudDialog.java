/*
 * Collects a name, description and category for the current preset, then uploads it to the cloud
 * as a chain of asynchronous steps. Pressing upload validates the input, shows the loading dialog
 * and calls checkGnr. If the amp model is 100 or more, GNR data is received from the device with
 * this dialog as the callback, written to a file and uploaded, and the returned URL is kept in
 * gnrUrl; checkGir then does the same for the cab model and girUrl. Next, the preset bytes are
 * written to a .gtrs file and uploaded. Last, the metadata is posted with every returned URL; a
 * failure at any step hides the loading dialog and shows a toast.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.UploadCloudTypeAdapter;
import com.lantelor.gtrs.entity.UploadCloudTypeEntity;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.listener.OnUploadCloudItemListener;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IGnrCallBack so the same instance can be handed to both GnrManager and GirManager,
 * and their receive callbacks continue the upload chain.
 */
public class UploadCloudDialog extends Dialog implements View.OnClickListener, IGnrCallBack {

    private View mContentView;
    private EditText nameEdit, descEdit;
    private TextView typeTv, cancelTv, uploadTv;
    private ImageView typeIv;
    private CardView typeView;
    private LinearLayout typeListView;
    private RecyclerView typeRecyclerView;
    private LoadingDialog loadingDialog;
    private UploadCloudTypeAdapter uploadCloudTypeAdapter;
    private List<UploadCloudTypeEntity> typeEntityList;
    private boolean isOpenTypeList;

    /**
     * Both URLs stay empty when the matching amp or cab model is below 100, and they are sent
     * empty in the final request.
     */
    private String gnrUrl = "";
    private String girUrl = "";

    /**
     * The window fills the width and sits at the top with an 18% vertical margin; touches outside
     * do not close it, so only cancel, dismiss or a successful upload ends it.
     */
    public UploadCloudDialog(Context context) {
        super(context, R.style.SaveDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0.18f;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
        setCanceledOnTouchOutside(false);
        initView(context);
    }

    private void initView(Context context) {
        typeEntityList = new ArrayList<>();
        nameEdit = mContentView.findViewById(R.id.name_edit);
        descEdit = mContentView.findViewById(R.id.desc_edit);
        typeView = mContentView.findViewById(R.id.type_view);
        typeTv = mContentView.findViewById(R.id.type_tv);
        typeIv = mContentView.findViewById(R.id.type_iv);
        cancelTv = mContentView.findViewById(R.id.cancel_tv);
        uploadTv = mContentView.findViewById(R.id.upload_tv);
        typeListView = mContentView.findViewById(R.id.type_list_view);
        typeRecyclerView = mContentView.findViewById(R.id.type_list_recycler_view);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setLoadingTitle(context.getString(R.string.uploading));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 20 characters; pasting 25 characters keeps the first 20. The
                // setText call fires this watcher again, but the length is then 20, so it does not
                // recurse further, and the cursor is moved to the end.
                if (nameEdit.getText().length() > 20) {
                    nameEdit.setText(s.toString().substring(0, 20));
                    nameEdit.setSelection(nameEdit.getText().length());
                }
            }
        });
        cancelTv.setOnClickListener(this);
        uploadTv.setOnClickListener(this);
        typeView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeRecyclerView.setLayoutManager(layoutManager);
        uploadCloudTypeAdapter = new UploadCloudTypeAdapter(typeEntityList);
        typeRecyclerView.setAdapter(uploadCloudTypeAdapter);
        // Picking an entry stores its id as currentType and shows its label; setTypeViewVisible
        // then toggles the list, which must be open for the click to happen, so it collapses.
        uploadCloudTypeAdapter.setOnUploadCloudItemListener(new OnUploadCloudItemListener() {
            @Override
            public void onResult(UploadCloudTypeEntity uploadCloudTypeEntity, int position) {
                currentType = uploadCloudTypeEntity.getType();
                typeTv.setText(uploadCloudTypeEntity.getName());
                setTypeViewVisible();
            }
        });
        initData();
    }

    /**
     * -1 means no category has been chosen; the upload click refuses to proceed until an entry
     * sets it.
     */
    private int currentType = -1;

    private void initData() {
        // Prefills the name from the current preset, so currentPresetModel must be set before this
        // dialog is built.
        nameEdit.setText(GlobalParamsManager.getInstance().currentPresetModel.getName());
        List<PresetClass> list = RequestDataManager.getInstance().getPresetClasses();
        for (int i = 0; i < list.size(); i++) {
            PresetClass p = list.get(i);
            // Labels are numbered from 1 by position, so the third class shows as "3." followed by
            // its localized name, while its id becomes the type value.
            typeEntityList.add(new UploadCloudTypeEntity(p.getId(), (i + 1) + "." + RequestDataManager.getPresetNameByLanguage(p), false));
        }
        uploadCloudTypeAdapter.setList(typeEntityList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type_view:
                setTypeViewVisible();
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
            // Checks run in order (non-empty name, allowed characters, chosen category, connected
            // device), and the first failure shows its toast and stops before any loading dialog
            // appears.
            case R.id.upload_tv:
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.cloud_upload_no_name_tips);
                    return;
                }
                // Allows ASCII letters, digits, the listed punctuation, whitespace and full-width
                // braces and parentheses; any other character, such as CJK text, rejects the name.
                if (!RegexUtils.isMatch("^[A-Za-z0-9~!@#$%^&*(){}\uff5b\uff5d\uff08\uff09\\[\\]_\\-\\+\\s]+$", name)) {
                    ToastUtils.showShort(R.string.not_allow_chinese_format);
                    return;
                }
                if (currentType == -1) {
                    ToastUtils.showShort(R.string.cloud_upload_no_select_tips);
                    return;
                }
                if (GBleController.getInstance().currentBleDevice == null) {
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                    return;
                }
                checkGnr();
                break;
        }
    }

    /**
     * Toggles the category list, and the arrow is rotated 180 degrees while the list is open.
     */
    private void setTypeViewVisible() {
        isOpenTypeList = !isOpenTypeList;
        typeIv.setRotation(isOpenTypeList ? 180 : 0);
        typeListView.setVisibility(isOpenTypeList ? View.VISIBLE : View.GONE);
    }

    /**
     * The loading dialog shown here is hidden only by an error callback or by dismiss. Model 120
     * uses the current index plus 10 (index 3 gives 13); any other model of 100 or more uses model
     * minus 100 (105 gives 5); below 100 skips GNR entirely.
     */
    private void checkGnr() {
        loadingDialog.show();
        int ampModel = GlobalParamsManager.getInstance().currentPresetModel.getAmp().getModel();
        if (ampModel >= 100) {
            if (ampModel == 120) {
                int userGnrIndex = GlobalParamsManager.getInstance().getCurrentIndex() + 10;
                GnrManager.getInstance().startToReceiveGnr(this, userGnrIndex);
            } else {
                GnrManager.getInstance().startToReceiveGnr(this, ampModel - 100);
            }
        } else {
            checkGir();
        }
    }

    /**
     * Mirrors checkGnr for the cab model: 120 maps to current index plus 10, other values of 100
     * or more to model minus 100, and lower values go straight to the preset upload.
     */
    private void checkGir() {
        int gir = GlobalParamsManager.getInstance().currentPresetModel.getCab().getModel();
        if (gir >= 100) {
            if (gir == 120) {
                int userGnrIndex = GlobalParamsManager.getInstance().getCurrentIndex() + 10;
                GirManager.getInstance().startToReceiveGir(this, userGnrIndex);
            } else {
                GirManager.getInstance().startToReceiveGir(this, gir - 100);
            }
        } else {
            uploadPresetFile();
        }
    }

    /**
     * Encodes the current preset under the given name into an int array, converts it to
     * write-command bytes and saves them in the upload_preset folder of the app files directory,
     * using a timestamp as the file name.
     */
    private String generatePresetFilePath(String presetName) {
        int[] bytes = GBleController.getInstance().getPesetArrData(161, 0, presetName, GlobalParamsManager.getInstance().currentPresetModel);
        byte[] wirteCmdData = ConverterUtils.getWirteCmdData(bytes);
        String dirPath = PathUtils.getExternalAppFilesPath() + File.separator + "upload_preset";
        FileUtils.createOrExistsDir(dirPath);
        String narmalPresetFilePath = dirPath + File.separator + TimeUtils.getNowString() + ".gtrs";
        FileUtils.createOrExistsFile(narmalPresetFilePath);
        FileIOUtils.writeFileFromBytesByStream(narmalPresetFilePath, wirteCmdData);
        return narmalPresetFilePath;
    }

    /**
     * Empty bodies: this flow only receives data from the device and never sends any.
     */
    @Override
    public void onSendGnrSuccess() {

    }

    @Override
    public void onSendGirSuccess() {

    }

    @Override
    public void onReceiveGnrSuccess() {
        uploadGnrFile();
    }

    @Override
    public void onReceiveGirSuccess() {
        uploadGirFile();
    }

    /**
     * 上传GNR文件
     */
    private void uploadGnrFile() {
        // On success the response body is kept as the GNR URL and the chain moves on to the cab
        // check; on error the chain stops there, and the loading dialog is hidden.
        HttpUtil.uploadSampleFile(createGnrFile(), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                gnrUrl = response.body();
                checkGir();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadingDialog.dismiss();
                ToastUtils.showShort(R.string.cloud_upload_failed_tips);
            }
        });
    }

    /**
     * 上传GIR文件
     */
    private void uploadGirFile() {
        // On success the body becomes girUrl and the preset file is uploaded next; on error the
        // chain stops with a toast.
        HttpUtil.uploadSampleFile(createGirFile(), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                girUrl = response.body();
                uploadPresetFile();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadingDialog.dismiss();
                ToastUtils.showShort(R.string.cloud_upload_failed_tips);
            }
        });
    }

    /**
     * 上传预设文件
     */
    private void uploadPresetFile() {
        // The preset file is built only at this point, after any GNR and GIR uploads, using the
        // trimmed name from the field.
        String presetFilePath = generatePresetFilePath(nameEdit.getText().toString().trim());
        HttpUtil.uploadPersetFile(new File(presetFilePath), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response body is passed on as the preset file URL for the metadata request.
                uploadPresetData(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadingDialog.dismiss();
                ToastUtils.showShort(R.string.cloud_upload_failed_tips);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 创建GNR文件
     */
    private File createGnrFile() {
        // Writes the bytes held by GnrManager to a file in the app files directory, named by the
        // current time in milliseconds with a .GNR extension.
        String filePath = PathUtils.getExternalAppFilesPath() + File.separator + TimeUtils.getNowMills() + ".GNR";
        FileUtils.createOrExistsFile(filePath);
        FileIOUtils.writeFileFromBytesByStream(filePath, GnrManager.getInstance().getDataBytes());
        return new File(filePath);
    }

    /**
     * 创建GIR文件
     */
    private File createGirFile() {
        // Same as createGnrFile, but with the bytes from GirManager and a .GIR extension.
        String filePath = PathUtils.getExternalAppFilesPath() + File.separator + TimeUtils.getNowMills() + ".GIR";
        FileUtils.createOrExistsFile(filePath);
        FileIOUtils.writeFileFromBytesByStream(filePath, GirManager.getInstance().getDataBytes());
        return new File(filePath);
    }

    /**
     * Builds the final metadata request from the dialog fields, the current preset model and the
     * IR module state, sending along the URLs gathered by the earlier steps.
     */
    private void uploadPresetData(String preFileUrl) {
        if (GlobalParamsManager.getInstance().currentPresetModel == null
                || GlobalParamsManager.getInstance().currentIrModuleState == null) {
            return;
        }
        String presetType = String.valueOf(currentType);
        String presetName = nameEdit.getText().toString().trim();
        String remark = descEdit.getText().toString().trim();
        // An empty description is sent as two spaces rather than an empty string.
        remark = TextUtils.isEmpty(remark) ? "  " : remark;
        int irIndex = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
        String cabId = "" + irIndex;
        // The cab id is the IR module index, and the audio type is looked up from that same index.
        String audioTypeId = "" + GlobalParamsManager.getInstance().getIRGearToneIndex(irIndex);
        StringBuilder orderBuilder = new StringBuilder();
        List<Integer> orderList = GlobalParamsManager.getInstance().currentPresetModel.getOrderList();
        StringBuilder stateBuilder = new StringBuilder();
        List<Boolean> stateList = GlobalParamsManager.getInstance().currentPresetModel.getStateList();
        StringBuilder fxModelBuidler = new StringBuilder();
        // Builds three strings in step: the module order digits, a 1 or 0 per module from
        // stateList at index type minus 1 (types 1 to 8 map to indexes 0 to 7), and a dot-prefixed
        // model number per module.
        for (int i = 0; i < orderList.size(); i++) {
            int type = orderList.get(i);
            orderBuilder.append(orderList.get(i));
            stateBuilder.append(stateList.get(type - 1) ? 1 : 0);
            // The model defaults to 1 when the module is off or its model is 0; types outside 1 to
            // 8 add nothing to the model string.
            int model = 1;
            if (type == 1) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getOd().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getOd().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getOd().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 2) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getAmp().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getAmp().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getAmp().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 3) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getCab().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getCab().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getCab().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 4) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getNg().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getNg().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getNg().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 5) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getMod().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getMod().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getMod().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 6) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getDelay().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getDelay().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getDelay().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 7) {
                if (GlobalParamsManager.getInstance().currentPresetModel.getReverb().isModuleState()
                        && GlobalParamsManager.getInstance().currentPresetModel.getReverb().getModel() != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getReverb().getModel();
                }
                fxModelBuidler.append("." + model);
            } else if (type == 8) {
                // EQ uses element 1 of its command list as the model instead of a module state,
                // and falls back to 1 when that value is 0.
                if (GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().get(1) != 0
                        && GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().get(1) != 0) {
                    model = GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().get(1);
                }
                fxModelBuidler.append("." + model);
            }
        }
        orderBuilder.append("/");
        stateBuilder.append("/");
        fxModelBuidler.append("/");
        // Example: order [1,2,3] with states true, true, false, an OD model of 4 that is on and an
        // amp model of 2 that is on, while the cab is off, gives "123/110/.4.2.1/".
        String dirPref = orderBuilder.toString() + stateBuilder.toString() + fxModelBuidler.toString();
        // The author field is filled with the same trimmed text as the preset name.
        String author = nameEdit.getText().toString().trim();
        // The GNR and GIR names are read from the managers as they are now, while the URLs come
        // from the earlier uploads.
        HttpUtil.uploadPresetData(presetType,
                presetName,
                author,
                remark,
                cabId,
                audioTypeId,
                dirPref,
                preFileUrl,
                gnrUrl,
                GnrManager.getInstance().gnrName,
                girUrl,
                GirManager.getInstance().girName, new JsonCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ToastUtils.showShort(R.string.upload_successfully);
                        // Uses the overridden dismiss, so the loading dialog closes together with
                        // this dialog.
                        UploadCloudDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loadingDialog.dismiss();
                        ToastUtils.showShort(R.string.cloud_upload_failed_tips);
                    }
                });
    }

    /**
     * The layout inflated in the constructor, before initView looks up its views.
     */
    private int getContentViewResId() {
        return R.layout.dialog_upload_cloud;
    }

}
