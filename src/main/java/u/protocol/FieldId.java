/*
 * Empty interface implemented by per-struct field enums such as LogEntryField and UserInfoField.
 */
package u.protocol;

public interface FieldId {
}
