package app.sdk.core.model;

/**
 * The purchase in progress.
 */
public class OrderInfo {
    /**
     * Created on the first getInstance call and shared from then on; OrderRequester sets the item
     * here when it opens an order.
     */
    private static OrderInfo instance;
    /**
     * Starts as "", so a read before any order gives empty text, not null.
     */
    private String contentType = "";

    public static OrderInfo getInstance() {
        if (instance == null) {
            instance = new OrderInfo();
        }
        return instance;
    }

    /**
     * The item being bought.
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String itemCode) {
        contentType = itemCode;
    }
}
