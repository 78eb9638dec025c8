/*
 * Empty abstract class in this package; it declares no members.
 */
package jakarta.mail;

public abstract class a_2 {
}
