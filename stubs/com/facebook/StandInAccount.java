// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here. Not an SDK class: the one stand-in account that the stand-in login signs in
// and that the stand-in Graph "me" request describes.
package com.facebook;

public final class StandInAccount {
    public static final String ID = "100000000000001";
    public static final String NAME = "Stand-in User";
    public static final String EMAIL = "stand-in.user@example.com";

    private StandInAccount() {
    }
}
