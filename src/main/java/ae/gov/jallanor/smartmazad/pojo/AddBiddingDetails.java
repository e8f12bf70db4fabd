/*
 * Mutable holder for one bid record. It carries user and tender references, payment and bid-bond
 * state, English and Arabic text, dates and money amounts, each in a private field behind a plain
 * getter and setter pair. No setter validates, converts or links values, so fields are independent
 * and can be set in any order. Only the implicit no-argument constructor exists, so an instance
 * starts with every field null and is filled through setters.
 */
package ae.gov.jallanor.smartmazad.pojo;

public class AddBiddingDetails {

    /**
     * Identifiers are boxed Integer, so they can be null. Unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer Id;
    private Integer UserId;
    private Integer TenderId;
    private Integer BusinessTransactionId;
    /**
     * Status strings are free-form: nothing here limits them to a set of codes or ties
     * PaymentStatus, Status and BidBondSubmittedStatus to each other.
     */
    private String PaymentStatus;
    private String Status;
    private String BidBondSubmittedStatus;
    /**
     * CreatedOn and the floating, closing and opening dates below are raw strings. No parsing,
     * format check or ordering between them is done here.
     */
    private String CreatedOn;
    private String DeviceId;
    private String ApiVersion;
    private String Token;
    private String BidBondNumber;
    /**
     * Money values use three representations: Long for BidBondAmount and BidAmount, Float for
     * DocumentsFees and String for ServiceCharges. Each must be converted on its own before values
     * are added or compared.
     */
    private Long BidBondAmount;
    private String BiddingName;
    private String BiddingNameAr;
    private String Description;
    private String DescriptionAr;
    private String BiddingNumber;
    private String FloatingDate;
    private String ClosingDate;
    private String OpeningDate;
    private String ContractualPeriod;
    /**
     * Float keeps binary fractions, so a fee such as 0.1 is stored only approximately. Exact
     * totals need a conversion such as BigDecimal.
     */
    private Float DocumentsFees;
    private Long BidAmount;
    private String ServiceCharges;
    private String BankName;

    public Integer getId() {
        return Id;
    }

    /**
     * Each setter stores the value exactly as passed, null included, with no range or sign check.
     */
    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer value) {
        this.UserId = value;
    }

    public Integer getTenderId() {
        return TenderId;
    }

    public void setTenderId(Integer value) {
        this.TenderId = value;
    }

    public Integer getBusinessTransactionId() {
        return BusinessTransactionId;
    }

    public void setBusinessTransactionId(Integer value) {
        this.BusinessTransactionId = value;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String value) {
        this.PaymentStatus = value;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getBidBondSubmittedStatus() {
        return BidBondSubmittedStatus;
    }

    public void setBidBondSubmittedStatus(String value) {
        this.BidBondSubmittedStatus = value;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String value) {
        this.CreatedOn = value;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String value) {
        this.DeviceId = value;
    }

    public String getApiVersion() {
        return ApiVersion;
    }

    public void setApiVersion(String value) {
        this.ApiVersion = value;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String value) {
        this.Token = value;
    }

    public String getBidBondNumber() {
        return BidBondNumber;
    }

    public void setBidBondNumber(String value) {
        this.BidBondNumber = value;
    }

    public Long getBidBondAmount() {
        return BidBondAmount;
    }

    public void setBidBondAmount(Long value) {
        this.BidBondAmount = value;
    }

    public String getBiddingName() {
        return BiddingName;
    }

    public void setBiddingName(String value) {
        this.BiddingName = value;
    }

    public String getBiddingNameAr() {
        return BiddingNameAr;
    }

    public void setBiddingNameAr(String value) {
        this.BiddingNameAr = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public String getDescriptionAr() {
        return DescriptionAr;
    }

    public void setDescriptionAr(String value) {
        this.DescriptionAr = value;
    }

    public String getBiddingNumber() {
        return BiddingNumber;
    }

    public void setBiddingNumber(String value) {
        this.BiddingNumber = value;
    }

    public String getFloatingDate() {
        return FloatingDate;
    }

    public void setFloatingDate(String value) {
        this.FloatingDate = value;
    }

    public String getClosingDate() {
        return ClosingDate;
    }

    public void setClosingDate(String value) {
        this.ClosingDate = value;
    }

    public String getOpeningDate() {
        return OpeningDate;
    }

    public void setOpeningDate(String value) {
        this.OpeningDate = value;
    }

    public String getContractualPeriod() {
        return ContractualPeriod;
    }

    public void setContractualPeriod(String value) {
        this.ContractualPeriod = value;
    }

    public Float getDocumentsFees() {
        return DocumentsFees;
    }

    public void setDocumentsFees(Float value) {
        this.DocumentsFees = value;
    }

    public Long getBidAmount() {
        return BidAmount;
    }

    public void setBidAmount(Long value) {
        this.BidAmount = value;
    }

    public String getServiceCharges() {
        return ServiceCharges;
    }

    public void setServiceCharges(String value) {
        this.ServiceCharges = value;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String value) {
        this.BankName = value;
    }
}
