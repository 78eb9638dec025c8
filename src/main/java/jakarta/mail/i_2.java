/*
 * Interface with the single method c, which returns a j_2 holding a Part.
 */
package jakarta.mail;

public interface i_2 {
    j_2 c();
}
