/*
 * Lets the user edit how one device message option is delivered, then saves the device's whole
 * option list to the current gateway. The arguments carry the option list, the index of the option
 * being edited, the device serial and a title. The edited option is shown with an on/off checkbox
 * and a list of delivery types, of which only the app message type gets a row. Both buttons change
 * selectedOption and then send the full list. On success, the fragment returns the edited option
 * as its result and pops itself.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.dao.HwSDKException;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmartDeviceMsgDetailFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.bt_default)
    Button btDefault;
    @BindView(R.id.bt_sure)
    Button btSure;
    SmartHomeDeviceMsgAdapter adapter;
    String deviceSn;
    /**
     * Set to -1 before the arguments are read; getInt yields 0 if "position" is missing from the
     * bundle.
     */
    int selectedPosition = -1;
    /**
     * selectedOption is an element of this list, so edits to it change what saveMessageOptions
     * sends.
     */
    List<MessageSendOption> messageOptions = null;
    /**
     * The adapter holds this same list, so the enabled flags toggled by row clicks are what
     * saveSelectedTypes reads later.
     */
    List<MessageTypeItem> items = new ArrayList<>();

    /**
     * Left null when the options are missing or the position is too large. In that case both
     * buttons save without changing any option.
     */
    MessageSendOption selectedOption = null;

    /**
     * Arguments start empty. The caller must add "message_option", "position", "device_sn" and
     * "title" to this bundle, or initViews reads null or 0.
     */
    public static SmartDeviceMsgDetailFragment newInstance() {
        Bundle args = new Bundle();
        SmartDeviceMsgDetailFragment fragment = new SmartDeviceMsgDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_device_msg_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    private void initViews() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back returns RESULT_OK with an empty bundle, so the caller gets no
                // "result" and nothing is sent to the gateway.
                Bundle b = new Bundle();
                setFragmentResult(Activity.RESULT_OK, b);
                pop();
            }
        });

        Bundle bundle = getArguments();

        if (bundle != null) {
            messageOptions = bundle.getParcelableArrayList("message_option");
            selectedPosition = bundle.getInt("position");
            deviceSn = bundle.getString("device_sn");
            String title = bundle.getString("title");
            // For a list of 3, position 2 selects the third option, while position 3 leaves
            // selectedOption null.
            if (messageOptions != null && messageOptions.size() > selectedPosition) {
                selectedOption = messageOptions.get(selectedPosition);
            }
            // Uses the title argument if present, otherwise the option's name, otherwise an empty
            // string.
            itemName.setText(title != null ? title : (selectedOption != null ? selectedOption.getName() : ""));

            checkBox.setChecked(selectedOption != null && selectedOption.isSwitch());

            items.addAll(buildMessageTypeItems());

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new SmartHomeDeviceMsgAdapter(items, getActivity());
            // A row click flips that item's enabled flag and rebinds only that row; nothing is
            // saved until a button is pressed.
            adapter.setOnItemClickListener(new ViewClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MessageTypeItem messageOption = items.get(position);
                    messageOption.setEnabled(!messageOption.isEnabled());
                    adapter.notifyItemChanged(position);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            LogUtils.debug(TAG, "bundle is null");
        }

    }

    private void saveMessageOptions() {
        SetMessageSendOptionParam param = new SetMessageSendOptionParam();
        param.setDeviceSn(deviceSn);
        param.setMessageSendOptionList(messageOptions);

        // The gateway comes from the session. Both callbacks return early if the activity is gone,
        // before touching the UI or the fragment stack.
        HuaweiService.messageService.setMessageSendOption(SessionManager.currentGatewayId, param, new Callback<SetMessageSendOptionResult>() {
            @Override
            public void handle(SetMessageSendOptionResult setMessageSendOptionResult) {
                // The isSuccess flag is only logged. The toast, the "result" bundle and the pop
                // depend only on the activity still being alive.
                boolean isSuccess = setMessageSendOptionResult.isSuccess();
                LogUtils.info(TAG, "setMessageSendOption isSuccess = " + isSuccess);
                if (!isActivityAlive()) {
                    return;
                }

                ToastUtils.getInstance().showToast(R.string.operate_success);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", selectedOption);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
            }

            @Override
            public void exception(ActionException e) {
                if (!isActivityAlive()) {
                    return;
                }

                // Builds a failure toast from the exception and the save-message text; the
                // fragment stays open so the user can retry.
                HwSDKException.showToast(e, getString(R.string.save_equipment_message), TAG);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Only the MESSAGE type produces a row; SMS and EMAIL in the set are skipped. The result
     * therefore always holds one item, checked when MESSAGE is present. For example, {SMS,
     * MESSAGE} gives one checked row.
     */
    private ArrayList<MessageTypeItem> buildMessageTypeItems() {
        ArrayList<MessageTypeItem> messageTypes = new ArrayList<>();

        boolean isAppMessageEnabled = false;

        if (selectedOption != null) {
            Set<MessageSendOptionTypeEnum> typeSet = selectedOption.getTypeSet();

            // The copy is sorted by the type's natural order, but only whether MESSAGE is present
            // affects the result.
            ArrayList<MessageSendOptionTypeEnum> enums = new ArrayList<>(typeSet);
            Collections.sort(enums);

            if (enums != null) {
                for (MessageSendOptionTypeEnum typeEnum : enums) {
                    if (typeEnum == MessageSendOptionTypeEnum.MESSAGE) {
                        isAppMessageEnabled = true;
                    } else if (typeEnum == MessageSendOptionTypeEnum.SMS) {
                        continue;
                    } else if (typeEnum == MessageSendOptionTypeEnum.EMAIL) {
                        continue;
                    }
                }
            }
        }

        messageTypes.add(new MessageTypeItem(BaseApplication.getInstance().getString(R.string.message_app), "MESSAGE", isAppMessageEnabled));
        return messageTypes;
    }

    @OnClick({R.id.bt_default, R.id.bt_sure})
    public void onViewClicked(View view) {
        // Each button first rewrites selectedOption, then sends the full option list.
        switch (view.getId()) {
            case R.id.bt_default:
                setDefaultOptions();
                saveMessageOptions();

                break;
            case R.id.bt_sure:
                saveSelectedTypes();
                saveMessageOptions();
                break;
        }
    }

    /**
     * Replaces the type set rather than adding to it, so any SMS or EMAIL entries are dropped and
     * the switch is forced on.
     */
    private void setDefaultOptions() {
        if (selectedOption != null) {
            selectedOption.setSwitch(true);
            Set<MessageSendOptionTypeEnum> defaultEnumTypes = new HashSet<>();
            defaultEnumTypes.add(MessageSendOptionTypeEnum.createMessageType("MESSAGE"));
            selectedOption.setTypeSet(defaultEnumTypes);
        }
    }

    /**
     * Takes the switch from the checkbox and builds a new set from the checked rows' type codes.
     * If no row is checked, the saved set is empty.
     */
    private void saveSelectedTypes() {
        if (selectedOption != null) {
            selectedOption.setSwitch(checkBox.isChecked());
            Set<MessageSendOptionTypeEnum> enumTypes = new HashSet<>();

            for (MessageTypeItem item : items) {
                if (item.isEnabled()) {
                    enumTypes.add(MessageSendOptionTypeEnum.createMessageType(item.getTypeCode()));
                }
            }

            selectedOption.setTypeSet(enumTypes);
        }
    }

    /**
     * A row of the type list: a display name, the code passed to createMessageType, and a flag
     * toggled by clicks.
     */
    public class MessageTypeItem {
        private String name;
        private String typeCode;
        private boolean enabled;

        public MessageTypeItem(String name, String typeCode, boolean enabled) {
            this.name = name;
            this.typeCode = typeCode;
            this.enabled = enabled;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getTypeCode() {
            return typeCode;
        }
    }

    /**
     * Works directly on the list it is given, so the fragment changes items in place and then
     * calls notifyItemChanged.
     */
    public class SmartHomeDeviceMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MessageTypeItem> items;
        private Context context;
        private LayoutInflater inflater;
        private ViewClickListener onItemClickListener;

        public SmartHomeDeviceMsgAdapter(List<MessageTypeItem> items, Context context) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = inflater.inflate(R.layout.adapter_smart_device_msg_detail, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            MessageTypeItem messageOption = items.get(position);
            itemHolder.itemName.setText(messageOption.getName());
            itemHolder.itemCheckBox.setChecked(messageOption.isEnabled());
            // The listener is reset on every bind and reads getLayoutPosition at click time, so
            // the index it reports matches the row's current place.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemHolder.itemView, itemHolder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(ViewClickListener listener) {
            this.onItemClickListener = listener;
        }

        /**
         * Looks up item_name and item_checkbox once per created row layout.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView itemName;
            private CheckBox itemCheckBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemName = (TextView) itemView.findViewById(R.id.item_name);
                itemCheckBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            }
        }
    }
}
