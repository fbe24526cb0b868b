package com.braneza.tvmtv;

/**
 * The signed-in user of this run. uid is "0" until a sign-in; HQSXApp sets it from the prefs at
 * start.
 */
public class SESSION {

    private static SESSION instance;

    public String uid = "0";

    /**
     * Created on first call; every later call returns that same instance.
     */
    public static SESSION getInstance() {
        if (instance == null) {
            instance = new SESSION();
        }
        return instance;
    }
}
