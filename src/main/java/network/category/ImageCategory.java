/*
 * Maps the integer codes 0 to 10 to image categories and back: each constant stores its own code,
 * fromValue turns a code into a constant, and getImageCategory returns the code.
 */
package network.category;

public enum ImageCategory {
    CHAT(0),
    CARD(1),
    ORIGINAL(2),
    TRAIN_TICKETS(3),
    HOTELS(4),
    PLANE_TICKETS(5),
    FILM_TELEVISION_PERFORMANCES(6),
    OTHER_ORDERS(7),
    MESSAGE(8),
    NON_ORDER(9),
    INVALID_CATEGORY(10);

    private int imageCategory;

    ImageCategory(int imageCategory) {
        this.imageCategory = imageCategory;
    }

    /**
     * Codes 0 to 9 map to their constants, and every other value falls to INVALID_CATEGORY; for
     * example fromValue(10) and fromValue(-1) both return INVALID_CATEGORY, whose stored code is
     * 10, so fromValue(c.getImageCategory()) returns c for every constant.
     */
    public static ImageCategory fromValue(int type) {
        switch (type) {
            case 0:
                return CHAT;
            case 1:
                return CARD;
            case 2:
                return ORIGINAL;
            case 3:
                return TRAIN_TICKETS;
            case 4:
                return HOTELS;
            case 5:
                return PLANE_TICKETS;
            case 6:
                return FILM_TELEVISION_PERFORMANCES;
            case 7:
                return OTHER_ORDERS;
            case 8:
                return MESSAGE;
            case 9:
                return NON_ORDER;
            default:
                return INVALID_CATEGORY;
        }
    }

    public int getImageCategory() {
        return this.imageCategory;
    }
}
