/*
 * Stand-in for an outside annotation that the remote config SDK's JSON entities carry under a minified name
 * (h.a_2; not served under that name). It marks a class whose members are read and written by reflection.
 */
package h;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface a_2 {
}
