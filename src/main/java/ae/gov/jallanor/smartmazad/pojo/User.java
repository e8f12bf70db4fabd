/*
 * Carries one account record as the server sends it, with one field per JSON key and a getter for
 * each. There are no setters and no constructor logic, so every value arrives through whatever
 * fills the fields by name, and a key missing from an answer leaves its field null. Flags are
 * boxed Booleans, so an absent flag reads null rather than false.
 */
package ae.gov.jallanor.smartmazad.pojo;

/**
 * The account as the server returns it from log in, sign-up, verification and profile calls, and
 * as CommonFunctions.SetUser stores it. Field names are the JSON keys.
 */
public class User {

    /**
     * Null when the answer leaves this key out; unboxing that null into a boolean throws
     * NullPointerException, while Boolean.TRUE.equals(getAuthenticated()) reads it as not
     * authenticated.
     */
    private Boolean Authenticated;
    private String AuthMessage;
    /**
     * English and Arabic texts of the same result message, one field per language.
     */
    private String result_message_en;
    private String result_message_ar;
    private Boolean SMSCODESEND;
    private String userId;
    private String username;
    private String Token;
    /**
     * issme, ShowRegForSme and isindividual are separate flags: nothing here keeps them consistent
     * with each other, and any of them may be null.
     */
    private Boolean issme;
    private Boolean ShowRegForSme;
    private Boolean isindividual;
    private String FullName;
    private String email;
    private String firstname;
    private String middlename;
    private String lastname;
    private String mobilenumber;
    private String landlinenumber;
    private String faxnumber;
    private String CompanyName;
    private String address;
    private String tradelicensenumber;
    private String passportnumber;

    public Boolean getAuthenticated() {
        return Authenticated;
    }

    public String getAuthMessage() {
        return AuthMessage;
    }

    public String getResult_message_en() {
        return result_message_en;
    }

    public String getResult_message_ar() {
        return result_message_ar;
    }

    public Boolean getSMSCODESEND() {
        return SMSCODESEND;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return Token;
    }

    public Boolean getIssme() {
        return issme;
    }

    public Boolean getShowRegForSme() {
        return ShowRegForSme;
    }

    public Boolean getIsindividual() {
        return isindividual;
    }

    public String getFullName() {
        return FullName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getLandlinenumber() {
        return landlinenumber;
    }

    public String getFaxnumber() {
        return faxnumber;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getAddress() {
        return address;
    }

    public String getTradelicensenumber() {
        return tradelicensenumber;
    }

    public String getPassportnumber() {
        return passportnumber;
    }
}
