/*
 * Holds a user and device context (name, device id, version, token, registration status), a result
 * status with English and Arabic messages, and a list of SMPaymentDetails entries. Accessors store
 * and return values unchanged, and every field, the list included, is null until set.
 */
package ae.gov.jallanor.smartmazad.pojo;

import java.util.List;

public class PendingPayment {

    private String userName;
    private String DeviceId;
    private String Version;
    private String token;
    private String RegisterationStatus;
    private String result_status;
    private String result_message_en;
    private String result_message_ar;
    /**
     * The field has the same name as its element type. Java resolves each by context, so the type
     * argument in the accessor signatures still refers to the SMPaymentDetails class.
     */
    private List<SMPaymentDetails> SMPaymentDetails;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String value) {
        this.DeviceId = value;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String value) {
        this.Version = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegisterationStatus() {
        return RegisterationStatus;
    }

    public void setRegisterationStatus(String value) {
        this.RegisterationStatus = value;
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

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen through
     * this object.
     */
    public java.util.List<SMPaymentDetails> getSMPaymentDetails() {
        return SMPaymentDetails;
    }

    /**
     * Keeps the passed list by reference without copying. A later change to that list by the
     * caller also shows here, and null is accepted.
     */
    public void setSMPaymentDetails(java.util.List<SMPaymentDetails> value) {
        this.SMPaymentDetails = value;
    }
}
