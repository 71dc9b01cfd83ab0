/*
 * Checked base exception for ApplicationException, ParseException and TransportException.
 */
package u.protocol;

public class ProtocolException extends Exception {
}
