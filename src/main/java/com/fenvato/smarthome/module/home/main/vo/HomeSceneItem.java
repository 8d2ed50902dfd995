/*
 * Pairs a display label with a drawable resource id; HomeSceneAdapter builds its add tile from one
 * and reads both values through the getters.
 */
package com.fenvato.smarthome.module.home.main.vo;

public class HomeSceneItem {
   private String sceneName;
    private int iconRes;

    public HomeSceneItem(String sceneName, int iconRes) {
        this.sceneName = sceneName;
        this.iconRes = iconRes;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
