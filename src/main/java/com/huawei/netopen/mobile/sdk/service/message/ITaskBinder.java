/*
 * Defines the binder contract a client uses to reach the message service across processes: adding
 * and removing ITaskCallback listeners, and starting one of two sign-in flows from a server URL,
 * account, token and client id. Stub is the service side. asInterface returns the local object
 * when caller and service share a process, and otherwise wraps the binder in Proxy. Proxy marshals
 * each call under the interface token with a numeric code, and Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the abstract method. Both ends must agree on
 * descriptor, codes and argument order.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskBinder extends IInterface {
    void registerCallback(ITaskCallback taskCallback) throws RemoteException;

    void unRegisterCallback(ITaskCallback taskCallback) throws RemoteException;

    void initAuth(String serverUrl, String account, String token, String clientId)
            throws RemoteException;

    void initXCAuth(String serverUrl, String account, String token, String clientId)
            throws RemoteException;

    public static abstract class Stub extends Binder implements ITaskBinder {
        /**
         * Proxy writes this string as the interface token on every call, and enforceInterface
         * checks it in onTransact. Both processes must use the identical string, or every call
         * fails that check.
         */
        private static final String DESCRIPTOR =
                "com.huawei.netopen.mobile.sdk.service.message.ITaskBinder";
        /**
         * The four codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION. They are the only link
         * between a Proxy method and its onTransact case, so renumbering on one side alone routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_initAuth = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_initXCAuth = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unRegisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Attaches this stub to the interface descriptor so local callers get it directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITaskBinder interface,
         * generating a proxy if needed.
         */
        public static ITaskBinder asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns non-null only when obj is a Stub in this process
                // with a matching descriptor. In that case calls skip Parcel marshalling entirely.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                if (iIn != null && iIn instanceof ITaskBinder) {
                    return (ITaskBinder) iIn;
                } else {
                    // In every other case each call goes through Proxy and a binder transaction.
                    return new ITaskBinder.Stub.Proxy(obj);
                }
            }
        }

        /**
         * Returns the current object as a binder, used for IPC communication.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches incoming calls, reading arguments from data and writing the result to reply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // The framework sends this code to ask which interface a binder serves, and
                // answering with DESCRIPTOR lets it check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    // enforceInterface reads the token that Proxy wrote first and throws
                    // SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is wrapped through
                    // ITaskCallback.Stub.asInterface, so a null binder reaches registerCallback as
                    // null.
                    this.registerCallback(ITaskCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks success in the reply, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterCallback(ITaskCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_initAuth:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the four reads pick up serverUrl,
                    // account, token and clientId in the order Proxy wrote them.
                    this.initAuth(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_initXCAuth:
                    data.enforceInterface(DESCRIPTOR);
                    this.initXCAuth(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface does not define fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side proxy that forwards calls to the remote binder.
         */
        private static final class Proxy implements ITaskBinder {
            /**
             * The remote binder that every call below is transacted on.
             */
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public final IBinder asBinder() {
                return this.binder;
            }

            public final void registerCallback(ITaskCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which onTransact turns back into
                    // null.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call, so the caller waits until the
                    // service's onTransact has finished.
                    binder.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows any exception the service recorded in the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool through obtain and go back to it here, even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void unRegisterCallback(ITaskCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    binder.transact(Stub.TRANSACTION_unRegisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void initAuth(String serverUrl, String account, String token, String clientId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // These four writes must match the readString sequence in onTransact's
                    // TRANSACTION_initAuth case.
                    data.writeString(serverUrl);
                    data.writeString(account);
                    data.writeString(token);
                    data.writeString(clientId);
                    binder.transact(Stub.TRANSACTION_initAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void initXCAuth(String serverUrl, String account, String token, String clientId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same argument layout as initAuth; only the transaction code differs, and
                    // that code alone selects the other sign-in flow.
                    data.writeString(serverUrl);
                    data.writeString(account);
                    data.writeString(token);
                    data.writeString(clientId);
                    binder.transact(Stub.TRANSACTION_initXCAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


        }
    }


}
