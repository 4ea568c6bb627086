/*
 * Builds every backend address once, when the class is first loaded: each field is a static final
 * string made by appending a path to BASE. Changing the system property after that has no effect.
 * The POST endpoints take their parameters in the form body, as RegisterActivity and
 * RechargeContainerActivity send them.
 */
package com.bravetec.mobileapp.utils;

/**
 * The backend's addresses. Every URL is built from one base address, a setting: the system
 * property "bravetec.api.base", by default the backend on this machine's loopback. The GET
 * prefixes end so that the caller can append the apiToken and then "&...".
 */
public class Apiclass {
    /**
     * BASE must end with a slash, since every path is appended to it directly: a base of X/ gives
     * X/SIGN_UP, while a base without the slash runs the path into its last segment.
     */
    public static final String BASE = System.getProperty("bravetec.api.base", "http://127.0.0.1:8085/");

    /**
     * ImageBaseUrl ends in a slash, so a logo file name can be appended as it is. Image_Base_Url
     * ends in "files" without a slash, so callers add their own separator.
     */
    public static final String ImageBaseUrl = BASE + "operator_logos/";
    public static final String Image_Base_Url = BASE + "files";

    /**
     * These four end in "apiToken=", so the token is appended directly and any further parameter
     * starts with "&", e.g. DTH_BASE_URL + token + "&key=value".
     */
    public static final String BASE_URL = BASE + "BASE_URL?apiToken=";
    public static final String MOBILE_BASE_URL = BASE + "MOBILE_BASE_URL?apiToken=";
    public static final String DTH_BASE_URL = BASE + "DTH_BASE_URL?apiToken=";
    public static final String CUSTOMER_INFO_BASEURL = BASE + "CUSTOMER_INFO_BASEURL?apiToken=";

    /**
     * From here on the constants carry no query string, and each path is spelled exactly as its
     * constant's name. Renaming a constant leaves the address unchanged, but editing its string
     * changes it.
     */
    public static final String Login = BASE + "Login";
    public static final String Login_Otp = BASE + "Login_Otp";
    public static final String RECHARGE = BASE + "RECHARGE";
    public static final String VIEW_BILL = BASE + "VIEW_BILL";
    public static final String OPERATOR_SELECTION = BASE + "OPERATOR_SELECTION";
    public static final String DTH_CONNECTION = BASE + "DTH_CONNECTION";
    public static final String QUE_RECHARGES = BASE + "QUE_RECHARGES";
    public static final String CALL_ME = BASE + "CALL_ME";
    public static final String OPERATOR_LIST = BASE + "OPERATOR_LIST";
    public static final String BANNERS = BASE + "BANNERS";
    public static final String Transaction = BASE + "Transaction";
    public static final String Complaint = BASE + "Complaint";
    /**
     * DMR_HISTORY and I_PAY_DMR_HISTORY are separate paths; ImpsTransactionModel holds rows of the
     * second one.
     */
    public static final String DMR_HISTORY = BASE + "DMR_HISTORY";
    public static final String I_PAY_DMR_HISTORY = BASE + "I_PAY_DMR_HISTORY";
    public static final String REMITTER_DETAILS = BASE + "REMITTER_DETAILS";
    public static final String ADD_REMITTER = BASE + "ADD_REMITTER";
    public static final String VALIDATE_REMITTER_BASEURL = BASE + "VALIDATE_REMITTER_BASEURL";
    public static final String Beneficiary_remove_validate = BASE + "Beneficiary_remove_validate";
    public static final String Beneficiary_remove = BASE + "Beneficiary_remove";
    public static final String BANK_LIST = BASE + "BANK_LIST";
    public static final String ADD_BENEFICIARY = BASE + "ADD_BENEFICIARY";
    public static final String ACTIVATE_BENEFICIARY = BASE + "ACTIVATE_BENEFICIARY";
    public static final String IMPS_TRANSFER = BASE + "IMPS_TRANSFER";
    public static final String GET_USER_DETAILS = BASE + "GET_USER_DETAILS";
    public static final String ADD_BALANCE_QR_CODE = BASE + "ADD_BALANCE_QR_CODE";
    public static final String ADD_BALANCE = BASE + "ADD_BALANCE";
    public static final String REVERSE_BALANCE = BASE + "REVERSE_BALANCE";
    public static final String PAYMENT_MODE = BASE + "PAYMENT_MODE";
    public static final String ADD_PAYMENT_REQUEST = BASE + "ADD_PAYMENT_REQUEST";
    /**
     * This path is built with exactly this spelling, mixed case included.
     */
    public static final String All_PAYMENT_REQUEST = BASE + "All_PAYMENT_REQUEST";
    public static final String DELETE_PAYMENT_REQUEST = BASE + "DELETE_PAYMENT_REQUEST";
    public static final String USER_PAYMENT_REQUEST = BASE + "USER_PAYMENT_REQUEST";
    public static final String UPDATE_PAYMENT_REQUEST = BASE + "UPDATE_PAYMENT_REQUEST";
    public static final String ADD_USER = BASE + "ADD_USER";
    public static final String GET_PACKAGE = BASE + "GET_PACKAGE";
    public static final String GET_USERS_LIST = BASE + "GET_USERS_LIST";
    public static final String CASH_BACK = BASE + "CASH_BACK";
    public static final String BANK_DETAILS = BASE + "BANK_DETAILS";
    /**
     * Each statement path has a _DMR twin; the two differ only by that suffix.
     */
    public static final String FUND_RECEIVED_STATEMENT = BASE + "FUND_RECEIVED_STATEMENT";
    public static final String FUND_RECEIVED_STATEMENT_DMR = BASE + "FUND_RECEIVED_STATEMENT_DMR";
    public static final String FUND_TRANSFER_STATEMENT = BASE + "FUND_TRANSFER_STATEMENT";
    public static final String FUND_TRANSFER_STATEMENT_DMR = BASE + "FUND_TRANSFER_STATEMENT_DMR";
    public static final String WALLET_TO_STATEMENT = BASE + "WALLET_TO_STATEMENT";
    public static final String GET_DOWNLINE_USERS = BASE + "GET_DOWNLINE_USERS";
    public static final String DOWNLINE_TRANSACTION_SEARCH = BASE + "DOWNLINE_TRANSACTION_SEARCH";
    public static final String UPDATE_PROFILE = BASE + "UPDATE_PROFILE";
    public static final String UPDATE_PASSWORD = BASE + "UPDATE_PASSWORD";
    public static final String UPDATE_KYC = BASE + "UPDATE_KYC";
    public static final String GET_SETTINGS = BASE + "GET_SETTINGS";
    public static final String SEND_FEEDBACK = BASE + "SEND_FEEDBACK";
    public static final String NOTIFICATION = BASE + "NOTIFICATION";
    public static final String CLEAR_NOTIFICATION = BASE + "CLEAR_NOTIFICATION";
    /**
     * SIGN_UP is the address RegisterActivity posts its four fields to.
     */
    public static final String SIGN_UP = BASE + "SIGN_UP";
    public static final String FORGOT_PASSWORD = BASE + "FORGOT_PASSWORD";
    public static final String RECHARGE_COMMISSION = BASE + "RECHARGE_COMMISSION";
    public static final String TRANSACTION_SEARCH = BASE + "TRANSACTION_SEARCH";
}
