/*
 * Reports the plain share outcome using the same three facebookShare message names and payloads as
 * every send listener, so Unity sees no difference.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookShareListener implements FacebookHelper.IShareListener {

    @Override
    public void onSuccess(String data) {
        UnityMassager.Send("facebookShareSuccess", data);

    }

    @Override
    public void onCancel() {
        UnityMassager.Send("facebookShareCancel", "");
    }

    @Override
    public void onError(String error) {
        UnityMassager.Send("facebookShareFailure", error);
    }

}
