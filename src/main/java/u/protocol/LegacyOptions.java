/*
 * Options implementation with no state, built only through its no-argument constructor.
 */
package u.protocol;

public class LegacyOptions implements Options {

  public LegacyOptions() {}

}
