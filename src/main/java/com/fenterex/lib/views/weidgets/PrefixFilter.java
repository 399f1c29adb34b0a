/*
 * Accepts a string that starts with a prefix decoded at runtime; input that is not a String fails
 * the cast.
 */
package com.fenterex.lib.views.weidgets;

import com.example.nativeloader.NativeLoader;

final class PrefixFilter implements ProgressWebDialog.Filter {
    @Override
    public boolean test(Object obj) { return ((String) obj).startsWith(NativeLoader.decode(new byte[]{}, new byte[]{})); }
}
