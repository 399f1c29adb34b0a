/*
 * Forwards show, dismiss and cancel-mode requests from the bridge to a CloseableWebDialog, and
 * calls show or dismiss only when the showing state differs, so repeated requests do nothing.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

public class DialogController implements JsBridge.ContentController
{
    final CloseableWebDialog dialog;
    
    DialogController(CloseableWebDialog dialog) { this.dialog = dialog; }

    @Override
    public void dismiss()
    {
        if(dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
    
    @Override
    public void show()
    {
        if(!dialog.isShowing())
        {
            dialog.show();
        }
    }
    
    @Override
    public void setCancelMode(int mode)
    {
        // Mode 1 makes the dialog non-cancelable; every other value makes it cancelable.
        if(mode == 1)
        {
            dialog.setCancelable(false);
        }
        else
        {
            dialog.setCancelable(true);
        }
    }
}
