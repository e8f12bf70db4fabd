/*
 * Holds a single Data string, a result status and English and Arabic result messages, each read
 * and written through plain accessors. Nothing is validated, so any field may be null or empty.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class ForgotPassword {

   private String Data;
    /**
     * result_status is a String, so checking it means comparing text rather than a boolean or
     * number.
     */
    private String result_status;
    private String result_message_en;
    private String result_message_ar;


    public String getData() {
        return Data;
    }

    public void setData(String value) {
        this.Data = value;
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
}
