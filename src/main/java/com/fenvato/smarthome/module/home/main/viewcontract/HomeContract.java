/*
 * Pairs the home screen's view interface, whose methods the presenter calls to draw data, with the
 * presenter interface the screen calls, which HomePresenter implements.
 */
package com.fenvato.smarthome.module.home.main.viewcontract;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.base.PresenterLifecycle;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.module.home.main.vo.UserAddressVo;
import com.fenvato.smarthome.othersdk.weather.WeatherVo;

import java.util.List;

public interface HomeContract {

    interface HomeView extends BaseView {

        void showFamily(EFamily family);

        void showDevices(List<SmartHomeDevice> devices);

        void showScenes(List<SceneMeta> scenes);

        /**
         * HomePresenter passes true only when device discovery returned a non-empty list.
         */
        void showEmptyState(boolean showAddDeviceItem);

        /**
         * HomePresenter fills these with a temperature ending in ℃, a humidity ending in %, and "-
         * -", using "- -" wherever no reading exists.
         */
        void showSensorData(String temperature, String pm2, String pm25);

        void setRefreshing(boolean isRefreshing);

        void showInitUpgrade();

        void showCurrentFamily(EFamily family);

        void showUpgradeFlag(boolean isNeedUpgrade);

        void showLastScene(String name, long timestamp);

        void showWeather(WeatherVo weatherVo);

        void showCount(int data);

        void showFamilyChanged(EFamily family);
    }

    interface HomePresenterApi extends PresenterLifecycle {
        void loadFamily(EFamily family, boolean showLoading);

        /**
         * HomePresenter treats true as a network fetch of the family list; false reuses the cached
         * family when one exists.
         */
        void refresh(boolean forceRefresh, boolean showLoading);

        void loadLocalData();

        void loadScenes();

        void executeScene(SceneMeta scene);

        void saveAddress(UserAddressVo userAddressVo);

        void loadWeather(String address);
    }

}
