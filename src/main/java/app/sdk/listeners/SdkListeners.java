/*
 * Holds the SDK's login, exchange and Facebook-share listeners in static fields, reached through a
 * lazily created shared instance. Setters and getters on any instance read and write the same
 * static fields, so a listener registered through getInstance() is the one LoginFinisher later
 * finds there.
 */
package app.sdk.listeners;

import com.brivozo.aysdk.api.IAYExchangeListener;
import com.brivozo.aysdk.api.IAyFacebookShareListener;
import com.brivozo.aysdk.api.IAyLoginListener;

public class SdkListeners {
    public static SdkListeners instance = null;
    public static IAyLoginListener loginListener = null;
    public static IAYExchangeListener exchangeListener = null;
    public static IAyFacebookShareListener facebookShareListener = null;

    // Creating an instance clears every registered listener.
    public SdkListeners() {
        instance = null;
        loginListener = null;
        exchangeListener = null;
        facebookShareListener = null;
    }

    /**
     * Creates the instance only on first use; later calls return it without running the
     * constructor again, so registered listeners are kept.
     */
    public static SdkListeners getInstance() {
        if (instance == null) {
            instance = new SdkListeners();
        }
        return instance;
    }

    public void setLoginListener(IAyLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public IAyLoginListener getLoginListener() {
        return loginListener;
    }

    public IAYExchangeListener getExchangeListener() {
        return exchangeListener;
    }

    public void setExchangeListener(IAYExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    public void setFacebookShareListener(IAyFacebookShareListener facebookShareListener) {
        this.facebookShareListener = facebookShareListener;
    }

    public IAyFacebookShareListener getFacebookShareListener() {
        return facebookShareListener;
    }
}
