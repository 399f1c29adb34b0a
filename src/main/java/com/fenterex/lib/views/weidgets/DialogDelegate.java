/*
 * Passes the bridge's show, dismiss and cancel-mode requests straight to a WebDialog with no
 * showing-state check; mode 1 blocks cancelling and any other mode allows it.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class DialogDelegate implements JsBridge.ContentController
{
    final WebDialog dialog;

    DialogDelegate(WebDialog dialog) { this.dialog = dialog; }

    @Override
    public void dismiss() { dialog.dismiss(); }

    @Override
    public void show() { dialog.show(); }
    
    @Override
    public void setCancelMode(int mode)
    {
        if(mode == 1) dialog.setCancelable(false);
        else dialog.setCancelable(true);
    }
}
