/*
 * Holds a message, a message code and English and Arabic result texts as strings, with getters and
 * setters that store and return them unchanged. Unset fields read as null, and the same four
 * fields appear in CheckEmail, Logout and ShowSmePopup.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class CheckUsername {

    private String Message;

    /**
     * The code is kept as text, so callers must compare it with equals rather than numerically.
     */
    private String MessageCode;
    private String result_message_ar;
    private String result_message_en;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String value) {
        this.Message = value;
    }

    public String getMessageCode() {
        return MessageCode;
    }

    public void setMessageCode(String value) {
        this.MessageCode = value;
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
}
