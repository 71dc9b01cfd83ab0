/*
 * Abstract Scheme base whose class object is the key for each DenseSchemeFactory in the
 * factoriesByScheme maps.
 */
package u.protocol;

public abstract class StandardSchemeBase<T extends Struct> implements Scheme<T> {}
