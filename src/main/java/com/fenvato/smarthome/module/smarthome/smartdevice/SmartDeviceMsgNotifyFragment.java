/*
 * Lets the user choose, for each alarm type a smart device supports, where that alarm's
 * notifications are sent. The view setup reads the manufacturer, product name and device serial
 * from the activity's Intent, loads the supported alarm list and builds the adapter. The send
 * options are then queried from the gateway and handed through the WeakHandler to handleMessage,
 * which keeps only the options named in that alarm list. Tapping a row opens the detail fragment
 * with request code 16, and its result replaces the option at the remembered row.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.Callback2;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.dao.HwSDKException;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 通知目的地选择
 */
public class SmartDeviceMsgNotifyFragment extends BaseFragment implements WeakHandler.Callback2 {
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;

    /**
     * Serial from the "device_sn" extra, used in the send-option query and in the bundle given to
     * the detail fragment.
     */
    String deviceSn;
    String manufacturer;
    String productName;
    /**
     * Row last tapped, kept so onFragmentResult knows which option to replace; -1 until the first
     * tap.
     */
    int selectedPosition = -1;

    SmartHomeDeviceMsgAdapter adapter;
    WeakHandler<Callback2> handler;

    /**
     * Alarms this device model supports: their names filter the send options and their titles
     * label the rows. Starts empty, so getAlarmTitle falls back to the default title until it is
     * loaded.
     */
    List<AlarmMeta> alarmMetas = new ArrayList<>();
    /**
     * The same list object is given to the adapter and is only cleared and refilled in place,
     * never reassigned, so it stays the ArrayList created here and the cast when bundling holds.
     */
    List<MessageSendOption> sendOptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_device_msg_notify, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before querySendOptions, whose callback posts its result through
        // it.
        handler = new WeakHandler<>(this);
        initViews();
        // Dismissed again in both the success and the exception branch of the query callback.
        showDefaultLoading();
        querySendOptions();
    }

    private void initViews() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        Intent intent = getActivity().getIntent();
        if (null == intent) {
            LogUtils.info(TAG, "intent is null");
            return;
        }
        manufacturer = intent.getStringExtra("manufacturer");
        productName = intent.getStringExtra("product_name");
        // Without both extras, or without a supported-alarm list below, setup stops before the
        // adapter is created, and handleMessage then ignores the query result because adapter is
        // null.
        if (manufacturer == null || productName == null) {
            showToastById(R.string.empty_builder);

            return;
        }

        alarmMetas = SmartDeviceManager.getInstance().getSupportedAlarmList(manufacturer, productName);

        if (alarmMetas == null) {
            showToast(getString(R.string.empty_allownce));
            return;
        }
        deviceSn = intent.getStringExtra("device_sn");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SmartHomeDeviceMsgAdapter(sendOptions, getActivity());
        adapter.setOnItemClickListener(new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageSendOption messageSendOption = sendOptions.get(position);
                if (null == messageSendOption) {
                    LogUtils.info(TAG, "messageSendOption is null");
                    return;
                }
                selectedPosition = position;
                Bundle bundle = new Bundle();
                // The detail fragment receives every option plus the tapped index; request code 16
                // is what onFragmentResult checks when the edited option comes back.
                bundle.putParcelableArrayList("message_option", (ArrayList<? extends Parcelable>) sendOptions);
                bundle.putInt("position", position);
                bundle.putString("device_sn", deviceSn);
                bundle.putString("title", getAlarmTitle(messageSendOption.getName()));
                startFragmentForResult(SmartDeviceMsgDetailFragment.newInstance(), 16, bundle);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    private void querySendOptions() {
        // Asks the gateway in SessionManager.currentGatewayId for this device's send options; the
        // answer arrives later in handle or exception.
        HuaweiService.messageService.queryMessageSendOption(SessionManager.currentGatewayId, deviceSn, new Callback<MessageSendOptionInfo>() {
            @Override
            public void handle(MessageSendOptionInfo messageSendOptionInfo) {
                dismissLoading();
                List<MessageSendOption> messageSendOptionList = messageSendOptionInfo.getMessageSendOptionList();
                if (null == messageSendOptionList) {
                    LogUtils.info(TAG, "messageSendOptionList is null");
                    return;
                }
                for (MessageSendOption option : messageSendOptionList) {
                    String name = option.getName();
                    boolean messageSwitch = option.isSwitch();
                    Set<MessageSendOptionTypeEnum> typeSet = option.getTypeSet();
                    LogUtils.debug(TAG, "name = " + name + ", messageSwitch = " + messageSwitch + ", typeSet = " + typeSet.toString());
                }
                // Rather than changing the adapter here, the list goes to handleMessage as what =
                // 0, where it is filtered and shown.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = messageSendOptionList;
                handler.sendMessage(msg);
            }

            @Override
            public void exception(ActionException actionException) {
                dismissLoading();
                HwSDKException.showToast(actionException, getString(R.string.check_equipment_message), TAG);
            }
        });
    }

    /**
     * Keeps the gateway's options whose name matches a supported alarm, in the gateway's order.
     * Example: options [A, B, C] with alarms named C and A give rows [A, C].
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            List<MessageSendOption> obj = (List<MessageSendOption>) msg.obj;
            if (null == obj || null == adapter) return;
            List<MessageSendOption> tempList = new ArrayList<>();
            for (MessageSendOption option : obj) {
                for (AlarmMeta alarmMeta : alarmMetas) {
                    if (alarmMeta.getName().equals(option.getName())) {
                        tempList.add(option);
                        // Stopping at the first matching alarm adds an option once even if several
                        // alarms share its name.
                        break;
                    }
                }
            }
            // Refilled in place because the adapter holds this same list; notifyDataSetChanged
            // then redraws every row.
            sendOptions.clear();
            sendOptions.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        LogUtils.info(TAG, "onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            if (data != null) {
                MessageSendOption option = data.getParcelable("result");

                if (null != option) {

                    LogUtils.verbose(TAG, "sendOption = " + option.getName() + ", typeSet = " + option.getTypeSet().toString());

                    // Removing and inserting at the same index swaps in the edited option while
                    // every other row keeps its position, so only that row is redrawn.
                    sendOptions.remove(selectedPosition);
                    sendOptions.add(selectedPosition, option);
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    /**
     * Returns the title of the first alarm whose name matches; a name with no match, or an empty
     * alarm list, gets the home_message string.
     */
    private String getAlarmTitle(String name) {
        for (AlarmMeta alarmMeta : alarmMetas) {
            if (alarmMeta.getName().equals(name)) return alarmMeta.getTitle();
        }
        return getString(R.string.home_message);
    }

    /**
     * 消息类型列表适配器
     */
    public class SmartHomeDeviceMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<MessageSendOption> options;    // 数据源
        private ViewClickListener itemClickListener;             //Item点击监听
        private Context context;

        /**
         * Keeps the caller's list itself, so the fragment's changes to sendOptions appear here
         * after a notify call.
         */
        public SmartHomeDeviceMsgAdapter(List<MessageSendOption> messageTypeList, Context context) {
            this.options = messageTypeList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.adapter_smart_home_device_type, parent, false);
            TypeViewHolder typeViewHolder = new TypeViewHolder(itemView);
            return typeViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final TypeViewHolder viewHolder = (TypeViewHolder) holder;
            MessageSendOption option = options.get(position);
            // Rows are titled through the same alarm lookup the fragment uses, and the icon is
            // hidden on every row.
            viewHolder.name.setText(getAlarmTitle(option.getName()));
            viewHolder.icon.setVisibility(View.GONE);

            StringBuffer sb = new StringBuffer();
            Set<MessageSendOptionTypeEnum> typeSet = option.getTypeSet();
            ArrayList<MessageSendOptionTypeEnum> typeList = new ArrayList<>(typeSet);
            // Enums sort by ordinal, so channels always appear in the same order whatever the
            // set's iteration order.
            Collections.sort(typeList);
            for (MessageSendOptionTypeEnum typeEnum : typeList) {
                // Ordinals 0, 1 and 2 map to the app, email and SMS strings, and a slash follows
                // every type. Example: a set holding ordinals 2 and 0 sorts to [0, 2] and builds
                // app text, "/", SMS text, "/".
                switch (typeEnum.ordinal()) {
                    case 0:
                        sb.append(getString(R.string.message_app));
                        break;
                    case 1:
                        sb.append(getString(R.string.message_email));
                        break;
                    case 2:
                        sb.append(getString(R.string.message_sms));
                        break;
                    default:
                        break;
                }
                sb.append("/");
            }
            // The trailing slash is dropped before display. An empty set leaves length 0 and a set
            // holding only an unmatched type leaves just "/", so both show the none text.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
                viewHolder.value.setText(sb);
            } else {
                viewHolder.value.setText(getString(R.string.message_none));
            }

            // The position is read when the row is clicked, not captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) //通过接口回调来实现Item的点击
                        itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        /**
         * Until this is set, row clicks are ignored.
         */
        public void setOnItemClickListener(ViewClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        /*  定义viewHolder*/
        private class TypeViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView name;
            private TextView value;

            /**
             * Looks up the icon, title and value views once per row view, so binding only sets
             * their content.
             */
            public TypeViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.item_name_icon);
                name = (TextView) itemView.findViewById(R.id.item_name);
                value = (TextView) itemView.findViewById(R.id.item_name_value);
            }
        }
    }

}
