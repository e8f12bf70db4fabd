/*
 * Holds a question's English and Arabic names plus an optional lookup value. The only constructor
 * requires both names, so instances always start with them assigned and with LookUpValue null.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class SecurityQuestion {

    private String NameEnglish;
    private String NameArabic;
    private String LookUpValue;


    /**
     * No no-argument constructor exists, so code that needs one cannot create this class. The
     * names may still be passed as null, since they are not checked.
     */
    public SecurityQuestion(String NameEnglish, String NameArabic) {
        this.NameEnglish = NameEnglish;this.NameArabic = NameArabic;
    }

    public String getNameEnglish() {
        return NameEnglish;
    }

    public void setNameEnglish(String value) {
        this.NameEnglish = value;
    }

    public String getNameArabic() {
        return NameArabic;
    }

    public void setNameArabic(String value) {
        this.NameArabic = value;
    }

    public String getLookUpValue() {
        return LookUpValue;
    }

    public void setLookUpValue(String value) {
        this.LookUpValue = value;
    }

}
