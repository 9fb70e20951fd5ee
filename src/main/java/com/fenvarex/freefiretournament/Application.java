/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package com.fenvarex.freefiretournament;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
