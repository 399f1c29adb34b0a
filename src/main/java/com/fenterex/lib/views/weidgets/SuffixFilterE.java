/*
 * Accepts strings ending with its own suffix decoded at runtime; non-String input fails the cast.
 */
package com.fenterex.lib.views.weidgets;

import com.example.nativeloader.NativeLoader;

final class SuffixFilterE implements ProgressWebDialog.Filter {

    @Override
    public boolean test(Object obj) {
        return ((String) obj).endsWith(NativeLoader.decode(new byte[]{}, new byte[]{}));
    }
}
