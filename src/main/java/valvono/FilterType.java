/*
 * Filter choices, each storing a fixed integer from 0 to 3 that getFilterType returns, so the
 * value does not depend on declaration order.
 */
package valvono;

public enum FilterType
{
    COLOR_ENHANCEMENT(0),
    BLACK_AND_WHITE(1),
    GRAYSCALE(2),
    REMOVE_SCREEN_LINES(3);

    private final int filterType;

    private FilterType(int type)
    {
        this.filterType = type;
    }

    public int getFilterType()
    {
        return this.filterType;
    }
}
