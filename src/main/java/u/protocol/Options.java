/*
 * Serializable interface shared by DefaultOptions, LegacyOptions and SimpleOptions.
 */
package u.protocol;

import java.io.Serializable;

public interface Options extends Serializable {
}
