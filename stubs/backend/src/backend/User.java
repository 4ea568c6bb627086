// Backend replacement server: one account, loaded from seed.json by Gson (field names are the
// seed's keys). username is the 10-digit mobile number the app sends as uid.
package backend;

import java.util.ArrayList;
import java.util.List;

public final class User {
    public String username;
    public String password;
    /** "Vendor", "Dealer", "MDealer" or "SDealer". */
    public String role;
    public String firstname = "";
    public String lastname = "";
    public String email = "";
    public String dob = "";
    public String outletname = "";
    /** Username of the parent account, or "". */
    public String createdby = "";
    public double balance;
    public double dmrbalance;
    /** true: a right password answers LOGINOTP and Login_Otp finishes the login. */
    public boolean otpLogin;

    public boolean enablemobile;
    public boolean enabledth;
    public boolean enablepostpaid;
    public boolean enableelectricity;
    public boolean enablegas;
    public boolean enableinstantpaydmr;
    public boolean enableinsurance;
    public boolean enablelandline;
    public boolean enablebroadband;
    public boolean enablemplan;
    public boolean enablewaterbill;
    public boolean allowaddbalance;
    public boolean allowreversebalance;
    public boolean allowrequestpayment;
    public boolean separatedmrbalance;

    /** Package ids for users this one creates; null = the app lets the user pick one. */
    public String downlineretailerpackage;
    public String downlinedistributorpackage;
    public String downlinemasterdistpackage;

    public double saletarget;
    public List<Notice> notices = new ArrayList<Notice>();

    /** Current apiToken (null until the first login). */
    public String token;
    /** Time of the previous successful login ("" if none). */
    public String lastlogin = "";
    /** Uploaded profile photo as Base64 PNG ("" = none yet); WalletApi serves it at files/images/UID.jpg. */
    public String profileimage = "";

    public String fullName() {
        return (firstname + " " + lastname).trim();
    }

    /** A marquee notice: type "0".."3" (blue/green/red/yellow) and its text. */
    public static final class Notice {
        public String type;
        public String message;
    }
}
