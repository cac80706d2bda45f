package com.zennovel.facebook;

/**
 * The Facebook session the social login screen keeps between runs: the app id, the stored access
 * token and the time (ms since the epoch) it expires, 0 when it never does.
 */
public class Facebook {

    private String myAppId;
    private String myAccessToken = null;
    private long myAccessExpires = 0;

    public Facebook(String aAppId) {
        myAppId = aAppId;
    }

    public void setAccessToken(String aAccessToken) {
        myAccessToken = aAccessToken;
    }

    public void setAccessExpires(long aAccessExpires) {
        myAccessExpires = aAccessExpires;
    }

    /**
     * True while a token is held and has not expired.
     */
    public boolean isSessionValid() {
        return myAccessToken != null && (myAccessExpires == 0 || System.currentTimeMillis() < myAccessExpires);
    }
}
