/*
 * Wraps an order number that is set at construction and read through getOrderNo.
 */
package app.order;

public class OrderContext {
    private String orderNo;

    public OrderContext(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public static class PageInfo {

    }

    public static class OrderInfo {

    }

    public void setPageInfo(PageInfo pageInfo) {

    }

    public void setOrderInfo(OrderInfo orderInfo) {

    }
}
