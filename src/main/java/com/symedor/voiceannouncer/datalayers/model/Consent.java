package com.symedor.voiceannouncer.datalayers.model;

/**
 * Consent data from the server, parsed with Gson: the account's privacy policy URL, at
 * data.account.urlPp, and whether the user is in the EEA, at data.eeaUser.
 */
public class Consent {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Account account;
        private boolean eeaUser;

        public Account getAccount() {
            return account;
        }

        public boolean isEeaUser() {
            return eeaUser;
        }
    }

    public static class Account {

        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
