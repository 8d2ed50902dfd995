// Small replacement for the unserved old socket.io client (io.socket, socket.io-java-client): the
// acknowledgement handle passed with each incoming message.
package io.socket;

/**
 * Empty here, unlike the socket.io-java-client interface, which declares ack(Object... args).
 */
public interface IOAcknowledge {
}
