package com.pelbedor;

import com.pelbedor.IMyCloud.OnDataLoadedListener;
import com.pelbedor.utils.CommonUtil;
import com.pelbedor.utils.HttpHelper;

/**
 * Hands the trimmed reply text of a cloud request to its listener, or with uncompress the whole
 * text through CommonUtil.uncompress, and "10002" when the request fails. The listener may be null.
 */
class IvyHttpReceiveHandler implements HttpHelper.IReceiveListener {
    private final OnDataLoadedListener listener;
    private final boolean uncompress;

    IvyHttpReceiveHandler(OnDataLoadedListener listener) {
        this(listener, false);
    }

    IvyHttpReceiveHandler(OnDataLoadedListener listener, boolean uncompress) {
        this.listener = listener;
        this.uncompress = uncompress;
    }

    @Override
    public void onSuccess(byte[] data) throws Exception {
        String sdata = "";
        if (data != null && data.length > 0) {
            sdata = uncompress ? CommonUtil.uncompress(new String(data)) : new String(data).trim();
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
