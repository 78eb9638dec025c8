/*
 * Holds a single Part given at construction and returns it from a().
 */
package jakarta.mail;

public class j_2 {
    private Part a;

    public Part a() {
        return this.a;
    }

    public j_2(Part part) {
        this.a = part;
    }
}
