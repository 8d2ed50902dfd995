/*
 * Hosts a MessageCategoryFragment in fl_family_message. When the launching intent carries a
 * notification type, the activity passes it on as a fragment argument.
 */
package com.fenvato.smarthome.module.message;

import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.manager.MessageManager;

public class FamilyMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_message);

       MessageCategoryFragment fragment = new MessageCategoryFragment();
        // The argument is set only when the extra exists, so a normal launch gives the fragment no
        // arguments. The fragment then skips its notification handling in onLazyInitView.
        if (null != getIntent() && getIntent().hasExtra(MessageManager.notificationTypeKey)){
            Bundle bundle = new Bundle();
            bundle.putString(MessageManager.notificationTypeKey, getIntent().getStringExtra(MessageManager.notificationTypeKey));
            fragment.setArguments(bundle);
        }

        loadRootFragment(R.id.fl_family_message, fragment);
    }
}
