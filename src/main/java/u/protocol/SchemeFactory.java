/*
 * Empty interface for the nested Dense and Sparse factory classes stored in the factoriesByScheme
 * maps.
 */
package u.protocol;

public interface SchemeFactory {}
