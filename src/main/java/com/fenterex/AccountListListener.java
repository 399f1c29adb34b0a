/*
 * Callbacks for an account list: a replacement, a click carrying a Bundle, and few accounts left.
 */
package com.fenterex;

import android.os.Bundle;

public interface AccountListListener
{
    void onAccountReplaced(String account, String password, long loginTime);
    void onAccountClicked(Bundle bundle);
    void onFewAccountsLeft();
}
