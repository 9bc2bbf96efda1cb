package com.belrevex.Modals;

/**
 * Reply of the wallet balance call.
 */
public class WalletAmountModel {
    boolean error;
    Data data;

    public Data getData() {
        return data;
    }

    /**
     * The balance as text.
     */
    public static class Data {
        String balance;

        public String getBalance() {
            return balance;
        }
    }
}
