/*
 * Serves the titled invite overload and sends the same three invite messages and payloads as
 * FacebookInviteListener, so Unity handles both invite forms alike.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookInviteToListener implements FacebookHelper.IInviteListener {

    @Override
    public void onSuccess(String data) {
        UnityMassager.Send("facebookInviteSuccess", data);
    }

    @Override
    public void onCancel() {
        UnityMassager.Send("facebookInviteCancel", "");
    }

    @Override
    public void onError(String error) {
        UnityMassager.Send("facebookInviteFailure", error);
    }

}
