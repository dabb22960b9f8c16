package com.pelbedor;

import com.pelbedor.IMyCloud.OnDataLoadedListener;
import com.pelbedor.utils.HttpHelper;

/**
 * Hands the trimmed reply text of a cloud request to its listener, and "10002" when the request
 * fails. The listener may be null.
 */
class IvyHttpReceiveHandler implements HttpHelper.IReceiveListener {
    private final OnDataLoadedListener listener;

    IvyHttpReceiveHandler(OnDataLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(byte[] data) throws Exception {
        String sdata = "";
        if (data != null && data.length > 0) {
            sdata = new String(data).trim();
        }

        if (listener != null) {
            listener.onSuccess(sdata);
        }
    }

    @Override
    public void onFailure(String message) {
        if (listener != null) {
            listener.onFailure("10002");
        }
    }
}
