/*
 * Lets bridged page content show, dismiss and set cancelability on a WebViewDialog; dismissing a
 * locked dialog still flagged to stay open also shows a notice and allows login.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;
import com.fenterex.Navigator;
import com.fenterex.PageUrlManager;
import com.fenterex.SdkGlobals;
import com.fenterex.lib.CoreData;

class CoreDialogCallback implements JsBridge.ContentController
{
    final WebViewDialog owner;

    CoreDialogCallback(WebViewDialog newOwner) { this.owner = newOwner; }

    @Override
    public void dismiss()
    {
        if(owner.locked && owner.keepOpen)
        {
            // Cleared first so the notice and login permission happen only once per keepOpen flag.
            owner.keepOpen = false;
            Navigator.showNotice(CoreData.getInstance().getContext(), PageUrlManager.cachedXmlUrl);
            SdkGlobals.allowLogin = true;
        }
        owner.dismiss();
    }

    @Override
    public void show() { owner.show(); }
    
    @Override
    public void setCancelMode(int mode)
    {
        if(mode == 1) owner.setCancelable(false);
        else  owner.setCancelable(true);
    }
}
