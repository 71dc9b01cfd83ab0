/*
 * Empty generic interface over a Struct type; StandardSchemeBase and TupleSchemeBase implement it
 * and key the factory maps.
 */
package u.protocol;

public interface Scheme<T extends Struct> {
}
