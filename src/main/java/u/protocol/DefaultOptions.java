/*
 * Options implementation whose no-argument and two-argument constructors chain down to the
 * three-argument one, defaulting to non-binary, versioned and nesting zero.
 */
package u.protocol;

public class DefaultOptions implements Options {

  public DefaultOptions() {
    this(false,true);
  }

  public DefaultOptions(boolean binary, boolean versioned) {
    this(binary,versioned,0);
  }

  public DefaultOptions(boolean binary, boolean versioned, int nesting) {
  }

}
