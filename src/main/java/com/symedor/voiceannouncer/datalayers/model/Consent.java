package com.symedor.voiceannouncer.datalayers.model;

/**
 * Consent data from the server, parsed with Gson. Only the account's privacy policy URL, at
 * data.account.urlPp, is read.
 */
public class Consent {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Account account;

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {

        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
