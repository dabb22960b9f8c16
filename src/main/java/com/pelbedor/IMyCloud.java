package com.pelbedor;

import java.util.Locale;

/**
 * The game's cloud service: sign-in, names, scores and leaderboards, mail, notices, codes,
 * feedback, sales and user data. Failures are reported as codes: "10001" not ready or offline,
 * "10002" request failed, "10003" unusable sales reply, "10004" sign-in failed.
 */
public interface IMyCloud {

    public interface OnDataLoadedListener {
        void onSuccess(String data);

        void onFailure(String errMsg);
    }

    public interface OnSubmitListener {
        void onResult(SUBMIT_RESULT result);
    }

    public interface OnVerifiedListener {
        void onVerified(boolean isYes);
    }

    /**
     * The server answers a submit with 1 when accepted, -1 for a duplicate and 0 otherwise.
     */
    public enum SUBMIT_RESULT {
        SUCCESS(1), FAILURE(0), DUPLICATE(-1);

        private final int type;

        SUBMIT_RESULT(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Reads the server's reply text; anything that is not a known code is FAILURE.
         */
        public static SUBMIT_RESULT pauseString(String reply) {
            for (SUBMIT_RESULT result : values()) {
                if (String.valueOf(result.type).equals(reply == null ? null : reply.trim())) {
                    return result;
                }
            }
            return FAILURE;
        }
    }

    /**
     * Languages of the sales offers. toString() is the code sent to the server.
     */
    public enum LANG_CODE {
        en(0), zh(1), ja(2), ko(3), de(4), fr(5), es(6), ru(7), pt(8), it(9);

        private final int code;

        LANG_CODE(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown codes give en.
         */
        public static LANG_CODE valueOf(int code) {
            for (LANG_CODE lang : values()) {
                if (lang.code == code) {
                    return lang;
                }
            }
            return en;
        }

        /**
         * Takes a language code such as "zh" or "zh-CN"; an unknown or null one gives en.
         */
        public static LANG_CODE pause(String languageCode) {
            if (languageCode != null) {
                String lang = languageCode.toLowerCase(Locale.US);
                for (LANG_CODE value : values()) {
                    if (lang.startsWith(value.name())) {
                        return value;
                    }
                }
            }
            return en;
        }
    }

    /**
     * How a feedback sender can be reached. toString() is the type sent to the server.
     */
    public enum CONTACT_TYPE {
        OTHER(0), PHONE(1), EMAIL(2);

        private final int type;

        CONTACT_TYPE(int type) {
            this.type = type;
        }

        /**
         * Unknown types give OTHER.
         */
        public static CONTACT_TYPE valueOf(int type) {
            for (CONTACT_TYPE value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return OTHER;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    String getUID();

    void signInCloud(String identity, OnDataLoadedListener listener);

    void requestName(OnDataLoadedListener listener);

    void submitName(String name, OnSubmitListener listener);

    void submitScore(String leaderboardId, long score);

    void submitScore(String leaderboardId, long score, String data, OnSubmitListener listener);

    void requestLeaderBoardsData(String leaderBoardId, int start, int end, OnDataLoadedListener listener);

    void requestPreWeekLeaderBoardsData(String leaderBoardId, int start, int end, OnDataLoadedListener listener);

    void requestAllLeaderBoardsData(int start, int end, OnDataLoadedListener listener);

    void requestLeaderBoardsCount(String leaderBoardId, OnDataLoadedListener listener);

    void requestLeaderBoardsTitle(String leaderBoardId, String langCode, OnDataLoadedListener listener);

    void requestAllLeaderBoardsTitles(String langCode, OnDataLoadedListener listener);

    void showLeaderBoards(String leaderBoardId);

    void showAllLeaderBoards();

    void requestMSecTime(OnDataLoadedListener listener);

    void requestExtra(int version, OnDataLoadedListener listener);

    void requestExtra(int version, String key, OnDataLoadedListener listener);

    void requestNotice(OnDataLoadedListener listener);

    void requestMail(int start, int end, OnDataLoadedListener listener);

    void requestHasNewMail(OnVerifiedListener listener);

    void verifyMail(int mailId, OnVerifiedListener listener);

    void verifyCode(String code, OnVerifiedListener listener);

    void feedbackCloud(CONTACT_TYPE type, String contact, String feedbackData, OnDataLoadedListener listener);

    void requestSales(int idx, LANG_CODE lang, boolean autoShow, OnDataLoadedListener listener);

    void requestSales(int idx, boolean autoShow, OnDataLoadedListener listener);

    void setOnSalesClick(Facade.ICallbackListener listener);

    void requestUserData(OnDataLoadedListener listener);

    void requestUserData(boolean compress, OnDataLoadedListener listener);

    void saveUserData(String data, OnSubmitListener listener);

    void saveUserData(String data, boolean compress, OnSubmitListener listener);
}
