/*
 * Exposes the signed-in student's details as typed getters and setters over the "userInfo"
 * preference file. The object itself holds no fields: every call builds a fresh SPUtil for that
 * file and reads or writes one key, so all instances and restarts see the same values. The network
 * classes read the "token" key from the same file, which this class does not expose.
 */
package com.galvovo.student.im.bean;

import com.galvovo.student.im.utils.SPUtil;

/**
 * The signed-in student, kept in the "userInfo" preferences so that the next start can sign in by
 * itself. Each setter writes through.
 */
public class UserInfo {
    /**
     * Created lazily on first getInstance call; it holds no state, so the single instance only
     * spares repeated allocations.
     */
    private static UserInfo instance;

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * The cast requires the stored value to be a String; the "" default is returned when the key
     * was never written.
     */
    public String getPhone() {
        return (String) sp().getSharedPreference("phone", "");
    }

    public void setPhone(String phone) {
        sp().put("phone", phone);
    }

    public String getPassword() {
        return (String) sp().getSharedPreference("password", "");
    }

    public void setPassword(String password) {
        sp().put("password", password);
    }

    public boolean isLoginAgree() {
        return (boolean) sp().getSharedPreference("loginAgree", false);
    }

    public void setLoginAgree(boolean loginAgree) {
        sp().put("loginAgree", loginAgree);
    }

    public boolean isAutoLogin() {
        return (boolean) sp().getSharedPreference("autoLogin", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        sp().put("autoLogin", autoLogin);
    }

    /**
     * The int cast unboxes the stored Object, so the key must have been written as an int; the 0
     * default boxes as an Integer and passes.
     */
    public int getGroupNumber() {
        return (int) sp().getSharedPreference("groupNumber", 0);
    }

    public void setGroupNumber(int groupNumber) {
        sp().put("groupNumber", groupNumber);
    }

    public int getSingeGroup() {
        return (int) sp().getSharedPreference("singeGroup", 0);
    }

    public void setSingeGroup(int singeGroup) {
        sp().put("singeGroup", singeGroup);
    }

    public String getUserId() {
        return (String) sp().getSharedPreference("userId", "");
    }

    public void setUserId(String userId) {
        sp().put("userId", userId);
    }

    public String getStudentAccount() {
        return (String) sp().getSharedPreference("studentAccount", "");
    }

    public void setStudentAccount(String studentAccount) {
        sp().put("studentAccount", studentAccount);
    }

    public String getName() {
        return (String) sp().getSharedPreference("name", "");
    }

    public void setName(String name) {
        sp().put("name", name);
    }

    public String getGroupAccount() {
        return (String) sp().getSharedPreference("groupAccount", "");
    }

    public void setGroupAccount(String groupAccount) {
        sp().put("groupAccount", groupAccount);
    }

    public String getUserSig() {
        return (String) sp().getSharedPreference("userSig", "");
    }

    public void setUserSig(String userSig) {
        sp().put("userSig", userSig);
    }

    public boolean isReceiveOption() {
        return (boolean) sp().getSharedPreference("receiveOption", false);
    }

    public void setReceiveOption(boolean receiveOption) {
        sp().put("receiveOption", receiveOption);
    }

    /**
     * A new SPUtil on every access means no cached copy can go stale between a setter and a later
     * getter.
     */
    private SPUtil sp() {
        return new SPUtil("userInfo");
    }
}
