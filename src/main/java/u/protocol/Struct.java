/*
 * Serializable interface parameterized by the struct type and its FieldId enum; LogEntry, UserInfo
 * and Union implement it.
 */
package u.protocol;

import java.io.Serializable;

public interface Struct<T extends Struct<?,?>,F extends FieldId> extends Serializable {
}
