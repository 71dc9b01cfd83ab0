/*
 * Type descriptor for enum-valued fields that forwards only its type byte to TypeDescriptor.
 */
package u.protocol;

public class EnumDescriptor extends TypeDescriptor {

  public EnumDescriptor(byte valueMeta, Class<? extends EnumValue> enumClass) {
    super(valueMeta);
  }

}
