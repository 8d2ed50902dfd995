/*
 * Shows a fixed grid of scene icons and returns the one the user taps to the activity that started
 * it. onCreate builds the icon list through loadIcons, hands it to the adapter, and wires the item
 * click to send the chosen entry back. Leaving with the title bar's back button finishes without
 * setting a result, so the caller sees a cancelled result and no data.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.home.scene.edit.adapter.SceneIconAdapter;
import com.fenvato.smarthome.module.home.scene.edit.vo.SceneIcon;

import java.util.ArrayList;
import java.util.List;

/*
* 选择场景图标
* */
public class SelectSceneIconActivity extends BaseActivity {
    SceneIconAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_icon);
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.scene_icon_title_bar);
        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.icon_recycler_view);
        // Declared final so the click listener can read it; the adapter and the listener share
        // this one list, so a position from the adapter indexes the same entry here.
        final List<SceneIcon> icons = new ArrayList<>();
        loadIcons(icons);
        adapter = new SceneIconAdapter(icons, this);
        adapter.setItemClickListener(new ViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                // The whole SceneIcon goes back under "data"; putExtra accepts it only because
                // SceneIcon is Parcelable or Serializable.
                intent.putExtra("data", icons.get(position));
                // setResult must come before finish, or the caller would not receive the choice.
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        // Four columns: the 14 icons fill three full rows and two cells of a fourth.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Entry order here is the order shown in the grid. Each entry holds a display label, the
     * mipmap id, and a string equal to that mipmap's resource name.
     */
    private void loadIcons(List<SceneIcon> icons) {
        icons.add(new SceneIcon(getString(R.string.default_home_scene), R.mipmap.scene_icon_home, "scene_icon_home"));
        icons.add(new SceneIcon(getString(R.string.default_away_scene), R.mipmap.scene_icon_away_home, "scene_icon_away_home"));
        icons.add(new SceneIcon(getString(R.string.scene_sleep), R.mipmap.scene_icon_sleep, "scene_icon_sleep"));
        icons.add(new SceneIcon(getString(R.string.scene_get_up), R.mipmap.scene_icon_get_up, "scene_icon_get_up"));
        icons.add(new SceneIcon(getString(R.string.scene_game), R.mipmap.scene_icon_game, "scene_icon_game"));
        icons.add(new SceneIcon(getString(R.string.scene_relax), R.mipmap.scene_icon_relax, "scene_icon_relax"));
        icons.add(new SceneIcon(getString(R.string.scene_party), R.mipmap.scene_icon_party, "scene_icon_party"));
        icons.add(new SceneIcon(getString(R.string.scene_eat), R.mipmap.scene_icon_eat, "scene_icon_eat"));
        icons.add(new SceneIcon(getString(R.string.scene_movie), R.mipmap.scene_icon_movie, "scene_icon_movie"));
        icons.add(new SceneIcon(getString(R.string.scene_on_light), R.mipmap.scene_icon_on_light, "scene_icon_on_light"));
        icons.add(new SceneIcon(getString(R.string.scene_off_light), R.mipmap.scene_icon_off_light, "scene_icon_off_light"));
        icons.add(new SceneIcon(getString(R.string.scene_bufang), R.mipmap.scene_icon_bufang, "scene_icon_bufang"));
        icons.add(new SceneIcon(getString(R.string.scene_chefang), R.mipmap.scene_icon_chefang, "scene_icon_chefang"));
        icons.add(new SceneIcon(getString(R.string.scene_other), R.mipmap.scene_icon_other, "scene_icon_other"));
    }
}
