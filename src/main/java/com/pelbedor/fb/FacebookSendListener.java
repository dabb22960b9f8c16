/*
 * Reports the plain send outcome under the shared facebookShareSuccess, facebookShareCancel and
 * facebookShareFailure names, carrying data, an empty string, or the error text.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookSendListener implements FacebookHelper.IShareListener {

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
