/*
 * Sends each business event to both the default counter and the getUmCounter counter, looking both
 * up fresh on every call. A counter not yet registered is skipped, so with none registered the
 * call does nothing.
 */
package com.fenvato.smarthome.module.appcount;

import android.content.Context;

/**
 * 应用统计分发类,提供基本的统计功能</br>
 * 当用户注册默认统计方式后，将采用默认统计方式来统计</br>
 * 当用户注册第三方统计方式后，将采用第三方的方式内部统计</br>
 */
public class AppCountDispatcher {

    /**
     * 事件统计，用于业务逻辑需要的地方
     */
    public static void recordEvent(Context context, String key, String desc) {
        AppCounter defaultCounter = AppCountFactory.getDefaultCounter();
        AppCounter umCounter = AppCountFactory.getUmCounter();
        if (defaultCounter != null) {
            defaultCounter.recordEvent(context, key, desc);
        }
        if (umCounter != null) {
            umCounter.recordEvent(context, key, desc);
        }
    }
}
