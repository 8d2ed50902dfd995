/*
 * Receives socket.io events for one SocketIO connection and forwards server push messages into an
 * Android Handler. Only the refreshMsg event is acted on. Its first argument is parsed as JSON,
 * the nested parameter is parsed again, and when that holds a non-empty msgId the callback emits
 * refreshMsgBack with that id and posts the raw event text to the handler. Connect, disconnect and
 * error events are only logged, and plain message events are ignored.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Handler;
import android.os.Message;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOClientCallBack implements IOCallback
{
    /**
     * Receives accepted messages; in this document it is WebsocketService's handler, which
     * broadcasts them to bound clients.
     */
    Handler handler;

    /**
     * Used to send the acknowledgement; both context classes build it together with this callback,
     * so replies go out on the connection the event came in on.
     */
    SocketIO socket;

    public SocketIOClientCallBack(Handler handler, SocketIO socket)
    {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public void onError(SocketIOException socketIOException)
    {
        Logger.error("SocketIOClientCallBack", "SocketIOException", socketIOException);
    }

    @Override
    public void onDisconnect()
    {
        Logger.error("SocketIOClientCallBack", "onDisconnect");
    }

    @Override
    public void onConnect()
    {
        Logger.error("SocketIOClientCallBack", "onConnect");
    }

    @Override
    public void on(String event, IOAcknowledge ioAcknowledge, Object... args)
    {
        if ("refreshMsg".equals(event))
        {
            // An event with no payload is dropped without acknowledgement.
            if (null == args || 0 == args.length)
            {
                return;
            }
            try
            {
                // Example: if parameter yields {"msgId":"42"}, the server receives refreshMsgBack
                // with 42, and the handler gets the whole outer text, not just the parameter.
                String data = args[0].toString();
                JSONObject jsonObject = new JSONObject(data);
                String parameterStr = JsonUtil.getParameter(jsonObject, "parameter");
                if (!StringUtils.isEmpty(parameterStr))
                {
                    jsonObject = new JSONObject(parameterStr);
                    String msgId = JsonUtil.getParameter(jsonObject, "msgId");
                    if (!StringUtils.isEmpty(msgId))
                    {
                        // acknowledge the message to the server, then hand it to the service
                        socket.emit("refreshMsgBack", msgId);
                        Message msg = handler.obtainMessage();
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                }
            }
            catch (JSONException e)
            {
                // Malformed JSON at either level drops the message, and no acknowledgement is
                // sent.
                Logger.error("SocketIOClientCallBack", "JSONException");
            }
        }
    }

    @Override
    public void onMessage(String message, IOAcknowledge ioAcknowledge)
    {

    }

    @Override
    public void onMessage(JSONObject json, IOAcknowledge ioAcknowledge)
    {

    }
}
