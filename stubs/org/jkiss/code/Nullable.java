/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
