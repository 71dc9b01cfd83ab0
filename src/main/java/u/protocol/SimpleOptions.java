/*
 * Options implementation with no state, built only through its no-argument constructor.
 */
package u.protocol;

public class SimpleOptions implements Options {

  public SimpleOptions() {}

}
