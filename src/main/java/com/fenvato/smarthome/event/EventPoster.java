/*
 * Posts an EventPoster instance to the default EventBus for its subscribers.
 */
package com.fenvato.smarthome.event;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static void post(EventPoster event) {
        EventBus.getDefault().post(event);
    }

}
