package ae.gov.jallanor.smartmazad.pojo;

/**
 * Answer to a payment request: Status SUCCESS comes with the e-payment page to open.
 */
public class PaymentRequest {

    /**
     * There are no setters, so both fields stay null unless the answer fills them.
     */
    private String Status;
    private String ePayURL;

    public String getStatus() {
        return Status;
    }

    public String getePayURL() {
        return ePayURL;
    }
}
