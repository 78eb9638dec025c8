/*
 * Wraps an untyped item list; getItems returns the held list itself.
 */
package dorritia;

import java.util.List;

public class ImageCollection {
    private List<Object> items;

    public List<Object> getItems() {
        return items;
    }
}
