/*
 * A single package-wide switch, false by default. While it is true, ElementList.add prints each
 * added element to standard output.
 */
package parser;

public class Debug {
    static boolean enabled;
}
