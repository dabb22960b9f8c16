/*
 * Relays invite outcomes through UnityMassager.Send: facebookInviteSuccess with the helper's data,
 * facebookInviteCancel with an empty payload, or facebookInviteFailure with the error text.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookInviteListener implements FacebookHelper.IInviteListener {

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
