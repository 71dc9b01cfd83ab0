/*
 * Exception subtype of ProtocolException that declares descriptors for a struct named
 * TApplicationException, with message as field 1 and type as field 2.
 */
package u.protocol;

public class ApplicationException extends ProtocolException {

  private static final StructMeta STRUCT_DESC = new StructMeta("TApplicationException");

  private static final FieldMeta MESSAGE_FIELD_DESC = new FieldMeta("message", (byte)11, (short)1);
  private static final FieldMeta TYPE_FIELD_DESC = new FieldMeta("type", (byte)8, (short)2);
}
