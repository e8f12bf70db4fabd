/*
 * Holds the outcome of a security-question lookup. It carries a result status, English and Arabic
 * messages, a language flag, and the question text, user name and user id, all behind plain
 * accessors. Fields remain null until a setter is called.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class SecurityQuestionResponse {
    private String result_status;
    /**
     * Arabic is a boxed Boolean, so it can be true, false or null. Unboxing it in a condition
     * while unset throws NullPointerException.
     */
    private Boolean Arabic;
    private String result_message_en;
    private String result_message_ar;
    private String passwordQuestion;
    private String userName;
    /**
     * userid is stored as a String, unlike the Integer ids used elsewhere, so matching it against
     * those needs conversion.
     */
    private String userid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getResult_message_en() {
        return result_message_en;
    }

    public void setResult_message_en(String result_message_en) {
        this.result_message_en = result_message_en;
    }

    public String getResult_message_ar() {
        return result_message_ar;
    }

    public void setResult_message_ar(String result_message_ar) {
        this.result_message_ar = result_message_ar;
    }

    public Boolean getArabic() {
        return Arabic;
    }

    public void setArabic(Boolean value) {
        this.Arabic = value;
    }
}
