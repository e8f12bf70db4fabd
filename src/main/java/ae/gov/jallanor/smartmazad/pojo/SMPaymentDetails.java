/*
 * Describes one fee line. It carries a Long reference number, a transaction id, a string amount,
 * English and Arabic fee text, a paid flag, a payment type, tender identity in both numeric and
 * text form, and a payment timestamp string. Accessors only store and return values, so no field
 * is derived from another.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class SMPaymentDetails {
    /**
     * SPTRN is a boxed Long, so it may be null and throws NullPointerException if unboxed while
     * unset.
     */
    private Long SPTRN;
    private String BusinessTranactionId;
    /**
     * FeeAmount is text, so summing fees needs parsing each value first.
     */
    private String FeeAmount;
    private String FeeDetailEN;
    private String FeeDetailAR;
    /**
     * Boolean gives three states: true, false and null. A test such as if (getFeePaid()) throws
     * NullPointerException when the flag was never set.
     */
    private Boolean FeePaid;
    private String PaymentType;
    /**
     * Tenderid is a numeric Integer while TenderNumber is a separate String. The two are not kept
     * in step by this class.
     */
    private Integer Tenderid;
    private String TenderNameEn;
    private String TenderNameAr;
    private String TenderNumber;
    /**
     * PaymentDateTime is a raw string with no format enforced.
     */
    private String PaymentDateTime;

    public Long getSPTRN() {
        return SPTRN;
    }

    public void setSPTRN(Long value) {
        this.SPTRN = value;
    }

    public String getBusinessTranactionId() {
        return BusinessTranactionId;
    }

    public void setBusinessTranactionId(String value) {
        this.BusinessTranactionId = value;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String value) {
        this.FeeAmount = value;
    }

    public String getFeeDetailEN() {
        return FeeDetailEN;
    }

    public void setFeeDetailEN(String value) {
        this.FeeDetailEN = value;
    }

    public String getFeeDetailAR() {
        return FeeDetailAR;
    }

    public void setFeeDetailAR(String value) {
        this.FeeDetailAR = value;
    }

    public Boolean getFeePaid() {
        return FeePaid;
    }

    public void setFeePaid(Boolean value) {
        this.FeePaid = value;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String value) {
        this.PaymentType = value;
    }

    public Integer getTenderid() {
        return Tenderid;
    }

    public void setTenderid(Integer value) {
        this.Tenderid = value;
    }

    public String getTenderNameEn() {
        return TenderNameEn;
    }

    public void setTenderNameEn(String value) {
        this.TenderNameEn = value;
    }

    public String getTenderNameAr() {
        return TenderNameAr;
    }

    public void setTenderNameAr(String value) {
        this.TenderNameAr = value;
    }

    public String getTenderNumber() {
        return TenderNumber;
    }

    public void setTenderNumber(String value) {
        this.TenderNumber = value;
    }

    public String getPaymentDateTime() {
        return PaymentDateTime;
    }

    public void setPaymentDateTime(String value) {
        this.PaymentDateTime = value;
    }
}
