package com.fenvato.smarthome.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.home.main.FindFragment;
import com.fenvato.smarthome.module.home.main.HomeFragment;
import com.fenvato.smarthome.module.home.main.ShopFragment;
import com.fenvato.smarthome.module.message.FamilyMessageActivity;
import com.fenvato.smarthome.module.setting.SettingFragment;

/**
 * The main screen: the tabs home (rb_one), find (rb_two), shop (rb_three) and settings (rb_four),
 * each a fragment kept in fl_content and shown when its tab is checked.
 * Extras: "type" (why home was opened again: "unbind", "be_quit", "switch_language") and
 * MessageManager.notificationTypeKey (opened from a message notification: shows the messages).
 */
public class HomeActivity extends BaseActivity {
    private static final String KEY_CHECKED_TAB = "checked_tab";

    private static final int[] TAB_IDS = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four};

    private RadioGroup tabGroup;
    private int checkedTabId = R.id.rb_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState != null) {
            checkedTabId = savedInstanceState.getInt(KEY_CHECKED_TAB, R.id.rb_one);
        } else if ("switch_language".equals(getIntent().getStringExtra("type"))) {
            // The language is chosen in settings, so the rebuilt screen returns there.
            checkedTabId = R.id.rb_four;
        }
        initFragments();
        tabGroup = (RadioGroup) findViewById(R.id.rg_home);
        tabGroup.check(checkedTabId);
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        openNotifiedMessages(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            tabGroup.check(R.id.rb_one);
        }
        openNotifiedMessages(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CHECKED_TAB, checkedTabId);
    }

    /**
     * @param tabId the id of a tab button
     * @return the fragment the tab shows
     */
    public Fragment getFragment(int tabId) {
        return getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId));
    }

    /**
     * Adds the tab fragments with only the checked one shown, in one transaction, so the hidden
     * ones do not start loading. Fragments restored with the activity's state are reused.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int tabId : TAB_IDS) {
            if (fm.findFragmentByTag(String.valueOf(tabId)) != null) {
                continue;
            }
            Fragment fragment = createFragment(tabId);
            transaction.add(R.id.fl_content, fragment, String.valueOf(tabId));
            if (tabId != checkedTabId) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    private Fragment createFragment(int tabId) {
        if (tabId == R.id.rb_two) {
            return new FindFragment();
        } else if (tabId == R.id.rb_three) {
            return new ShopFragment();
        } else if (tabId == R.id.rb_four) {
            return new SettingFragment();
        }
        return new HomeFragment();
    }

    private void showTab(int tabId) {
        checkedTabId = tabId;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int id : TAB_IDS) {
            Fragment fragment = fm.findFragmentByTag(String.valueOf(id));
            if (fragment == null) {
                continue;
            }
            if (id == tabId) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void openNotifiedMessages(Intent intent) {
        String notificationType = intent.getStringExtra(MessageManager.notificationTypeKey);
        if (TextUtils.isEmpty(notificationType)) {
            return;
        }
        intent.removeExtra(MessageManager.notificationTypeKey);
        Intent messageIntent = new Intent(this, FamilyMessageActivity.class);
        messageIntent.putExtra(MessageManager.notificationTypeKey, notificationType);
        startActivity(messageIntent);
    }
}
