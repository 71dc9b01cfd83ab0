/*
 * Abstract Scheme base whose class object is the key for each SparseSchemeFactory in the
 * factoriesByScheme maps.
 */
package u.protocol;

public abstract class TupleSchemeBase<T extends Struct> implements Scheme<T> {}
