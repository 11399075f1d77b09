// Stand-in for the Android support library's annotation of the same name (not served by a reachable registry).
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface DrawableRes {
}
