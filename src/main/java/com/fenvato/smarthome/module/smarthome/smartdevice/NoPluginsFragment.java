/*
 * Inflates fragment_no_plugins and binds the toolbar and button with ButterKnife, keeping the
 * binding from onCreateView to onDestroyView. The toolbar's left icon closes the host activity,
 * and the button opens CheckUpgradeActivity for a result. A RESULT_OK reply closes the host
 * activity as well; any other reply leaves this screen open, so the user can try again.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shown when the gateway has no smart-home plugins yet (or none for a device): offers to install
 * them through the plugin upgrade screen and closes once they are installed.
 */
public class NoPluginsFragment extends BaseFragment {
    /**
     * Matches the reply in onActivityResult to the upgrade request.
     */
    private static final int REQUEST_UPGRADE = 1;

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.bt_update)
    Button bt_update;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_plugins, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This finishes the whole host activity, not just this fragment.
        toolbar.setIvLeftOnClickListener(v -> getActivity().finish());
        bt_update.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CheckUpgradeActivity.class);
            intent.putExtra("is_from_no_plugins", true);
            intent.putExtra("initialization", true);
            // Started from the fragment, so the reply is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_UPGRADE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful upgrade closes the screen; cancelling returns the user here.
        if (requestCode == REQUEST_UPGRADE && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the fragment holds no views from a destroyed layout.
        unbinder.unbind();
    }
}
