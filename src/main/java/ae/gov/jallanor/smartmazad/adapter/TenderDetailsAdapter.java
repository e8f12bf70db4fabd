/*
 * Binds TenderDetails items to rows built from the item_row_ongoing_biddings layout. On every
 * bind, before filling any text, getView reads the saved user and the pending payment from
 * SecurePreferences and decides whether layoutDetails is shown, based on the registration status
 * and its list of payment details. That choice does not depend on the row's item, so every row
 * gets the same result. Paths that set nothing leave the layoutDetails visibility a recycled row
 * already had. It then fills in the document fee, number, title, location and three dates for the
 * item at that position.
 */
package ae.gov.jallanor.smartmazad.adapter;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TenderDetailsAdapter extends ArrayAdapter<TenderDetails> {

	private Context mContext;
	private List<TenderDetails> mItems;

	/**
	 * The context must be an Activity, because getView casts it to get an inflater; it is also
	 * used to open SecurePreferences and to load strings.
	 */
	public TenderDetailsAdapter(Context context, List<TenderDetails> items) {
		super(context, R.layout.item_row_ongoing_biddings, items);
		mContext = context;
		mItems = items;
	}

	/**
	 * Caches the child views of an inflated row; it is stored as the row's tag so a recycled row
	 * reuses its lookups.
	 */
	static class ViewHolder {

		protected TextView lblDocumentFeeAmount;
		protected TextView lblBiddingNumber;
		protected TextView lblTitle;
		protected TextView lblDetails;
		protected TextView lblFloatingDate;
		protected TextView lblClosingDate;
		protected TextView lblOpeningDate;
		protected LinearLayout layoutDetails;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

			convertView = inflater.inflate(R.layout.item_row_ongoing_biddings, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.lblDocumentFeeAmount = (TextView) convertView.findViewById(R.id.lblDocumentFeeAmount);
			viewHolder.lblBiddingNumber = (TextView) convertView.findViewById(R.id.lblBiddingNumber);
			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			viewHolder.lblDetails = (TextView) convertView.findViewById(R.id.lblDetails);
			viewHolder.lblFloatingDate = (TextView) convertView.findViewById(R.id.lblFloatingDate);
			viewHolder.lblClosingDate = (TextView) convertView.findViewById(R.id.lblClosingDate);
			viewHolder.lblOpeningDate = (TextView) convertView.findViewById(R.id.lblOpeningDate);
			viewHolder.layoutDetails = (LinearLayout) convertView.findViewById(R.id.layoutDetails);

			convertView.setTag(viewHolder);
		}

		// Applied on every bind so the row view itself neither takes focus nor handles clicks.
		convertView.setFocusable(false);
		convertView.setClickable(false);

		if (mItems != null) {

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// A new SecurePreferences is opened and the user is read again on each getView call;
			// when no user is saved, the details layout is hidden at the end of this block.
			User savedUser = CommonFunctions.GetUser(new SecurePreferences(mContext));

			// Check for Payment Section
			if (savedUser != null) {

				PendingPayment pendingPayment = CommonFunctions.GetPendingPayment(new SecurePreferences(mContext));

				if (pendingPayment != null) {

					// A null registration status skips every branch, leaving layoutDetails as it
					// was.
					if (pendingPayment.getRegisterationStatus() != null) {

						// PEN status with an unpaid registration fee:
						// Hide Payment Details Layout
						if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("PEN")) {

							// A null payment list hides the layout outright.
							if (pendingPayment.getSMPaymentDetails() != null) {

								// Hides the layout at the first entry that is unpaid and of type
								// REG, ignoring case, then stops. Each entry must have a non-null
								// paid flag and payment type, because both are used without
								// checks. Example: entries [REG paid, REG unpaid] hide the layout
								// at the second entry, while [REG paid] changes nothing.
								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (!payment.getFeePaid()) {

										if (payment.getPaymentType().equalsIgnoreCase("REG")) {

											if (holder.layoutDetails != null) {
												holder.layoutDetails.setVisibility(View.GONE);
											}
											break;
										}
									}
								}
							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// VER status with an unpaid registration fee:
						// Hide Payment Details Layout
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("VER")) {

							// Applies the same unpaid-REG test as the PEN branch.
							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (!payment.getFeePaid()) {

										if (payment.getPaymentType().equalsIgnoreCase("REG")) {

											if (holder.layoutDetails != null) {
												holder.layoutDetails.setVisibility(View.GONE);
											}
											break;
										}
									}
								}
							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// APR status with an unpaid registration fee:
						// Hide Payment Details Layout
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("APR")) {

							// Applies the same unpaid-REG test as the PEN and VER branches.
							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (!payment.getFeePaid()) {

										if (payment.getPaymentType().equalsIgnoreCase("REG")) {

											if (holder.layoutDetails != null) {
												holder.layoutDetails.setVisibility(View.GONE);
											}
											break;
										}
									}
								}
							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// PAD status: Show Payment Section
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("PAD")) {

							// SME user: always show the payment section
							if (savedUser.getIssme()) {

								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.VISIBLE);
								}

							}
							// Other users: show it when a registration fee
							// entry exists or no payment details are present
							else {

								if (pendingPayment != null) {

									if (pendingPayment.getSMPaymentDetails() != null) {

										// Despite its name, this flag becomes true for any REG
										// entry, paid or not, because the loop below checks only
										// the type.
										boolean isRegisterationFeeUnPaid = false;

										for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

											if (payment.getPaymentType().equalsIgnoreCase("REG")) {

												isRegisterationFeeUnPaid = true;
												break;
											}

										}

										// Example: a list that holds a REG entry shows the layout;
										// a list with no REG entry leaves its visibility
										// unchanged.
										if (isRegisterationFeeUnPaid) {

											if (holder.layoutDetails != null) {
												holder.layoutDetails.setVisibility(View.VISIBLE);
											}
										}

									} else {
										// A null payment list shows the layout for these users.
										if (holder.layoutDetails != null) {
											holder.layoutDetails.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
						// EXP status with a registration fee entry:
						// Hide Payment Details Layout
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("EXP")) {

							// For EXP, REJ, DIS and any other status, the layout is hidden when
							// any REG entry exists, whether paid or not, or when the list is null;
							// otherwise it is left unchanged.
							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (payment.getPaymentType().equalsIgnoreCase("REG")) {

										if (holder.layoutDetails != null) {
											holder.layoutDetails.setVisibility(View.GONE);
										}
										break;
									}
								}

							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// REJ status with a registration fee entry:
						// Hide Payment Details Layout
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("REJ")) {

							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (payment.getPaymentType().equalsIgnoreCase("REG")) {

										if (holder.layoutDetails != null) {
											holder.layoutDetails.setVisibility(View.GONE);
										}
										break;
									}
								}

							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// DIS status with a registration fee entry:
						// Hide Payment Details Layout
						else if (pendingPayment.getRegisterationStatus().equalsIgnoreCase("DIS")) {

							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (payment.getPaymentType().equalsIgnoreCase("REG")) {

										if (holder.layoutDetails != null) {
											holder.layoutDetails.setVisibility(View.GONE);
										}
										break;
									}
								}

							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}

						}
						// Any other status: Hide Payment Details Layout
						else {

							if (pendingPayment.getSMPaymentDetails() != null) {

								for (SMPaymentDetails payment : pendingPayment.getSMPaymentDetails()) {

									if (payment.getPaymentType().equalsIgnoreCase("REG")) {

										if (holder.layoutDetails != null) {
											holder.layoutDetails.setVisibility(View.GONE);
										}
										break;
									}
								}

							} else {
								if (holder.layoutDetails != null) {
									holder.layoutDetails.setVisibility(View.GONE);
								}
							}
						}

					}
				}
			} else {
				if (holder.layoutDetails != null) {
					holder.layoutDetails.setVisibility(View.GONE);
				}
			}

			// The item is fetched only after the visibility decision, which does not use it.
			TenderDetails tenderDetail = mItems.get(position);

			if (tenderDetail != null) {

				// The fee is turned into text with String.valueOf and then passed through
				// ConvertNumbersIntoEnglish.
				String fees = CommonFunctions.ConvertNumbersIntoEnglish(String.valueOf(tenderDetail.getDocumentsFees()));

				// In English the aed label comes before the fee; otherwise the fee comes first,
				// followed by a space and the label.
				if (Constants.IS_ENGLISH_LANGUAGE) {
					holder.lblDocumentFeeAmount.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.aed) + " " + fees);
				} else {
					holder.lblDocumentFeeAmount.setText(fees + " " + CommonFunctions.LoadLocalizedResource(mContext, R.string.aed));
				}

				// Unlike layoutDetails, these views are used without null checks, so the layout
				// must contain every one of them.
				holder.lblBiddingNumber.setText(tenderDetail.getBiddingNumber());

				// Outside English the Arabic title is used, with a fallback to the English one
				// only when it is null; the location below follows the same rule.
				holder.lblTitle.setText(Constants.IS_ENGLISH_LANGUAGE ? tenderDetail.getBiddingName() : tenderDetail.getBiddingNameAR() != null ? tenderDetail.getBiddingNameAR() : tenderDetail.getBiddingName());

				holder.lblDetails.setText(Constants.IS_ENGLISH_LANGUAGE ? tenderDetail.getLocationEn() : tenderDetail.getLocationAr() != null ? tenderDetail.getLocationAr() : tenderDetail.getLocationEn());

				// One local variable is reused for the floating, closing and opening dates, each
				// converted before it is displayed.
				String date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getFloatingDate());
				holder.lblFloatingDate.setText(date);

				date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getClosingDate());
				holder.lblClosingDate.setText(date);

				date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getOpeningDate());
				holder.lblOpeningDate.setText(date);

			}
		}
		return convertView;
	}
}
