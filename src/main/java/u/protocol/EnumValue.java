/*
 * Empty interface bounding the enum classes that EnumDescriptor accepts.
 */
package u.protocol;

public interface EnumValue {
}
