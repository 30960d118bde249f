package com.mirelix.tianying.MineFragment;

/**
 * Gson bean for the profile update's response: errorCode plus the stored avatar URL and nickname.
 */
public class UpDataBackBean {

    private String errorCode;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String avatar;
        private String nickName;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
