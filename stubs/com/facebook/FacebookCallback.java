// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here: result callback of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
