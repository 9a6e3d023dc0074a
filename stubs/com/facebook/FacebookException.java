// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here: error reported to a FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
