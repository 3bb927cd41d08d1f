/*
 * A single shared object, made on first use, holding the session token and the current payment's
 * switch, parameter and item code. reset clears only the parameter and the item, and leaves the
 * token and payEnabled as they were.
 */
package sdk.internal.core.data;

/**
 * The signed-in session's token and the state of the payment in progress.
 */
public class SessionManager {
    private static SessionManager instance;
    /**
     * Null until a login sets it; the pay helpers send String.valueOf of it, which turns null into
     * the text "null".
     */
    private String token;
    /**
     * Payment stays enabled until setPayEnabled(false) is called.
     */
    private boolean payEnabled = true;
    private String payParam;
    private String itemCode;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean enabled) {
        payEnabled = enabled;
    }

    /**
     * Forgets the last payment's parameter and item.
     */
    public void reset() {
        payParam = null;
        itemCode = null;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
