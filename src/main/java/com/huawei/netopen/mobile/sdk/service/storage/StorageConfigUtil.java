/*
 * Obtains the storage driver service that matches the configured cloud type. The callback version
 * asks StorageUtil for the cloud configuration of "CLOUD_APP". It maps the cloud type text to one
 * of three implementation class names, loads that class by reflection and calls its static
 * getInstance. It then hands either the instance or an ActionException to the caller's callback.
 * The implementations are referenced only by name, so they are looked up at run time. The overload
 * that takes a Class returns the instance directly, or null when the "cloudType" preference is
 * empty.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Storage服务配置工具类
 *
 */
public final class StorageConfigUtil {
    /**
     * log TAG
     */
    private static final String TAG = StorageConfigUtil.class.getName();

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private StorageConfigUtil() {
    }

    /**
     * 获取 IStorageDriverService 实例
     */
    public static void getStorageService(final Callback<IStorageDriverService> callback) {
        StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig cloudConfig) {
                // 根据云类型加载对应的存储驱动服务
                IStorageDriverService iStorageDriverService;
                // cls stays null unless one of the three known cloud types matches.
                Class<?> cls = null;
                try {
                    // A null cloud type is switched on as the text "null" and so reaches the
                    // default branch.
                    switch (String.valueOf(cloudConfig.getCloudtype())) {
                        case "oceanstor_s3":
                            cls = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.OceanStorService");
                            break;
                        case "wo":
                            cls = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.WoCloudDriverService");
                            break;
                        case "netopen":
                            cls = Class.forName("com.huawei.netopen.mobile.sdk.storage.service.impl.DFSService");
                            break;
                        default:
                            Logger.error(TAG, "initCloudInfo unsupported cloud type");
                            callback.exception(new ActionException("undefind error"));
                            break;
                    }
                    // An unmatched cloud type leaves cls null; the default branch has already
                    // reported it through exception on callback.
                    if (null != cls) {
                        Method method = cls.getMethod("getInstance");
                        // getInstance is static, so the receiver passed to invoke is ignored. The
                        // returned object must implement IStorageDriverService for the cast to
                        // succeed.
                        iStorageDriverService = (IStorageDriverService)method.invoke(cls);
                        callback.handle(iStorageDriverService);
                    }


                } catch (NoSuchMethodException e) {
                    callback.exception(new ActionException("undefind error"));
                    // 打印异常信息
                    Logger.error(TAG, "initCloudInfo NoSuchMethodException,storage lib needed");
                } catch (IllegalAccessException e) {
                    Logger.error(TAG, "initCloudInfo IllegalAccessException,invoke method error");
                    callback.exception(new ActionException("undefind error"));
                } catch (InvocationTargetException e) {
                    // An InvocationTargetException means getInstance itself threw; only a generic
                    // ActionException reaches the caller, and the underlying cause is not passed
                    // on.
                    Logger.error(TAG, "initCloudInfo IllegalAccessException,invoke method error");
                    callback.exception(new ActionException("undefind error"));
                } catch (ClassNotFoundException e) {
                    Logger.error(TAG, "initCloudInfo ClassNotFoundException,invoke method error");
                    callback.exception(new ActionException("undefind error"));
                }
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Unlike the callback version, the caller chooses the implementation class. The "cloudType"
     * preference serves only as a guard: when it is empty the method logs and returns null without
     * touching cls, and otherwise the reflection exceptions propagate to the caller.
     */
    public static IStorageDriverService getStorageService(Class<?> cls) throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        IStorageDriverService iStorageDriverService = null;
        String cloudType = BaseSharedPreferences.getString("cloudType");
        if (StringUtils.isEmpty(cloudType)) {
            Logger.error(TAG, "cloud type is empty");
        } else {
            Method method = cls.getMethod("getInstance");
            iStorageDriverService = (IStorageDriverService)method.invoke(cls);
        }
        return iStorageDriverService;
    }
}
