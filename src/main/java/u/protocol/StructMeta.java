/*
 * Final holder created from a struct name and used for each struct's STRUCT_DESC constant.
 */
package u.protocol;

public final class StructMeta {
 public StructMeta(String sName) {}
}
