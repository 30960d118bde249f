package com.mirelix.tianying.LoginAndRegister;

/**
 * Gson-style bean for a login response: errorCode plus data holding the signed-in account.
 */
public class LoginBackBean {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AccountBean account;

        public AccountBean getAccount() {
            return account;
        }

        /**
         * The account record whose fields LoginActivity stores in SpUtils.
         */
        public static class AccountBean {

            private String accountId;
            private String avatar;
            private String nickName;
            private String mobile;

            public String getAccountId() {
                return accountId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
