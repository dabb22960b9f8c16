/*
 * Relays login outcomes through UnityMassager.Send; on success a null payload is replaced by
 * Facebook4Unity.getId(), cancel sends an empty string, and failure sends the error text.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookLoginListener implements FacebookHelper.ILoginListener {

    @Override
    public void onSuccess(String data) {
        UnityMassager.Send("facebookLoginSuccess", (null == data) ? Facebook4Unity.getId() : data);
    }

    @Override
    public void onCancel() {
        UnityMassager.Send("facebookLoginCancel", "");
    }

    @Override
    public void onError(String error) {
        UnityMassager.Send("facebookLoginFailure", error);
    }
}
