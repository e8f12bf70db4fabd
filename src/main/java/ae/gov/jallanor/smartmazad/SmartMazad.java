/*
 * Application subclass that stores itself in a static field when constructed, so getInstance can
 * return it.
 */
package ae.gov.jallanor.smartmazad;

import android.app.Application;

public class SmartMazad extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    private static SmartMazad mSmartMazad;

    public SmartMazad() {
        mSmartMazad = this;
    }

    public static SmartMazad getInstance() {
        return mSmartMazad;
    }
}
