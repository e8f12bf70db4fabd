/*
 * Holds one tender's details as plain fields with getters and setters, including two
 * LetterofInvitation objects, one of them for the AR variant. The opening, floating and closing
 * dates are stored as raw "yyyy-MM-dd'T'HH:mm:ss" text and formatted only when a getter reads
 * them, each result passing through CommonFunctions.ConvertNumbersIntoEnglish. Four getters turn
 * null into a default: 0 for the two bond fields, 0f for the document fees and "0" for the
 * bid-value percentage. The other getters return the stored value as is. GetTenderDetails builds a
 * list of sample tenders without reading or changing the instance it is called on.
 */
package ae.gov.jallanor.smartmazad.pojo;

import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The numeric fields mix Long, Float and Integer wrappers, so each getter's null default matches
 * its type: 0L, 0f or 0.
 */
@SuppressWarnings("ALL")
public class TenderDetails {
    private Integer Id;
    private Integer UserIdWon;
    private String BiddingName;
    private String BiddingNameAR;
    private String Description;
    private String DescriptionAR;
    private String BiddingNumber;
    private String Status;
    private String BiddingStatus;
    private String PercentageOfBidValue;
    private String ServiceCharges;
    /**
     * Long here, where the bid class uses Double; getBidBondAmount returns 0L when unset.
     */
    private Long BidBondAmount;
    private String BidBondNumber;
    private String FloatingDate;
    private String OpeningDate;
    private String ClosingDate;
    private String ContractualPeriod;
    /**
     * DocumentsFees, BasicDocumentsFees, InnovationFee, KnowledgeDirhamFee and VATValue are
     * separate values that nothing in this class adds up, and of these only DocumentsFees has a
     * null default.
     */
    private Float DocumentsFees;
    private String TechContractualSpec;
    /**
     * The field shares its type's name; its accessors are spelled getLetterOfInvitation and
     * setLetterOfInvitation with a capital O, while the AR field's accessors keep the field's own
     * spelling.
     */
    private LetterofInvitation LetterofInvitation;
    /**
     * The location and coordinator fields are stored and returned untouched; this class does not
     * choose between LocationAr and LocationEn.
     */
    private String LocationAr;
    private String LocationEn;
    private String CoordinatorName;
    private String CoordinatorContactNumber;
    private String CoordinatorEmail;
    private LetterofInvitation LetterofInvitationAR;
    private Integer PerformanceBind;
    private Integer CreatedId;
    private Integer winneramount;
    private String CreatedOn;
    /**
     * A stored flag only: nothing here compares ClosingDate with the current time, and
     * getClosingDatePassed may return null.
     */
    private Boolean ClosingDatePassed;
    private Integer TechContSpec;
    private Integer DraftCont;
    private Float BasicDocumentsFees;
    private String BankName;
    private Integer BidBond;
    private Float InnovationFee;
    private Float KnowledgeDirhamFee;
    private Float VATValue;

    public Float getBasicDocumentsFees() {
        return BasicDocumentsFees;
    }

    public void setBasicDocumentsFees(Float basicDocumentsFees) {
        BasicDocumentsFees = basicDocumentsFees;
    }

    public Float getInnovationFee() {
        return InnovationFee;
    }

    public void setInnovationFee(Float innovationFee) {
        InnovationFee = innovationFee;
    }

    public Float getKnowledgeDirhamFee() {
        return KnowledgeDirhamFee;
    }

    public void setKnowledgeDirhamFee(Float knowledgeDirhamFee) {
        KnowledgeDirhamFee = knowledgeDirhamFee;
    }

    public Float getVATValue() {
        return VATValue;
    }

    public void setVATValue(Float VATValue) {
        this.VATValue = VATValue;
    }

    public Integer getWinneramount() {
        return winneramount;
    }

    public void setWinneramount(Integer winneramount) {
        this.winneramount = winneramount;
    }

    public Boolean getClosingDatePassed() {
        return ClosingDatePassed;
    }

    public void setClosingDatePassed(Boolean closingDatePassed) {
        ClosingDatePassed = closingDatePassed;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getUserIdWon() {
        return UserIdWon;
    }

    public void setUserIdWon(Integer userIdWon) {
        UserIdWon = userIdWon;
    }

    public String getBiddingName() {
        return BiddingName;
    }

    public void setBiddingName(String biddingName) {
        BiddingName = biddingName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getBiddingNumber() {
        return BiddingNumber;
    }

    public void setBiddingNumber(String biddingNumber) {
        BiddingNumber = biddingNumber;
    }

    public Long getBidBondAmount() {
        // An unset bond amount reads as 0L, the same as an explicit zero.
        return BidBondAmount == null ? 0l : BidBondAmount;
    }

    public void setBidBondAmount(Long bidBondAmount) {
        BidBondAmount = bidBondAmount;
    }

    public String getBidBondNumber() {
        return BidBondNumber;
    }

    public void setBidBondNumber(String bidBondNumber) {
        BidBondNumber = bidBondNumber;
    }

    public String getFloatingDate() {
        // Formatting and number conversion are redone on every call from the raw stored text.
        return CommonFunctions.ConvertNumbersIntoEnglish(getDate(FloatingDate));
    }

    public void setFloatingDate(String floatingDate) {
        FloatingDate = floatingDate;
    }

    public String getClosingDateInOneLine() {
        // Same stored value as getClosingDate, on one line, with the year's position taken from
        // Constants.IS_ENGLISH_LANGUAGE at call time.
        return CommonFunctions.ConvertNumbersIntoEnglish(getDateTimeInOneLine(ClosingDate));
    }

    public void setClosingDateInOneLine(String closingDate) {
        // Writes the same field as setClosingDate, so the last setter called wins.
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

    public Float getDocumentsFees() {
        // Null reads as 0f; in the sample data the first tender's fee is also 0f, so the two cases
        // look alike to callers.
        return DocumentsFees == null ? 0f : DocumentsFees;
    }

    public void setDocumentsFees(Float documentsFees) {
        DocumentsFees = documentsFees;
    }

    public String getTechContractualSpec() {
        return TechContractualSpec;
    }

    public void setTechContractualSpec(String techContractualSpec) {
        TechContractualSpec = techContractualSpec;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public Integer getCreatedId() {
        return CreatedId;
    }

    public void setCreatedId(Integer createdId) {
        CreatedId = createdId;
    }

    public String getBiddingNameAR() {
        return BiddingNameAR;
    }

    public void setBiddingNameAR(String biddingNameAR) {
        BiddingNameAR = biddingNameAR;
    }

    public String getDescriptionAR() {
        return DescriptionAR;
    }

    public void setDescriptionAR(String descriptionAR) {
        DescriptionAR = descriptionAR;
    }

    public LetterofInvitation getLetterOfInvitation() {
        return LetterofInvitation;
    }

    public void setLetterOfInvitation(LetterofInvitation letterOfInvitation) {
        this.LetterofInvitation = letterOfInvitation;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCoordinatorName() {
        return CoordinatorName;
    }

    public void setCoordinatorName(String coordinatorName) {
        CoordinatorName = coordinatorName;
    }

    public String getCoordinatorContactNumber() {
        return CoordinatorContactNumber;
    }

    public void setCoordinatorContactNumber(String coordinatorContactNumber) {
        CoordinatorContactNumber = coordinatorContactNumber;
    }

    public String getCoordinatorEmail() {
        return CoordinatorEmail;
    }

    public void setCoordinatorEmail(String coordinatorEmail) {
        CoordinatorEmail = coordinatorEmail;
    }

    public String getLocationAr() {
        return LocationAr;
    }

    public void setLocationAr(String locationAr) {
        LocationAr = locationAr;
    }

    public String getLocationEn() {
        return LocationEn;
    }

    public void setLocationEn(String locationEn) {
        LocationEn = locationEn;
    }

    public Integer getTechContSpec() {
        return TechContSpec;
    }

    public void setTechContSpec(Integer techContSpec) {
        TechContSpec = techContSpec;
    }

    public Integer getDraftCont() {
        return DraftCont;
    }

    public void setDraftCont(Integer draftCont) {
        DraftCont = draftCont;
    }

    public Integer getBidBond() {
        // An unset bond reads as 0, the same as an explicit 0.
        return BidBond == null ? 0 : BidBond;
    }

    public void setBidBond(Integer bidBond) {
        BidBond = bidBond;
    }

    public LetterofInvitation getLetterofInvitationAR() {
        return LetterofInvitationAR;
    }

    public void setLetterofInvitationAR(LetterofInvitation letterofInvitationAR) {
        LetterofInvitationAR = letterofInvitationAR;
    }

    public String getBiddingStatus() {
        return BiddingStatus;
    }

    public void setBiddingStatus(String biddingStatus) {
        BiddingStatus = biddingStatus;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getPercentageOfBidValue() {
        // Returns the text "0" when unset; any stored string is returned unchanged, without
        // parsing.
        return PercentageOfBidValue == null ? "0" : PercentageOfBidValue;
    }

    public void setPercentageOfBidValue(String percentageOfBidValue) {
        PercentageOfBidValue = percentageOfBidValue;
    }

    public String getServiceCharges() {
        return ServiceCharges;
    }

    public void setServiceCharges(String serviceCharges) {
        ServiceCharges = serviceCharges;
    }

    public Integer getPerformanceBind() {
        return PerformanceBind;
    }

    public void setPerformanceBind(Integer performanceBind) {
        PerformanceBind = performanceBind;
    }

    // Builds ten sample tenders with test data.
    public List<TenderDetails> GetTenderDetails() {
        // A new list is built on every call, and none of this instance's own fields are read or
        // set.
        List<TenderDetails> tenders = new ArrayList<>();

        // i runs from 0 to 9, so Id and UserIdWon run from 1 to 10 while the number suffixes run
        // from 0 to 9.
        for (int i = 0; i < 10; i++) {
            TenderDetails td = new TenderDetails();
            td.setId(i + 1);
            td.setUserIdWon(i + 1);
            // Set to null on purpose, so getLetterOfInvitation returns null for every sample
            // tender.
            td.setLetterOfInvitation(null);
            // Plain concatenation: i = 3 gives "SM13303".
            td.setBiddingNumber("SM1330" + i);
            // The cast applies to (i + 1) before the multiply, so the product is a long: i = 0
            // gives 1000 and i = 9 gives 10000.
            td.setBidBondAmount((long) (i + 1) * 1000);
            td.setBidBondNumber("SM1010" + i);
            td.setBiddingName("Test Bidding - " + i);
            td.setDescription("Bidding Description - " + i);
            // The dates are stored as server timestamps, which the date getters format.
            td.setFloatingDate("2017-05-14T00:00:00");
            // September has no 31st; the lenient parser in getDateTime rolls it over, so
            // getClosingDate returns "00:00", a newline, then "01 Oct, 2017".
            td.setClosingDate("2017-09-31T00:00:00");
            // getOpeningDate turns this into "15 Feb, 2017".
            td.setOpeningDate("2017-02-15T00:00:00");
            // i = 0 gives "0 years".
            td.setContractualPeriod(i + " years");
            // Fees run from 0.0 for the first tender to 900.0 for the last.
            td.setDocumentsFees((float) i * 100);
            td.setTechContractualSpec("Test Spec - " + i);
            tenders.add(td);
        }

        return tenders;
    }


    // Formats a server timestamp as "dd MMM, yyyy"; parts that fail stay empty.
    private String getDate(String dtStart) {
        String dayOfWeek = "";
        String day = "";
        String month = "";
        String year = "";
        Calendar cal = Calendar.getInstance();
        // Locale.ENGLISH keeps the parse independent of the device language, and leniency lets
        // out-of-range days roll into the next month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            // Unmatched input throws; the catch only prints the trace, so all parts stay empty and
            // the method returns " , ".
            Date date = format.parse(dtStart);
            // Both the parser and the Calendar use the default time zone, so the day read back
            // matches the input digits.
            cal.setTime(date);
            dayOfWeek = (String) DateFormat.format("EEEE", cal);
            day = (String) DateFormat.format("dd", cal);
            month = (String) DateFormat.format("MMM", cal);
            year = (String) DateFormat.format("yyyy", cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: the sample floating date "2017-05-14T00:00:00" gives "14 May, 2017" on an
        // English-locale device.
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
        // Lenient like the other formatters, which is why the sample closing date of day 31 still
        // parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = format.parse(dtStart);
            cal.setTime(date);
            dayOfWeek = (String) DateFormat.format("EEEE", cal);
            day = (String) DateFormat.format("dd", cal);
            month = (String) DateFormat.format("MMM", cal);
            year = (String) DateFormat.format("yyyy", cal);
            // HH is 24-hour, so midnight gives "00".
            hours = (String) DateFormat.format("HH", cal);
            minutes = (String) DateFormat.format("mm", cal);
            seconds = (String) DateFormat.format("ss", cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Time first, a newline, then the date; on a parse failure the text is ":" followed by a
        // newline and " , ".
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
        // English layout: the sample closing date gives "01 Oct, 2017 00:00", and a parse failure
        // gives " ,  :".
        String dateTime = day + " " + month + ", " + year + " " + hours + ":" + minutes;
        // For any other language the year moves to the end: "01 Oct, 00:00 2017".
        if (!Constants.IS_ENGLISH_LANGUAGE)
            dateTime = day + " " + month + ", " + hours + ":" + minutes + " " + year;
        return dateTime;
    }

}
