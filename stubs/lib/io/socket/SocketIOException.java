// Small replacement for the unserved old socket.io client (io.socket, socket.io-java-client): the error
// handed to IOCallback.onError.
package io.socket;

public class SocketIOException extends Exception {

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
