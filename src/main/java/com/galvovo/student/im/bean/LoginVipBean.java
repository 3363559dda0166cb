/*
 * Holds the reply to an account and password login. The code and msg describe the request, and
 * loginVip carries the session details. LoginVipDTO has the same eight fields as the verification
 * code login result, without that result's success flag and message.
 */
package com.galvovo.student.im.bean;

/**
 * 账号密码登录的返回：code 为 0 时 loginVip 有值。
 */
public class LoginVipBean {
    private int code;
    private String msg;
    /**
     * Null until set; getLoginVip returns it as held, so a reader checks it before use.
     */
    private LoginVipDTO loginVip;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LoginVipDTO getLoginVip() {
        return loginVip;
    }

    public void setLoginVip(LoginVipDTO loginVip) {
        this.loginVip = loginVip;
    }

    /**
     * 登录信息：groupName、groupAccount、singleGroup、disturb 取自第一个群。
     */
    public static class LoginVipDTO {
        private String token;
        /**
         * groupNumber is an int kept apart from the first-group fields; the bean does not tie it
         * to groupName or groupAccount.
         */
        private int groupNumber;
        private int singleGroup;
        private String userId;
        private String studentAccount;
        private String groupName;
        private String groupAccount;
        private boolean disturb;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getGroupNumber() {
            return groupNumber;
        }

        public void setGroupNumber(int groupNumber) {
            this.groupNumber = groupNumber;
        }

        public int getSingleGroup() {
            return singleGroup;
        }

        public void setSingleGroup(int singleGroup) {
            this.singleGroup = singleGroup;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStudentAccount() {
            return studentAccount;
        }

        public void setStudentAccount(String studentAccount) {
            this.studentAccount = studentAccount;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

        /**
         * Named getDisturb, not isDisturb as on the verification code login result, so code that
         * reads both must call each by its own name.
         */
        public boolean getDisturb() {
            return disturb;
        }

        public void setDisturb(boolean disturb) {
            this.disturb = disturb;
        }
    }
}
