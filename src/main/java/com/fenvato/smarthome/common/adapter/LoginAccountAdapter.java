/*
 * Lists saved login accounts, reading each row's name from the "account" key of its map, and
 * reports to the caller through a WeakHandler. A delete tap removes the account through
 * LoginAccountInfoDao and, on success, from the shared list, then sends message 0. A row tap sends
 * message 1 with the row position in arg1. The adapter does not call notifyDataSetChanged itself
 * after a delete.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.storage.hw.dao.LoginAccountInfoDao;

import java.util.List;
import java.util.Map;

public class LoginAccountAdapter extends BaseAdapter {
    public static final String TAG = "com.fenvato.smarthome.common.adapter.g";
    private Context context;
    /**
     * Shared with the caller and changed in place by delete.
     */
    private List<Map<String, String>> accounts;
    private WeakHandler<WeakHandler.Callback2> callbackHandler;

    @Override
    public Object getItem(int i) {
        return getAccount(i);
    }
    public LoginAccountAdapter(Context context,
                               List<Map<String, String>> accounts,
                               WeakHandler<WeakHandler.Callback2> callbackHandler) {
        this.context = context;
        this.accounts = accounts;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    public Map<String, String> getAccount(int i) {
        return accounts.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is replaced by the stored one when a row is
        // reused.
        LoginAccountViewHolder holderView = new LoginAccountViewHolder();
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_login_account_list, null);
            holderView.accountText = (TextView) convertView.findViewById(R.id.tv_login_account);
            holderView.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete_acccout);
            convertView.setTag(holderView);
        } else {
            holderView = (LoginAccountViewHolder) convertView.getTag();
        }

        holderView.accountText.setText(accounts.get(position).get("account"));

        // Listeners are set again on every bind so a recycled row acts on its current position.
        holderView.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int effection = LoginAccountInfoDao.deleteAccount(accounts.get(position).get("account"));
                // A nonzero result from the DAO is taken as success; zero leaves the list as it is
                // and shows a failure toast.
                if(effection != 0) {
                    accounts.remove(position);
                    callbackHandler.sendEmptyMessage(0);
                } else {
                    LogUtils.debug(TAG, "delete result:" + effection);
                    ToastUtils.getInstance().showToast(R.string.delete_failed);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 marks a row choice and arg1 carries its position, e.g. tapping the third
                // row sends arg1 = 2.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                callbackHandler.sendMessage(msg);
            }
        });

        return convertView;
    }
    private class LoginAccountViewHolder {
        private TextView accountText;
        private ImageView deleteButton;
    }
}
