package com.fenterex;

import android.os.Bundle;

public interface AccountListListener
{
    void onLoginRequest(String cmd, String params, long timeout);
    void onLoginResult(Bundle bundle);
    void onLoginSuccess();
}
