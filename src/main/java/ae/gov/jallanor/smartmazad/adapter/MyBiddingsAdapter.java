/*
 * Binds a list of TenderDetails to rows built from the item_row_my_biddings layout. getView
 * inflates a row only when no recycled view is passed in, finds its child views once into a
 * ViewHolder kept as the view's tag, and then fills each view that exists from the item at that
 * position. It shows the bid bond amount with the currency, the title and location in the current
 * language, three dates, a colored status stripe and two notices that depend on the status. The
 * two private helpers turn the bidding status code into the notice's visibility and the stripe's
 * color resource. The shared Constants.IS_ENGLISH_LANGUAGE flag is read again on every bind.
 */
package ae.gov.jallanor.smartmazad.adapter;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MyBiddingsAdapter extends ArrayAdapter<TenderDetails> {

	/**
	 * Must be an Activity, because getView casts it to one to get a layout inflater; it is also
	 * used for resources and localized strings.
	 */
	private Context mContext;
	/**
	 * The same list handed to the superclass constructor; getView reads rows from it by position.
	 */
	private List<TenderDetails> mItems;

	public MyBiddingsAdapter(Context context, List<TenderDetails> items) {
		super(context, R.layout.item_row_my_biddings, items);
		mContext = context;
		mItems = items;
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and stored as the row's tag, so
	 * recycled rows skip findViewById. A field is null when the layout has no view with that id,
	 * which is why getView checks each field before using it.
	 */
	static class ViewHolder {

		protected TextView lblDocumentFeeAmount;
		protected TextView lblBiddingNumber;
		protected TextView lblTitle;
		protected TextView lblDetails;
		protected TextView lblFloatingDate;
		protected TextView lblClosingDate;
		protected TextView lblOpeningDate;
		protected TextView lblClosingDatePassed;
		protected LinearLayout layoutColorStatus;
		protected LinearLayout layoutBidBondRequirementMessage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a brand-new row is inflated and tagged; a recycled row already carries its
		// ViewHolder, which is read back below.
		if (convertView == null) {

			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

			convertView = inflater.inflate(R.layout.item_row_my_biddings, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.lblDocumentFeeAmount = (TextView) convertView.findViewById(R.id.lblDocumentFeeAmount);
			viewHolder.lblBiddingNumber = (TextView) convertView.findViewById(R.id.lblBiddingNumber);
			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			viewHolder.lblDetails = (TextView) convertView.findViewById(R.id.lblDetails);
			viewHolder.lblFloatingDate = (TextView) convertView.findViewById(R.id.lblFloatingDate);
			viewHolder.lblClosingDate = (TextView) convertView.findViewById(R.id.lblClosingDate);
			viewHolder.lblOpeningDate = (TextView) convertView.findViewById(R.id.lblOpeningDate);
			viewHolder.lblClosingDatePassed = (TextView) convertView.findViewById(R.id.lblClosingDatePassed);
			viewHolder.layoutColorStatus = (LinearLayout) convertView.findViewById(R.id.layoutColorStatus);
			viewHolder.layoutBidBondRequirementMessage = (LinearLayout) convertView.findViewById(R.id.layoutBidBondRequirementMessage);

			convertView.setTag(viewHolder);
		}

		// Applied on every bind, recycled or new, so the row view itself neither takes focus nor
		// handles clicks.
		convertView.setFocusable(false);
		convertView.setClickable(false);

		if (mItems != null) {

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// The position comes from the list view and must be within the bounds of mItems.
			TenderDetails tenderDetail = mItems.get(position);

			if (tenderDetail != null) {

				if (holder.lblDocumentFeeAmount != null) {

					// Example: a bid bond amount of 2500 gives "2500"; a null, zero or negative
					// amount keeps the literal XXXXX text.
					String amount = "XXXXX";

					Long bidBondAmount = tenderDetail.getBidBondAmount();
					if (bidBondAmount != null && bidBondAmount > 0) {
						amount = String.valueOf(bidBondAmount);
					}

					// In English the localized aed string always comes first. Otherwise the
					// literal XXXXX text gets a fixed Arabic prefix before it, while a real amount
					// is followed by the aed string, e.g. "2500 " plus aed.
					if (amount.equalsIgnoreCase("XXXXX")) {

						if (Constants.IS_ENGLISH_LANGUAGE) {
							holder.lblDocumentFeeAmount.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.aed) + " " + amount);
						} else {
							holder.lblDocumentFeeAmount.setText("درهم " + amount);
						}

					} else {
						if (Constants.IS_ENGLISH_LANGUAGE) {
							holder.lblDocumentFeeAmount.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.aed) + " " + amount);
						} else {
							holder.lblDocumentFeeAmount.setText(amount + " " + CommonFunctions.LoadLocalizedResource(mContext, R.string.aed));
						}
					}
				}

				if (holder.lblBiddingNumber != null) {
					holder.lblBiddingNumber.setText(tenderDetail.getBiddingNumber());
				}

				if (holder.lblTitle != null) {
					// Outside English the Arabic name is used, and the English name only when the
					// Arabic one is null; an empty Arabic name is shown as it is.
					holder.lblTitle.setText(Constants.IS_ENGLISH_LANGUAGE ? tenderDetail.getBiddingName() : tenderDetail.getBiddingNameAR() != null ? tenderDetail.getBiddingNameAR() : tenderDetail.getBiddingName());
				}

				if (holder.lblDetails != null) {
					holder.lblDetails.setText(Constants.IS_ENGLISH_LANGUAGE ? tenderDetail.getLocationEn() : tenderDetail.getLocationAr() != null ? tenderDetail.getLocationAr() : tenderDetail.getLocationEn());
				}

				if (holder.lblFloatingDate != null) {
					// Each of the three dates goes through
					// CommonFunctions.ConvertNumbersIntoEnglish before it is displayed.
					String date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getFloatingDate());
					holder.lblFloatingDate.setText(date);
				}

				if (holder.lblClosingDate != null) {
					String date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getClosingDate());
					holder.lblClosingDate.setText(date);
				}

				if (holder.lblOpeningDate != null) {
					String date = CommonFunctions.ConvertNumbersIntoEnglish(tenderDetail.getOpeningDate());
					holder.lblOpeningDate.setText(date);
				}

				if (holder.layoutBidBondRequirementMessage != null) {
					// Called on every bind so the notice is recomputed for each item rather than
					// kept from a recycled row.
					showBidBondRequirementMessage(tenderDetail.getBiddingStatus(), holder.layoutBidBondRequirementMessage);
				}

				if (holder.layoutColorStatus != null) {

					// An unknown, empty or null status gets a transparent stripe.
					holder.layoutColorStatus.setBackgroundColor(mContext.getResources().getColor(getBiddingStatusColor(tenderDetail.getBiddingStatus())));

				}

				// Closing-date-passed label is shown only for "NBD" status
				if (holder.lblClosingDatePassed != null) {

					// Every branch of this nesting sets the visibility explicitly. The label is
					// visible only when the passed flag is true and the status equals NBD,
					// ignoring case; a null flag, false, a null status or an empty status all hide
					// it.
					if (tenderDetail.getClosingDatePassed() != null) {

						if (tenderDetail.getClosingDatePassed()) {

							if (tenderDetail.getBiddingStatus() != null) {

								String status = tenderDetail.getBiddingStatus();

								if (!status.isEmpty()) {

									if (status.equalsIgnoreCase("NBD")) {
										holder.lblClosingDatePassed.setVisibility(View.VISIBLE);
									} else {
										holder.lblClosingDatePassed.setVisibility(View.GONE);
									}
								} else {
									holder.lblClosingDatePassed.setVisibility(View.GONE);
								}

							} else {
								holder.lblClosingDatePassed.setVisibility(View.GONE);
							}

						} else {
							holder.lblClosingDatePassed.setVisibility(View.GONE);
						}

					} else {
						holder.lblClosingDatePassed.setVisibility(View.GONE);
					}
				}
			}
		}

		return convertView;

	}

	/**
	 * Only "BBR" shows the message; any other, empty or null status hides it, so a recycled row
	 * never keeps its previous state.
	 */
	private void showBidBondRequirementMessage(String status, LinearLayout layout) {
		// Hiding first sets the default. Only the BBR branch below changes the result, since the
		// WON, LOS, INP and NBD branches set GONE again.
		layout.setVisibility(View.GONE);
		if (status != null) {
			if (!status.isEmpty()) {

				if (status.equalsIgnoreCase("WON")) {
					layout.setVisibility(View.GONE);
				} else if (status.equalsIgnoreCase("LOS")) {
					layout.setVisibility(View.GONE);
				} else if (status.equalsIgnoreCase("INP")) {
					layout.setVisibility(View.GONE);
				} else if (status.equalsIgnoreCase("NBD")) {
					layout.setVisibility(View.GONE);
				} else if (status.equalsIgnoreCase("BBR")) {
					layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Maps a status code (case-insensitive) to a color resource id; returns the transparent colour
	 * when nothing matches.
	 */
	private Integer getBiddingStatusColor(String status) {
		// Starts as the framework's transparent color, so an unmatched code keeps it. Examples:
		// "won" gives app_green, "BBR" gives app_gray, "XYZ" stays transparent. getView passes the
		// returned id to getColor.
		Integer color = android.R.color.transparent;

		if (status != null) {

			if (!status.isEmpty()) {

				if (status.equalsIgnoreCase("WON")) {
					color = R.color.app_green;
				} else if (status.equalsIgnoreCase("LOS")) {
					color = R.color.app_red;
				} else if (status.equalsIgnoreCase("INP")) {
					color = R.color.app_turquoise;
				} else if (status.equalsIgnoreCase("NBD")) {
					color = R.color.app_gray;
				} else if (status.equalsIgnoreCase("BBR")) {
					color = R.color.app_gray;
				}
			}
		}

		return color;
	}

}
