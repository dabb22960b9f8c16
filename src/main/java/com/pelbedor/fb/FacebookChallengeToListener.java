/*
 * Serves the titled challenge overload and sends the same three messages and payloads as
 * FacebookChallengeListener, so Unity handles both challenge forms alike.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookChallengeToListener implements FacebookHelper.IChallengeListener {

    @Override
    public void onSuccess(String data) {
        UnityMassager.Send("facebookChallengeSuccess", data);
    }

    @Override
    public void onCancel() {
        UnityMassager.Send("facebookChallengeCancel", "");
    }

    @Override
    public void onError(String error) {
        UnityMassager.Send("facebookChallengeFailure", error);
    }
}
