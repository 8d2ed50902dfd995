/*
 * Lists the camera media files kept on the phone, grouped into StorageBean entries, and lets the
 * user select and delete them. After the activity is created, the fragment builds the adapter and
 * registers itself with the host activity as its selection callback. It also registers a delete
 * broadcast receiver and asks the gateway snapshot service for the camera's local storage path.
 * That callback resolves the directory, shows a readable form of it and loads the files.
 * selectedCount and totalCount drive the delete button label and the select-all state. Deletions
 * run through a confirm dialog, then a handler message prunes empty groups and notifies the
 * activity.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.StorageAdapter;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.storage.entity.StorageVolume;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.common.views.autoslide.AutoSplitTextView;
import com.fenvato.smarthome.common.webviewbridge.task.CameraFileLoader;
import com.fenvato.smarthome.common.webviewbridge.callback.PlaybackCallback;
import com.fenvato.smarthome.common.webviewbridge.callback.PlayerControl;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneStorageFragment extends BaseFragment implements WeakHandler.Callback2, PlaybackCallback, PlayerControl {
    private static final String TAG = PhoneStorageFragment.class.getCanonicalName();

    private ListView listView;
    private Context context;
    private String cameraSn;
    private CameraMemoryBelarusActivity cameraActivity;
    private StorageAdapter adapter;
    private List<StorageBean> storages;
    private String storagePath;
    /**
     * Number of currently selected files shown on the delete button; selectAll clamps it to
     * totalCount and onItemUnselected stops it at zero.
     */
    private int selectedCount = 0;
    private AutoSplitTextView pathTextView = null;
    /**
     * Sum of the file-list sizes from the last load; used as the upper bound for selectedCount.
     */
    private int totalCount = 0;
    private boolean editable;
    /**
     * Acts as the "all files selected" flag: isAllSelected returns it, and reloads and edit-mode
     * changes reapply it through selectAll.
     */
    private boolean selectable;
    private Button deleteButton;
    private String deleteButtonText;
    private DeleteReceiver deleteReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; initData casts the host activity to
        // CameraMemoryBelarusActivity, so any other host fails with a ClassCastException here.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_memory, container, false);
        listView = (ListView) view.findViewById(R.id.lv_show_phone_memory);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        deleteButton = (Button) view.findViewById(R.id.btn_delete_files);
        // Hidden until onEditModeChanged turns edit mode on.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected a click does nothing and no dialog is shown.
                if (selectedCount == 0) {
                    return;
                }
                showDeleteDialog();
            }
        });
        pathTextView = (AutoSplitTextView) view.findViewById(R.id.tv_phone_path);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given the storages list; later refreshes change that list and call
        // notifyDataSetChanged instead of creating a new adapter.
        adapter = new StorageAdapter(context, storages);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        cameraActivity.setSelectionCallback((PlayerControl) this);
        // The field is non-null after the first registration, so the receiver is registered at
        // most once from here.
        if (deleteReceiver == null) {
            registerDeleteReceiver();
        }

        // Started last because its callback writes into the adapter and path view created above.
        loadSnapshotStoragePath();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-registers on every visibility change so the activity's selection callback points back
        // to this fragment.
        cameraActivity.setSelectionCallback((PlayerControl) this);
    }

    public void initData() {
        storages = new ArrayList<>();
        context = getActivity();
        cameraActivity = (CameraMemoryBelarusActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            cameraSn = bundle.getString("camera_sn");
        }
        deleteButtonText = getResources().getString(R.string.delete_button_text);
    }

    private void loadSnapshotStoragePath() {
        // The request carries a single serial; cameraSn is null when the fragment was created
        // without arguments.
        List<String> deviceSns = new ArrayList<>();
        deviceSns.add(cameraSn);
        GetLocalSnapshotStoragePathParam getLocalSnapshotStoragePathParam = new GetLocalSnapshotStoragePathParam();
        getLocalSnapshotStoragePathParam.setDeviceSnList(deviceSns);
        HuaweiService.cameraSnapshotService.getLocalSnapshotStoragePath(SessionManager.currentGatewayId, getLocalSnapshotStoragePathParam, new Callback<List<LocalSnapshotStoragePathInfo>>() {
            @Override
            public void handle(List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfos) {
                if (localSnapshotStoragePathInfos != null && !localSnapshotStoragePathInfos.isEmpty()) {
                    LogUtils.info(TAG, "get local path success");
                    // Only the first returned entry is used, even if the service returns several.
                    String storagePathAll = localSnapshotStoragePathInfos.get(0).getLocalSnapshotStoragePath();
                    // keep only the part before the "linkhome" folder and its separator
                    String storagePath = storagePathAll.substring(0, storagePathAll.lastIndexOf("linkhome") - 1);
                    // Persists the trimmed path per camera under the key "storagePath-" plus the
                    // serial; the value read back next is only logged.
                    HwSharedPreferences.setStringByName("videoDisplayState", "storagePath-" + cameraSn, storagePath);
                    String localPath = HwSharedPreferences.getStringByName("videoDisplayState", "storagePath-" + cameraSn);
                    LogUtils.info(TAG, "local path : " + localPath);
                    // The field must be set before loadStorageBeans, which passes it to the
                    // loader.
                    PhoneStorageFragment.this.storagePath = FileUtils.getCameraFilePath(context, cameraSn, storagePath);
                    pathTextView.setText(getDisplayPath(PhoneStorageFragment.this.storagePath));
                    loadStorageBeans();
                } else {
                    LogUtils.error(TAG, "get local path failed");
                }
            }

            @Override
            public void exception(ActionException e) {
                // On error nothing is loaded and the list stays empty.
                LogUtils.error(TAG, "get local path error : " + e.getErrorMessage());
            }
        });
    }


    private void loadStorageBeans() {
        // The loader receives storagePath through execute and reports the grouped files through
        // onFilesLoaded.
        new CameraFileLoader(context, new CameraFileLoader.OnFilesLoadedListener() {
            @Override
            public void onFilesLoaded(List<StorageBean> storageBeans) {
                // Recomputed from scratch on each load, for example groups of 3 and 2 files give
                // 5.
                totalCount = 0;
                for (StorageBean storageBean : storageBeans) {
                    totalCount += (storageBean.getFileList().size());
                }
                storages.clear();
                storages.addAll(storageBeans);
                adapter.setEditable(editable);
                adapter.setSelectable(selectable);
                // Reapplies the current select-all state so items loaded while everything is
                // selected also appear checked.
                selectAll(selectable);
                adapter.notifyDataSetChanged();
            }
        }).execute(storagePath);
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
        this.editable = isEdit;
        // Entering or leaving edit mode restarts the count from zero before selectAll re-marks
        // files by the current all-selected flag.
        selectedCount = 0;
        deleteButton.setVisibility(!isEdit ? View.GONE : View.VISIBLE);
        deleteButton.setText(deleteButtonText + "(" + 0 + ")");
        adapter.setEditable(isEdit);
        adapter.setSelectable(selectable);
        selectAll(selectable);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectAllChanged(boolean isSelect) {
        this.selectable = isSelect;
        adapter.setEditable(editable);
        adapter.setSelectable(isSelect);
        // Reset first so selectAll counts only this pass: with 5 files, selecting all gives 5 and
        // clearing gives 0.
        selectedCount = 0;
        selectAll(isSelect);
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets each file's select flag and, when selecting, adds one per file to selectedCount;
     * callers reset the counter beforehand where needed. Groups with a null file list are skipped.
     */
    public void selectAll(boolean isSelect) {
        for (StorageBean storageBean : storages) {
            List<CameraFileBean> cameraFileBeans = storageBean.getFileList();
            if (cameraFileBeans == null) {
                continue;
            }
            for (CameraFileBean cameraFileBean : cameraFileBeans) {
                if (isSelect) {
                    selectedCount++;
                }
                cameraFileBean.setSelect(isSelect);
            }
        }
        // Keeps the count within range, for example a count already at 5 with 5 files would reach
        // 10 and is cut back to 5.
        if (selectedCount > totalCount) {
            selectedCount = totalCount;
        }
    }

    @Override
    public boolean isAllSelected() {
        // Reports the stored flag rather than recounting selected files.
        return selectable;
    }

    @Override
    public void onItemSelected() {
        // Once the count has reached the total it is not increased again; only the all-selected
        // flag is set.
        if (selectedCount >= totalCount) {
            selectable = true;
            adapter.setSelectable(true);
            return;
        } else {
            selectedCount++;
        }
        // For example with 4 of 5 selected, one more makes the count 5, which marks all selected
        // and updates the activity's select-all text.
        if (selectedCount == totalCount) {
            if (cameraActivity != null) {
                selectable = true;
                cameraActivity.updateSelectAllText(true);
            }
        }
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
    }

    @Override
    public void onItemUnselected() {
        // Any deselection clears the all-selected flag; at zero the method returns without
        // decrementing, so the count never goes below zero.
        selectable = false;
        if (selectedCount <= 0) {
            adapter.setSelectable(false);
            return;
        } else {
            selectedCount--;
        }
        if (cameraActivity != null) {
            cameraActivity.updateSelectAllText(false);
        }
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
    }


    private void showDeleteDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(context, false);
        builder.setMessage(R.string.delete_media_file_tip);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The handler calls back into handleMessage on this fragment once deletion has
                // finished.
                WeakHandler<WeakHandler.Callback2> handler = new WeakHandler<>(PhoneStorageFragment.this);
                // Deletion runs right here in the click listener, before the handler message is
                // processed.
                deleteSelectedFiles(handler, storages);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        final Dialog alertDialog = builder.create();
        // The dialog can only be closed through its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        selectedCount = 0;
        Iterator iterator = storages.iterator();
        while (iterator.hasNext()) {
            StorageBean storageBean = (StorageBean) iterator.next();
            List<CameraFileBean> list = storageBean.getFileList();
            if (null == list || true == list.isEmpty()) {
                iterator.remove();
            }
        }
        deleteButton.setText(deleteButtonText + "(" + 0 + ")");
        adapter.notifyDataSetChanged();
        CameraMemoryBelarusActivity cameraMemoryActivity = (CameraMemoryBelarusActivity) getActivity();
        // The host activity is told about the edit state after the list has been pruned.
        cameraMemoryActivity.onEditStateChanged(true);
    }

    /**
     * For each group, deletes the selected files from disk and removes from the group's list only
     * those whose deletion returned true; files that fail to delete stay listed and selected.
     * selectedFileList is reused and cleared for each group.
     */
    public void deleteSelectedFiles(WeakHandler<WeakHandler.Callback2> handler, List<StorageBean> storageBeans) {
        List<CameraFileBean> selectedFileList = new ArrayList<>();
        Iterator storageIterator = storageBeans.iterator();
        while (storageIterator.hasNext()) {
            StorageBean bean = (StorageBean) storageIterator.next();
            List<CameraFileBean> beans = bean.getFileList();
            selectedFileList.clear();
            Iterator fileIterator = beans.iterator();
            while (fileIterator.hasNext()) {
                CameraFileBean cameraFileBean = (CameraFileBean) fileIterator.next();
                if (cameraFileBean.isSelect()) {
                    boolean isDeleteSucceed = FileUtils.deleteFile(cameraFileBean.getPath());
                    if (isDeleteSucceed) {
                        selectedFileList.add(cameraFileBean);
                    }
                }
            }

            // Removal happens after the loop because removing from beans while fileIterator walks
            // it would throw ConcurrentModificationException.
            beans.removeAll(selectedFileList);
        }
        if (handler != null) {
            // The completion message is sent once, after all groups are processed, and the toast
            // follows it.
            handler.sendEmptyMessage(0);
        }
        ToastUtils.getInstance().showToast(R.string.delete_success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was created and a context is held.
        if (deleteReceiver != null && context != null) {
            context.unregisterReceiver(deleteReceiver);
        }
    }

    /**
     * Removes from the list the first file whose name matches the CameraFileBean carried in the
     * broadcast extras. It stops after that first match across all groups. selectedCount,
     * totalCount and empty groups are left unchanged.
     */
    private class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.info(TAG, "PhoneStorageReceiver bundle is null");
                return;
            }
            CameraFileBean cameraFileBean = (CameraFileBean) bundle.getSerializable("cameraFileBean");
            if (cameraFileBean != null) {
                boolean deleted = false;
                for (StorageBean storageBean : storages) {
                    List<CameraFileBean> beans = storageBean.getFileList();
                    if (beans == null) {
                        continue;
                    }
                    Iterator<CameraFileBean> fileIterator = beans.iterator();
                    while (fileIterator.hasNext()) {
                        CameraFileBean file = fileIterator.next();
                        // Files are matched by name only; null entries are skipped.
                        if (file != null && file.getFileName().equals(cameraFileBean.getFileName())) {
                            deleted = true;
                            // Removing through the iterator avoids ConcurrentModificationException
                            // during the walk.
                            fileIterator.remove();
                            break;
                        }
                    }
                    if (deleted) {
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void registerDeleteReceiver() {
        // An existing receiver is unregistered before registering again, so repeated calls do not
        // register it twice.
        if (deleteReceiver != null) {
            context.unregisterReceiver(deleteReceiver);
        } else {
            deleteReceiver = new DeleteReceiver();
        }
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction("com.fenvato.smarthome.common.webviewbridge.activity.phoneStoragefragment");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions instead require senders to hold the named
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(deleteReceiver, deleteFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(deleteReceiver, deleteFilter, "com.fenvato.smarthome.permission.DELETE_MEDIA", null);
        }
    }

    /**
     * Turns an absolute path into a label-based form for display. For example, with internal
     * volume "/storage/emulated/0", the path "/storage/emulated/0/DCIM/cam" becomes the internal
     * label followed by ">DCIM>cam".
     */
    private String getDisplayPath(String path) {
        List<StorageVolume> storageVolumes = FileUtils.getStorageVolumes(context);
        String sdPath = "";
        String internalPath = "";
        // If several available volumes share a kind, the last one listed wins.
        for (StorageVolume volume : storageVolumes) {
            if (!volume.isAvailable()) {
                continue;
            }
            if (volume.isRemovable()) {
                sdPath = volume.getPath();
            } else {
                internalPath = volume.getPath();
            }
        }

        String showPath = "";
        // The removable volume is checked first. String.replace changes every occurrence of the
        // volume path, not only the prefix. When neither volume matches, the result is an empty
        // string.
        if (!StringUtils2.isBlank(sdPath) && path.startsWith(sdPath)) {
            showPath = path.replace(sdPath, getString(R.string.camera_save_path_sd));
        } else if (!StringUtils2.isBlank(internalPath) && path.startsWith(internalPath)) {
            showPath = path.replace(internalPath, getString(R.string.camera_save_path_internal));
        }
        // The argument is a regular expression; every "/" becomes ">", including any inside the
        // substituted labels.
        return showPath.replaceAll("/", ">");
    }
}
