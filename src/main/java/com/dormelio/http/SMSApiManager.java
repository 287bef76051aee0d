package com.dormelio.http;

/**
 * The manager of the SMS requests; it runs them like ApiManager.
 */
public class SMSApiManager extends ApiManager {
    private static SMSApiManager instance;

    public static synchronized SMSApiManager getInstance() {
        if (instance == null) {
            instance = new SMSApiManager();
        }
        return instance;
    }
}
