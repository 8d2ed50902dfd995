/*
 * Defines the channel the service uses to push messages to clients. A client process implements
 * Stub and passes it in through ITaskBinder.registerCallback, and the service then calls
 * notifyMessage with a text payload. asInterface returns the local Stub when in-process, and
 * otherwise wraps the foreign binder in Proxy. Proxy writes the interface token and message into a
 * Parcel and transacts, and Stub.onTransact checks the token, reads the string and invokes
 * notifyMessage.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskCallback extends IInterface
{
    void notifyMessage(String message) throws RemoteException;

    public static abstract class Stub extends Binder implements ITaskCallback
    {
        /**
         * Must be identical in the client and service processes, because it is both written as the
         * token and enforced on receipt.
         */
        private static final String DESCRIPTOR = "com.huawei.netopen.mobile.sdk.service.message.ITaskCallback";
        /**
         * With only one method, its code is FIRST_CALL_TRANSACTION itself.
         */
        static final int TRANSACTION_notifyMessage = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Attaches this stub to the interface descriptor so local callers get it directly.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITaskCallback interface,
         * generating a proxy if needed.
         */
        public static ITaskCallback asInterface(IBinder obj)
        {
            // A null binder gives a null callback instead of a proxy.
            if (obj == null)
            {
                return null;
            }
            else
            {
                // A non-null result means the callback lives in this process, so it is used
                // directly without marshalling.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                if (iIn != null && iIn instanceof ITaskCallback)
                {
                    return (ITaskCallback)iIn;
                }
                else
                {
                    return new Proxy(obj);
                }
            }
        }

        /**
         * Returns the current object as a binder, used for IPC communication.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches incoming calls, reading arguments from data and writing the result to reply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_notifyMessage:
                    // Rejects a transaction whose token does not match DESCRIPTOR before the
                    // message is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null message written by Proxy is read back as null.
                    this.notifyMessage(data.readString());
                    reply.writeNoException();
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side proxy that forwards calls to the remote binder.
         */
        private static final class Proxy implements ITaskCallback
        {
            private IBinder binder;

            Proxy(IBinder obj)
            {
                binder = obj;
            }

            public final IBinder asBinder()
            {
                return binder;
            }

            @Override
            public final void notifyMessage(String message) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    // Flag 0 makes the service's thread wait until the client's notifyMessage
                    // returns. A failure surfaces as RemoteException, which WebsocketService's
                    // broadcast loop catches and logs.
                    binder.transact(TRANSACTION_notifyMessage, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Parcels return to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
