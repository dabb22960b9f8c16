/*
 * Relays challenge outcomes through UnityMassager.Send: facebookChallengeSuccess with the helper's
 * data, facebookChallengeCancel with an empty payload, or facebookChallengeFailure with the error
 * text.
 */
package com.pelbedor.fb;

import com.pelbedor.utils.UnityMassager;

class FacebookChallengeListener implements FacebookHelper.IChallengeListener {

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
