/*
 * Subclass of ProtocolException that adds no fields or methods, so callers can catch it
 * separately.
 */
package u.protocol;

public class ParseException extends ProtocolException {
}
