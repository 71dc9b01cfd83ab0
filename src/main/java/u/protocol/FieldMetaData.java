/*
 * Per-field metadata, plus a static registry that maps each struct class to its field map;
 * LogEntry and UserInfo add theirs from their static initializers.
 */
package u.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FieldMetaData implements Serializable {

  /**
   * Keyed by struct class, so registering the same class again replaces its earlier map.
   */
  private static Map<Class<? extends Struct>, Map<? extends FieldId, FieldMetaData>> registry = new HashMap();

  public FieldMetaData(String fieldName, byte requiredness, TypeDescriptor valueMeta) {
  }

  public static void register(Class<? extends Struct> sClass, Map<? extends FieldId, FieldMetaData> map) {
    registry.put(sClass, map);
  }
  
}
