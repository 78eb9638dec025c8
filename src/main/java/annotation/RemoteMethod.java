package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that is reached by name from outside the app (JSON mapping, remote or
 * script calls), so that it keeps its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RemoteMethod {
}
