/*
 * Holds one account's name, bank, number, IFSC code, branch and logo as strings. With only
 * getters, values come solely from mapping JSON keys onto fields. A key missing from an entry
 * leaves its getter returning null.
 */
package com.bridefen.models;

/**
 * One bank account of BankDetail's JSON array; field names are its keys.
 */
public class BankDetailsModel {

    private String AccountName;
    private String BankName;
    private String AccountNo;
    private String Ifsc;
    private String BranchName;
    private String BankLogo;

    public String getAccountName() {
        return AccountName;
    }

    public String getBankName() {
        return BankName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getIfsc() {
        return Ifsc;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBankLogo() {
        return BankLogo;
    }
}
