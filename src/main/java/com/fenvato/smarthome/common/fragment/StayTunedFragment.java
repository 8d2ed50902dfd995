package com.fenvato.smarthome.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Placeholder page for a function that is not available yet: a title bar with back and a
 * "coming soon" note.
 */
public class StayTunedFragment extends BaseFragment {

    @BindView(R.id.title)
    CustomTitleBar title;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        CustomTitleBar titleBar = new CustomTitleBar(getContext());
        titleBar.setId(R.id.title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.linkhome_theme));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
        TextView note = new TextView(getContext());
        note.setGravity(Gravity.CENTER);
        note.setText(R.string.please_expect);
        root.addView(note, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        unbinder = ButterKnife.bind(this, root);
        title.setIvLeftOnClickListener(v -> getActivity().finish());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
