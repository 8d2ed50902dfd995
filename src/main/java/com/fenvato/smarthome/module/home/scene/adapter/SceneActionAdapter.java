/*
 * Renders a scene's action steps as list rows. Rows come from SceneAction items, or, when that
 * list is null, from MessageSceneAction items that also carry an execution result. getView reads
 * the row's fields from whichever source is active and draws the step through bindAction as either
 * a delay step or a device step. In MESSAGE mode it then adds an execution-status line; otherwise
 * it wires a next arrow that reports the row position to the handler. The operationType given to
 * setOperationType is read at draw time and decides which controls show.
 */
package com.fenvato.smarthome.module.home.scene.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

import java.util.List;

public class SceneActionAdapter extends BaseAdapter {
    /**
     * Primary source. When it is null, every index refers to messageActions instead, so at least
     * one of the two lists must be non-null.
     */
    private List<SceneAction> actions;

    private Context context;

    /**
     * Receives next-arrow clicks as message code 4. It may be null, in which case clicks do
     * nothing.
     */
    private WeakHandler<WeakHandler.Callback2> messageHandler;

    /**
     * Only DISPLAY and MESSAGE are tested. Null and any other value count as an editable mode.
     */
    private OperationType operationType;

    private List<MessageSceneAction> messageActions;

    public SceneActionAdapter(Context context, List<SceneAction> actions, List<MessageSceneAction> messageActions,
            WeakHandler<WeakHandler.Callback2> messageHandler) {
        this.actions = actions;
        this.messageActions = messageActions;
        this.context = context;
        this.messageHandler = messageHandler;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    @Override
    public int getCount() {
        if (actions == null) {
            return messageActions.size();
        }
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        if (actions == null) {
            return messageActions.get(i);
        }
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // These defaults remain for fields the active source lacks. value, the delay, comes only
        // from SceneAction; errorCode and msgShow come only from MessageSceneAction.
        String actionName = "";
        String deviceSn = "";
        String description = "";
        int value = 0;
        String errorCode = "";
        String msgShow = "";
        if (view == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflating with a null root means the layout_ attributes on the row's root element
            // are not applied.
            view = mInflater.inflate(R.layout.adapter_operate_action_simple, null);
            mViewHolder.noActionLayout = (RelativeLayout) view.findViewById(R.id.no_action);
            mViewHolder.icon = (ImageView) view.findViewById(R.id.left_item_img);
            mViewHolder.nextButton = (ImageView) view.findViewById(R.id.right_next_but);
            mViewHolder.descriptionText = (TextView) view.findViewById(R.id.center_text_descript);
            mViewHolder.dateText = (TextView) view.findViewById(R.id.masterdate);
            mViewHolder.editFrame = (LinearLayout) view.findViewById(R.id.edit_frame);
            mViewHolder.messageLayout = (LinearLayout) view.findViewById(R.id.ll_message_show);
            mViewHolder.failedIcon = (ImageView) view.findViewById(R.id.iv_failed_message);
            mViewHolder.messageTipText = (TextView) view.findViewById(R.id.tv_message_excutetip);
            mViewHolder.bottomLine = (View) view.findViewById(R.id.bottom_line);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        if (actions != null) {
            SceneAction action = actions.get(i);
            actionName = action.getActionName();
            deviceSn = action.getDeviceSn();
            description = action.getDescription();
            value = action.getDelayTime();
        } else {
            MessageSceneAction action = messageActions.get(i);
            actionName = action.getActionName();
            deviceSn = action.getDeviceSn();
            description = action.getDescription();
            errorCode = action.getErrorCode();
            msgShow = action.getAction();
        }

        // A null action name marks an empty placeholder row, where only the no-action layout
        // shows.
        if (actionName == null) {
            mViewHolder.noActionLayout.setVisibility(View.VISIBLE);
            mViewHolder.editFrame.setVisibility(View.GONE);
            mViewHolder.nextButton.setVisibility(View.GONE);
        } else {
            bindAction(mViewHolder, actionName, deviceSn, description, value);
        }

        // Rows are recycled, so each branch resets what the other sets: bindNextClick hides the
        // message layout that bindMessageStatus shows.
        if (operationType == OperationType.MESSAGE) {
            bindMessageStatus(mViewHolder, errorCode, msgShow);
        } else {
            bindNextClick(i, mViewHolder);
        }

        // The divider line is hidden only under the last row.
        if (i < getCount() - 1) {
            mViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bottomLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * deviceSn must be non-null here. The literal "Delay" marks a wait step instead of a device
     * step.
     */
    private void bindAction(ViewHolder mViewHolder, String actionName, String deviceSn, String description, int value) {
        mViewHolder.noActionLayout.setVisibility(View.GONE);
        mViewHolder.editFrame.setVisibility(View.VISIBLE);
        mViewHolder.icon.setBackground(null);
        if (deviceSn.equals("Delay")) {
            mViewHolder.icon.setImageResource(R.mipmap.smart_scence_clock);
            mViewHolder.dateText.setText(description);
            // An empty description falls back to the formatted delay value.
            if (StringUtils.isEmpty(description)) {
                mViewHolder.dateText.setText(formatDelay(value));
            }
            mViewHolder.dateText.setVisibility(View.VISIBLE);
            mViewHolder.descriptionText.setVisibility(View.GONE);
        } else {
            bindDeviceAction(mViewHolder, actionName, deviceSn, description);
        }

        // DISPLAY and MESSAGE rows get no next arrow; every other mode shows it.
        if (operationType == OperationType.DISPLAY || operationType == OperationType.MESSAGE) {
            mViewHolder.nextButton.setVisibility(View.GONE);
        } else {
            mViewHolder.nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats value as seconds and splits it into whole minutes and leftover seconds for the
     * scene_des format. For example, 135 gives 2 and 15.
     */
    private String formatDelay(int value) {
        int min = value / 60;
        int sec = value % 60;
        return String.format(context.getString(R.string.scene_des), min, sec);
    }

    private void bindNextClick(final int position, ViewHolder mViewHolder) {
        mViewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4, with arg1 set to the row position, tells the handler which action's
                // arrow was pressed. handleMessage is called directly rather than posted.
                if (messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = position;
                    messageHandler.handleMessage(msg);
                }
            }
        });

        // Hides the status line that a recycled MESSAGE row may have left visible.
        mViewHolder.messageLayout.setVisibility(View.GONE);
    }

    /**
     * errorCode "0" hides the failure icon and picks look_record for "record" or "360record",
     * look_snapshot for "snapshot", and execute_success otherwise. "1" shows the icon with the
     * offline text. Any other code, including null or empty, shows the icon with execute_failed.
     * The final line leaves the arrow hidden.
     */
    private void bindMessageStatus(ViewHolder mViewHolder, String errorCode, String msgShow) {
        int messageResId;

        mViewHolder.messageLayout.setVisibility(View.VISIBLE);
        mViewHolder.nextButton.setVisibility(View.VISIBLE);
        mViewHolder.nextButton.setImageResource(R.mipmap.arrow_direct);

        int visibility;
        if ("0".equals(errorCode)) {
            visibility = View.GONE;
            if ("record".equals(msgShow)) {
                messageResId = R.string.look_record;
            } else if ("360record".equals(msgShow)) {
                messageResId = R.string.look_record;
            } else if ("snapshot".equals(msgShow)) {
                messageResId = R.string.look_snapshot;
            } else {
                messageResId = R.string.execute_success;
            }
        } else {
            visibility = View.VISIBLE;
            if ("1".equals(errorCode)) {
                messageResId = R.string.offline;
            } else {
                messageResId = R.string.execute_failed;
            }
        }
        mViewHolder.failedIcon.setVisibility(visibility);
        mViewHolder.messageTipText.setText(messageResId);
        mViewHolder.nextButton.setVisibility(View.GONE);
    }

    private void bindDeviceAction(ViewHolder mViewHolder, String actionName, String deviceSn, String description) {
        // Row text and icon are set only when a device with this serial is found.
        SmartHomeDevice smartDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        if (smartDevice != null) {
            String deviceName = smartDevice.getName();
            mViewHolder.descriptionText.setText(StringUtils.getValue(deviceName));
            mViewHolder.descriptionText.setVisibility(StringUtils.isEmpty(deviceName) ? View.GONE : View.VISIBLE);
            // With no stored description, one is derived from the action name.
            if (StringUtils.isEmpty(description)) {
                description = getDescriptionForType(actionName);
            }
            mViewHolder.dateText.setText(description);
            mViewHolder.dateText.setVisibility(StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            mViewHolder.icon.setImageBitmap(SmartDeviceManager.getDeviceIcon(smartDevice));
        }
    }

    /**
     * Returns null for an empty name and "" for unknown names, and both make the caller hide the
     * date text. Only "record" and "snapshot" map to camera texts.
     */
    private String getDescriptionForType(String actionName) {
        context.getResources().getStringArray(R.array.homeOne);
        if (StringUtils.isEmpty(actionName)) {
            return null;
        } else if ("record".equals(actionName)) {
            return context.getResources().getString(R.string.decription_camera_record);
        } else if ("snapshot".equals(actionName)) {
            return context.getResources().getString(R.string.decription_camera_snapshot);
        } else {
            return "";
        }
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    public static final class ViewHolder {
        public ImageView icon;

        public ImageView nextButton;

        public TextView descriptionText;

        public TextView dateText;

        public RelativeLayout noActionLayout;

        public LinearLayout editFrame;

        public LinearLayout messageLayout;

        public ImageView failedIcon;

        public TextView messageTipText;

        public View bottomLine;
    }
}
