/*
 * Groups five string values for a bid payment: title, details, bidding number, amount and payment
 * method. Each has a plain getter and setter. Since every field is a String, nothing is parsed or
 * checked on the way in.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class PaymentDetails {

    private String Title;
    private String Details;
    private String BiddingNumber;
    /**
     * BiddingAmount is a String, so any arithmetic or comparison needs parsing first, and an empty
     * or non-numeric value fails there rather than here.
     */
    private String BiddingAmount;
    private String PaymentMethod;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String value) {
        this.Details = value;
    }

    public String getBiddingNumber() {
        return BiddingNumber;
    }

    public void setBiddingNumber(String value) {
        this.BiddingNumber = value;
    }

    public String getBiddingAmount() {
        return BiddingAmount;
    }

    public void setBiddingAmount(String value) {
        this.BiddingAmount = value;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String value) {
        this.PaymentMethod = value;
    }
}
