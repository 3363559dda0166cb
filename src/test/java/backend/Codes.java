package backend;

/**
 * What a person reads off the captcha image and the SMS, taken from the backend stand-in.
 */
public final class Codes {
    private Codes() {
    }

    public static String captcha(String phone) {
        // null when no code has been recorded for that number.
        return Account.captchaByPhone.get(phone);
    }

    public static String sms(String mobile) {
        return Account.smsByMobile.get(mobile);
    }
}
