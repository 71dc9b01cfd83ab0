/*
 * Subclass of ProtocolException that adds no fields or methods of its own.
 */
package u.protocol;

public class TransportException extends ProtocolException {
}
