/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a method whose start the SDK's injector writes into the host's own method. */
@Retention(RetentionPolicy.CLASS)
public @interface Inject
{
    InsertionLocation insertion();
    InjectionMethod method();
}
