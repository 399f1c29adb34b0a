/*
 * Clickable span that opens PrivacyPolicyDialog's detail view for the URL given at construction
 * and draws the link without an underline.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PolicyClickSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String url;
    PolicyClickSpan(final PrivacyPolicyDialog dialog, final String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(final  @NonNull View widget) {
            // A null title is passed here, unlike AgreementClickSpan, which passes its own title.
            PrivacyPolicyDialog.showDetail(dialog,null,url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
