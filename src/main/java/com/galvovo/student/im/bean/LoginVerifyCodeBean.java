/*
 * Holds the reply to a verification code login in two layers: an outer code and msg for the
 * request, and userRegisterLogin for the login result. The inner class has every field of
 * LoginVipBean.LoginVipDTO, plus success and message. After checking success, code that stores a
 * session can take the same values from either login reply.
 */
package com.galvovo.student.im.bean;

/**
 * 验证码登录（新手机号即注册）的返回：code 为 0 时看 userRegisterLogin.success。
 */
public class LoginVerifyCodeBean {
    private int code;
    private String msg;
    /**
     * Null until set; even when present, every field except message is unset when success is
     * false.
     */
    private UserRegisterLoginDTO userRegisterLogin;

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

    public UserRegisterLoginDTO getUserRegisterLogin() {
        return userRegisterLogin;
    }

    public void setUserRegisterLogin(UserRegisterLoginDTO userRegisterLogin) {
        this.userRegisterLogin = userRegisterLogin;
    }

    /**
     * 登录结果：success 为 false 时只有 message。
     */
    public static class UserRegisterLoginDTO {
        /**
         * A missing success reads as false, the same as a failed login.
         */
        private boolean success;
        private String token;
        private String userId;
        private String studentAccount;
        private String groupName;
        /**
         * The getter here is isDisturb, while LoginVipDTO uses getDisturb, so shared code must
         * call each by its own name; a missing value reads as false.
         */
        private boolean disturb;
        /**
         * groupNumber and singleGroup are ints that read 0 when absent; the bean gives singleGroup
         * no fixed set of values.
         */
        private int groupNumber;
        private int singleGroup;
        private String groupAccount;
        /**
         * The only field filled on failure; as a String, it is still null if the reply leaves it
         * out.
         */
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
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

        public boolean isDisturb() {
            return disturb;
        }

        public void setDisturb(boolean disturb) {
            this.disturb = disturb;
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

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
