/*
 * Serializable base descriptor built from a type byte; the one-argument constructor passes false
 * for binary.
 */
package u.protocol;

import java.io.Serializable;

public class TypeDescriptor implements Serializable {

  public TypeDescriptor(byte type, boolean binary) {

  }

  public TypeDescriptor(byte type) {
    this(type,false);
  }
}
