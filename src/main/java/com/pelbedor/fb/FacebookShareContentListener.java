/*
 * Reports the four-field share outcome through UnityMassager.Send as facebookShareSuccess with
 * data, facebookShareCancel with an empty payload, or facebookShareFailure with the error.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookShareContentListener implements FacebookHelper.IShareListener{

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
