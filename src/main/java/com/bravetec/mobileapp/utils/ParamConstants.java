/*
 * Holds shared keys and codes. The string constants name values that other code reads and writes,
 * such as request parameters, response fields and stored flags. The int constants tag camera,
 * gallery, call and permission requests. Every member is a public static final compile-time
 * constant, so callers get the values inlined and no mutable state is shared. Several names map to
 * the same string, so they reach the same entry.
 */
package com.bravetec.mobileapp.utils;

/**
 * The class has no instance fields or methods, so it is used only through its static members.
 */
public class ParamConstants {


    public  static  final  String BANK_ID  ="bankid";
    public  static  final  String MESSAGE  ="message";


    /**
     * Together with RETAILER_PACKAGE and MASTER_D_PACKAGE further down, this makes a set of three
     * downline package keys.
     */
    public static final String D_PACKAGE = "downlinedistributorpackage";
    public static final String TYPE = "type";

    public static final String DOB = "dob";

    public static final String REMARK = "remark";
    public static final String PWD = "pwd";
    public static final String REQ_ID = "reqid";



    public  static  final  String  MOBILE_NO = "mobile_no";
    public static final String BENEFICIARY_LIST = "beneficiary";
    public static final String REMITERR_ID = "remitter_id";
    public static final String BENIFICIARY_ID = "beneficiary_id";
    /**
     * The key strings here spell the word as benificiary, while the constant names spell it
     * otherwise. Matching is on the string, so renaming a constant is harmless, but editing the
     * literal changes which field is read or sent.
     */
    public static final String BENEFICIARY_ACCOUNT_NUMBER = "benificiary_account_no";
    public static final String BENEFICIARY_IFSC = "benificiary_ifsc";
    public static final String BENEFICIARY_MOBILE = "benificiary_mobile";
    public static final String BENEFICIARY_NAME = "benificiary_name";
    public static final String ALLOW_ADD_BALANCE = "allowaddbalance";
    public static final String ALLOW_REQUEST_PAYMENT = "allowrequestpayment";
    public static final String ALLOW_REVERSE_BALANCE = "allowreversebalance";

    public static final String FIELD1 = "field1";
    public static final String FIELD2 = "field2";

    /**
     * Several strings differ from their constant names: ENABLEPREPAID maps to enablemobile and
     * ENABLEMPLAN maps to m_plan. Search by the literal when tracing these flags.
     */
    public static final String ENABLEPOSTPAID = "enablepostpaid";
    public static final String ENABLE_WATER = "enablewaterbill";
    public static final String ENABLEELECTRICITRY = "enableelectricity";
    public static final String ENABLEGAS = "enablegas";
    public static final String ENABLEPREPAID = "enablemobile";

    public static final String PR_ID = "prid";
    public static final String PAYMENT_MODE_ID = "paymentmodeid";
    public static final String ENABLEINSTANTPAYDMR = "enableinstantpaydmr";
    public static final String ENABLEBROADBAND = "enablebroadband";
    public static final String ENABLEDTH = "enabledth";
    public static final String ENABLEMPLAN = "m_plan";
    public static final String ENABLELANDLINE = "enablelandline";
    public static final String ENABLEINSURANCE = "enableinsurance";

    public static final String SLIP_BASE_64 = "slip";


    public static final String    DATE1 = "dt1";
    public static final String     DATE2 = "dt2";
    public static final String    AADHAAR_BACK_SIDE = "aadhaarcopyback";
    public static final String   AADHAAR_FRONT_SIDE = "aadhaarcopyfront";
    public static final String    AADHAAR_NO = "aadhaarnumber";
    public static final String   FIRST_NAME = "first_name";
    public static final String   PANCARD = "pancard";
    public static final String   PINCODE = "pincode";
    public static final String  LAST_NAME = "last_name";
    public static final String   FRAGMENT_TRANSFER = "frag_transfer";
    public static final String      RECHARGE_FRAGMENT_TRANSFER = "recharge_frag_transfer";

    public static final String    PAYMENT_INFO = "paymentinfo";
    public static final String   PANCOPY = "pancopy";

    public static final String  LAST_RECHARGE_STATUS = "last_recharge_status";

    public static final String  LAST_RECHARGE_DATE = "last_recharge_date";
    public static final String   LAST_RECHARGE_AMOUNT = "last_recharge_amt";
    public static final String  LAST_RECHARGE_MOBILE_NO = "last_recharge_mn";
    public static final String   LAST_RECHARGE_SERVICE_PROVIDER_NAME = "service_provider";

    /**
     * This holds the same string as MOBILE. Both constants therefore address one entry, and
     * writing through either one replaces the other.
     */
    public static final String     IMPSMOBILENUMER = "mobile";
    public static final String      SHOP_IMAGE = "shopimage";
    /**
     * This is equal to PROFILE_IMAGE, so both constants address a single profileimage entry.
     */
    public static final String   PROFILE_IMAGE_KYC = "profileimage";
    public static final String      GSTIN = "gstin";

    /**
     * 1888 lies outside the 51 to 56 range of the other codes, so a result handler that compares
     * codes can tell a camera result from them.
     */
    public static final int CAMERA_REQUEST = 1888;

    public static final String TOTAL_SUCCESS = "totalsuccess";
    public static final String TOTAL_FAILED = "totalfailed";
    public static final String TOTAL_PENDING = "totalpending";
    public static final String TOTAL_REDFUND = "totalrefund";
    public static final String MAIN_BALANCE_NAME = "mainwalletname";
    public static final String DMR_BALANCE_NAME = "dmrwalletname";




    /**
     * The names and values cross over here. MAIN_BALANCE reads the key balance, and DMR_BALANCE
     * reads main_balance. Pick the constant by its value, not by the similar wording.
     */
    public static final String MAIN_BALANCE = "balance";
    public static final String NOTICE_LIST = "notice_list";
    public static final String DMR_BALANCE = "main_balance";



    /**
     * Each request code from 51 to 56 is distinct. They are not in name order, since 54 is the
     * gallery code and sits between the two camera codes. A new code must not reuse any of these
     * numbers or 1888.
     */
    public static final int PERMISSION_CODE = 51;
    public static final int CALL_PERMISSION_CODE = 52;
    public static final int MY_CAMERA_CODE = 53;
    public static final int MY_CAMERA_PERMISSION_CODE = 55;

    public static final int MY_GALLERY_CODE = 54;
    public static final int MY_GALLERY_PERMISSION_CODE = 56;

    /**
     * This is a value sent as-is rather than a field key, unlike most strings in this class.
     */
    public static final String API_VERSION = "v5";
    public static final String API_TOKEN = "apiToken";

    public  static  final  String BARCODE = "barcode_image";
    public  static  final  String OP  ="op";
    public  static  final  String UID  ="uid";

    public  static  final  String   AMOUNT  ="amt";
    public  static  final  String   ACCOUNT  ="account";
    /**
     * JSON and OUTPUT_FORMAT hold the same string.
     */
    public  static  final  String   JSON  ="json";




    public static final String VERSION = "version";
    public static final String FIREBASE_REGID = "regid";
    public static final String DATA = "data";
    public static final String MOBILE = "mobile";
    public static final String STATUS = "status";
    public static final String OTP = "otp";
    public static final String MN = "mn";
    public static final String EMAIL = "email";
    public static final String NEW_PASSWORD = "newpassword";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "oldpassword";
    public static final String TITLE = "title";
    public static final String USER_DATA = "user_data";
    public static final String ROLE = "role";
    public static final String SURNAME = "surname";
    public static final String PROFILE_IMAGE = "profileimage";
    public static final String REMAINING_TARGET = "remainingtarget";
    public static final String TODAYREPORT = "todaysreport";
    public static final String F_NAME = "fname";
    public static final String L_NAME = "lname";
    public static final String SALE_TARGET = "saletarget";

    public  static  final  String  TODAYREPORTDMR ="todaysreportdmr";
    /**
     * This key differs from both balance keys above and names a separate flag rather than an
     * amount.
     */
    public  static  final  String  DMR_BALANCE_KEY ="separatedmrbalance";
    public  static  final  String  OUTLET_NAME_KEY ="outletname";
    public  static  final  String  OUTLET_NAME ="outlet_name";




    public  static  final  String REASON  ="reason";





    public static final String OFFSET = "offset";
    public static final String ROWS = "rows";
    /**
     * String equality is case-sensitive, so the capital R in this key has to be kept for stored
     * entries to be found.
     */
    public static final String IS_LOGIN_REMEMBER = "isloginRemember";
    public static final String RETAILER_PACKAGE = "downlineretailerpackage";
    public static final String MASTER_D_PACKAGE = "downlinemasterdistpackage";


    /**
     * FORMAT is the key and OUTPUT_FORMAT is the value sent with it.
     */
    public static final String FORMAT = "format";
    public static final String OUTPUT_FORMAT = "json";

    /**
     * Unlike the keys around it, this constant holds a name rather than a field key.
     */
    public static final String PREF_NAME = "ClareInfotech";
    public static final String IP = "ip";

    public static final String DEFAULT_VALUE = "";
    public static final String NAME = "name";

}
