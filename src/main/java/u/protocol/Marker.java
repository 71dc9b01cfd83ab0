/*
 * Empty interface that declares no methods or constants.
 */
package u.protocol;

public interface Marker {
}
