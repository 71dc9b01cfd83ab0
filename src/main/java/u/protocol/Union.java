/*
 * Abstract base for union structs that hold at most one field at a time, as a FieldId plus its
 * value. Subclasses supply fieldForId so that toString can find the name of the field that is set.
 * A static map registers the dense and sparse scheme factories against the two scheme base
 * classes.
 */
package u.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class Union<T extends Union<?,?>,F extends FieldId> implements Struct<T,F> {
  private static final Map<Class<? extends Scheme>, SchemeFactory> factoriesByScheme = new HashMap();
  /**
   * A null setField means no field is set; toString then omits both the name and the value.
   */
  protected F setField = null;
  protected Object value = null;

  protected Union() {
  }

  public F getSetField() {
    return this.setField;
  }

  public Object getFieldValue() {
    return this.value;
  }

  /**
   * An empty union of class U prints as "<U >", and one with field f holding 3 prints as "<U
   * f:3>"; ByteBuffer values go through ByteBufferPrinter instead of toString.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("<");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    if (this.getSetField() != null) {
      Object o = getFieldValue();
      sb.append(fieldForId(getSetField()).name);
      sb.append(":");
      if (o instanceof ByteBuffer) {
        ByteBufferPrinter.print((ByteBuffer)o, sb);
      } else {
        sb.append(o.toString());
      }
    }
    sb.append(">");
    return sb.toString();
  }

  protected abstract FieldMeta fieldForId(F field);

  static {
    factoriesByScheme.put(StandardSchemeBase.class, new DenseSchemeFactory());
    factoriesByScheme.put(TupleSchemeBase.class, new SparseSchemeFactory());
  }

  private static class SparseSchemeFactory implements SchemeFactory {}

  private static class DenseSchemeFactory implements SchemeFactory {}
}
