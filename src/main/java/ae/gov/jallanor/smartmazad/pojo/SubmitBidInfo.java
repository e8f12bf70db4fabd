/*
 * Holds one bid submission as plain fields that callers fill through setters and read through
 * getters, with no checks on the values. The opening, floating and closing dates are stored
 * exactly as given, in "yyyy-MM-dd'T'HH:mm:ss" form. They become display text only when read: each
 * date getter runs one of the private formatters at the bottom and then passes the result through
 * CommonFunctions.ConvertNumbersIntoEnglish. The amount getters return zero instead of null.
 */
package ae.gov.jallanor.smartmazad.pojo;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every field is a nullable wrapper type, so an unset value stays null; only the three Double
 * amount getters replace null, with 0.0.
 */
@SuppressWarnings("ALL")
public class SubmitBidInfo {

    /**
     * CreatedOn is kept and returned as raw text, unlike the three date fields below, which are
     * formatted on every read.
     */
    private String CreatedOn;
    private String Description;
    private String DescriptionAr;
    /**
     * Setters for these dates expect the raw timestamp form, while their getters return rebuilt
     * display text, so a value read back no longer matches the parse pattern if it is set again.
     */
    private String OpeningDate;
    private String FloatingDate;
    /**
     * ClosingDate is written by both setClosingDate and setClosingDateInOneLine; the two getters
     * that read it differ only in layout.
     */
    private String ClosingDate;
    private Integer UserId;
    private Integer TenderId;
    private Integer BusinessTransactionId;
    /**
     * FeePaid can be null as well as true or false, and getFeePaid returns it unchanged, so
     * unboxing it to a boolean without a check would throw.
     */
    private Boolean FeePaid;
    private String PaymentStatus;
    private String Status;
    private String BidBondSubmittedStatus;
    private Integer Id;
    private String RowId;

    private Integer CreatedById;
    private String DeviceId;
    private String ApiVersion;
    private String Token;
    private String BidBondNumber;
    private Double BidBondAmount;
    private String BiddingName;
    private String ContractualPeriod;
    private String BiddingNumber;
    private String BiddingNameAr;
    private Double DocumentsFees;
    private Double BidAmount;
    private String ServiceCharges;
    private String BankName;
    private String PercentageOfBidValue;

    private String result_status;


    public Boolean getFeePaid() {
        return FeePaid;
    }

    public void setFeePaid(Boolean feePaid) {
        FeePaid = feePaid;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getRowId() {
        return RowId;
    }

    public void setRowId(String rowId) {
        RowId = rowId;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public Integer getTenderId() {
        return TenderId;
    }

    public void setTenderId(Integer tenderId) {
        TenderId = tenderId;
    }

    public Integer getBusinessTransactionId() {
        return BusinessTransactionId;
    }

    public void setBusinessTransactionId(Integer businessTransactionId) {
        BusinessTransactionId = businessTransactionId;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBidBondSubmittedStatus() {
        return BidBondSubmittedStatus;
    }

    public void setBidBondSubmittedStatus(String bidBondSubmittedStatus) {
        BidBondSubmittedStatus = bidBondSubmittedStatus;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public Integer getCreatedById() {
        return CreatedById;
    }

    public void setCreatedById(Integer createdById) {
        CreatedById = createdById;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getApiVersion() {
        return ApiVersion;
    }

    public void setApiVersion(String apiVersion) {
        ApiVersion = apiVersion;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getBidBondNumber() {
        return BidBondNumber;
    }

    public void setBidBondNumber(String bidBondNumber) {
        BidBondNumber = bidBondNumber;
    }

    public Double getBidBondAmount() {
        // An unset bond amount reads as 0.0, the same as an explicit zero.
        return BidBondAmount == null ? 0d : BidBondAmount;
    }

    public void setBidBondAmount(Double bidBondAmount) {
        BidBondAmount = bidBondAmount;
    }

    public String getBiddingName() {
        return BiddingName;
    }

    public void setBiddingName(String biddingName) {
        BiddingName = biddingName;
    }

    public String getBiddingNameAr() {
        return BiddingNameAr;
    }

    public void setBiddingNameAr(String biddingNameAr) {
        BiddingNameAr = biddingNameAr;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDescriptionAr() {
        return DescriptionAr;
    }

    public void setDescriptionAr(String descriptionAr) {
        DescriptionAr = descriptionAr;
    }

    public String getBiddingNumber() {
        return BiddingNumber;
    }

    public void setBiddingNumber(String biddingNumber) {
        BiddingNumber = biddingNumber;
    }


    public String getFloatingDate() {
        return CommonFunctions.ConvertNumbersIntoEnglish(getDate(FloatingDate));
    }

    public void setFloatingDate(String floatingDate) {
        FloatingDate = floatingDate;
    }

    public String getClosingDateInOneLine() {
        // Uses the same stored value as getClosingDate but lays it out on one line, choosing the
        // year position from Constants.IS_ENGLISH_LANGUAGE at the moment of the call.
        return CommonFunctions.ConvertNumbersIntoEnglish(getDateTimeInOneLine(ClosingDate));
    }

    /**
     * Whichever of the two closing-date setters runs last decides the stored value.
     */
    public void setClosingDateInOneLine(String closingDate) {
        ClosingDate = closingDate;
    }


    public String getClosingDate() {
        return CommonFunctions.ConvertNumbersIntoEnglish(getDateTime(ClosingDate));
    }

    public void setClosingDate(String closingDate) {
        ClosingDate = closingDate;
    }

    public String getOpeningDate() {
        return CommonFunctions.ConvertNumbersIntoEnglish(getDate(OpeningDate));
    }

    public void setOpeningDate(String openingDate) {
        OpeningDate = openingDate;
    }

    public String getContractualPeriod() {
        return ContractualPeriod;
    }

    public void setContractualPeriod(String contractualPeriod) {
        ContractualPeriod = contractualPeriod;
    }

    public Double getDocumentsFees() {
        // Null becomes 0.0, as for the bond amount.
        return DocumentsFees == null ? 0d : DocumentsFees;
    }

    public void setDocumentsFees(Double documentsFees) {
        DocumentsFees = documentsFees;
    }

    public Double getBidAmount() {
        // Null becomes 0.0, as for the other amounts.
        return BidAmount == null ? 0d : BidAmount;
    }

    public void setBidAmount(Double bidAmount) {
        BidAmount = bidAmount;
    }

    public String getServiceCharges() {
        return ServiceCharges;
    }

    public void setServiceCharges(String serviceCharges) {
        ServiceCharges = serviceCharges;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getPercentageOfBidValue() {
        return PercentageOfBidValue;
    }

    public void setPercentageOfBidValue(String percentageOfBidValue) {
        PercentageOfBidValue = percentageOfBidValue;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    // Formats a server timestamp as "dd MMM, yyyy"; parts that fail stay empty.
    private String getDate(String dtStart) {
        String dayOfWeek = "";
        String day = "";
        String month = "";
        String year = "";
        Calendar cal = Calendar.getInstance();
        // Parsing uses Locale.ENGLISH so the fixed numeric pattern reads the same on every device.
        // The formatter is lenient by default, so an out-of-range day rolls into the next month
        // instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            // Input that does not match the pattern throws. The catch only prints the stack trace,
            // leaving day, month and year empty, so the method returns " , " (space, comma,
            // space).
            Date date = format.parse(dtStart);
            // The parser and Calendar.getInstance both use the default time zone, so the fields
            // read back keep the digits of the input string.
            cal.setTime(date);
            dayOfWeek = (String) DateFormat.format("EEEE", cal);
            day = (String) DateFormat.format("dd", cal);
            // MMM gives the abbreviated month name through Android's DateFormat, which follows the
            // device locale, not the English locale used for parsing.
            month = (String) DateFormat.format("MMM", cal);
            year = (String) DateFormat.format("yyyy", cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "2017-05-14T00:00:00" gives "14 May, 2017" on an English-locale device.
        return day + " " + month + ", " + year;
    }

    // Formats a server timestamp as time on the first line and date on the second.
    private String getDateTime(String dtStart) {
        String dayOfWeek = "";
        String day = "";
        String month = "";
        String year = "";
        String hours = "";
        String minutes = "";
        String seconds = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = format.parse(dtStart);
            cal.setTime(date);
            dayOfWeek = (String) DateFormat.format("EEEE", cal);
            day = (String) DateFormat.format("dd", cal);
            month = (String) DateFormat.format("MMM", cal);
            year = (String) DateFormat.format("yyyy", cal);
            // HH is the 24-hour clock, so 2 pm becomes "14".
            hours = (String) DateFormat.format("HH", cal);
            minutes = (String) DateFormat.format("mm", cal);
            seconds = (String) DateFormat.format("ss", cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "2017-05-14T09:30:00" gives "09:30", a newline, then "14 May, 2017"; on a parse
        // failure the result is ":" followed by a newline and " , ".
        return hours + ":" + minutes + "\n" + day + " " + month + ", " + year;
    }

    // Single-line date and time; the year goes last when the language is not English.
    private String getDateTimeInOneLine(String dtStart) {
        String dayOfWeek = "";
        String day = "";
        String month = "";
        String year = "";
        String hours = "";
        String minutes = "";
        String seconds = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = format.parse(dtStart);
            cal.setTime(date);
            dayOfWeek = (String) DateFormat.format("EEEE", cal);
            day = (String) DateFormat.format("dd", cal);
            month = (String) DateFormat.format("MMM", cal);
            year = (String) DateFormat.format("yyyy", cal);
            hours = (String) DateFormat.format("HH", cal);
            minutes = (String) DateFormat.format("mm", cal);
            seconds = (String) DateFormat.format("ss", cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // English layout, e.g. "14 May, 2017 09:30"; on a parse failure every part is empty and
        // the text becomes " ,  :".
        String dateTime = day + " " + month + ", " + year + " " + hours + ":" + minutes;
        // When the flag is false, the year moves after the time: "14 May, 09:30 2017".
        if (!Constants.IS_ENGLISH_LANGUAGE)
            dateTime = day + " " + month + ", " + hours + ":" + minutes + " " + year;
        return dateTime;
    }

}
