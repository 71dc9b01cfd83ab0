/*
 * Type descriptor for fields that hold a nested struct, forwarding only the type byte to
 * TypeDescriptor.
 */
package u.protocol;

public class StructDescriptor extends TypeDescriptor {

  public StructDescriptor(byte type, Class<? extends Struct> sClass) {
    super(type);
  }

}
