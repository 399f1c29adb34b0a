package com.fenterex.lib.views.weidgets;

import com.example.nativeloader.NativeLoader;

final class SuffixFilterD implements ProgressWebDialog.Matcher2 {

    @Override
    public boolean test(Object obj) {
        return ((String) obj).endsWith(NativeLoader.decode(new byte[]{}, new byte[]{}));
    }
}
