/*
 * Binds SMPaymentDetails items to rows built from the item_row_payment_details layout, using the
 * same inflate-once, ViewHolder-as-tag recycling as the other list adapters. For each item that
 * has a paid flag, getView fills in the tender number with its label, the title in the current
 * language, a paid or unpaid label, and the fee amount with the currency placed by language. It
 * also fills in the payment date-time, or "--", and the transaction number.
 */
package ae.gov.jallanor.smartmazad.adapter;

import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class PaymentDetailsAdapter extends ArrayAdapter<SMPaymentDetails> {

	private Context mContext;
	private List<SMPaymentDetails> mItems;

	/**
	 * The context is used for the Activity cast in getView and for loading localized strings;
	 * items is the list that getView indexes by position.
	 */
	public PaymentDetailsAdapter(Context context, List<SMPaymentDetails> items) {
		super(context, R.layout.item_row_payment_details, items);
		mContext = context;
		mItems = items;
	}

	/**
	 * Caches the six child views found when a row is first inflated; it is stored as the row's tag
	 * and read back on reuse.
	 */
	static class ViewHolder {

		protected TextView lblBiddingNumber;
		protected TextView lblTitle;
		protected TextView lblDetails;
		protected TextView lblBiddingAmount;
		protected TextView lblPaymentMethod;
		protected TextView lblTransactionNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

			convertView = inflater.inflate(R.layout.item_row_payment_details, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.lblBiddingNumber = (TextView) convertView.findViewById(R.id.lblBiddingNumber);
			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			viewHolder.lblDetails = (TextView) convertView.findViewById(R.id.lblDetails);
			viewHolder.lblBiddingAmount = (TextView) convertView.findViewById(R.id.lblBiddingAmount);
			viewHolder.lblPaymentMethod = (TextView) convertView.findViewById(R.id.lblPaymentMethod);
			viewHolder.lblTransactionNumber = (TextView) convertView.findViewById(R.id.lblTransactionNumber);

			convertView.setTag(viewHolder);
		}

		// Applied on every bind so the row view itself neither takes focus nor handles clicks.
		convertView.setFocusable(false);
		convertView.setClickable(false);

		if (mItems != null) {

			SMPaymentDetails paymentDetail = mItems.get(position);

			if (paymentDetail != null) {

				// Paid and unpaid rows are both bound, so a recycled view never keeps the previous
				// item's data; a row without a paid flag is left unbound.
				if (paymentDetail.getFeePaid() != null) {

					// The holder's views are used without null checks, so the layout must contain
					// all six ids.
					ViewHolder holder = (ViewHolder) convertView.getTag();

					// Set to visible each time, so a row is never left hidden by whatever it
					// showed before.
					holder.lblBiddingNumber.setVisibility(View.VISIBLE);
					holder.lblBiddingNumber.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.bidding_no) + ": " + paymentDetail.getTenderNumber());

					holder.lblTitle.setText(Constants.IS_ENGLISH_LANGUAGE ? paymentDetail.getTenderNameEn() : paymentDetail.getTenderNameAr() != null ? paymentDetail.getTenderNameAr() : paymentDetail.getTenderNameEn());

					// The paid flag is known to be non-null here because of the check above, so it
					// unboxes to true, which gives the paid label, or false, which gives the
					// un_paid label.
					holder.lblDetails.setText(paymentDetail.getFeePaid() ? CommonFunctions.LoadLocalizedResource(mContext, R.string.paid) : CommonFunctions.LoadLocalizedResource(mContext, R.string.un_paid));

					// The amount is shown with English digits.
					String feeAmount = CommonFunctions.ConvertNumbersIntoEnglish(paymentDetail.getFeeAmount());

					// In English the aed label comes before the amount; otherwise the amount comes
					// first, e.g. "150 " plus aed.
					if (Constants.IS_ENGLISH_LANGUAGE) {
						holder.lblBiddingAmount.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.aed) + " " + feeAmount);
					} else {
						holder.lblBiddingAmount.setText(feeAmount + " " + CommonFunctions.LoadLocalizedResource(mContext, R.string.aed));
					}

					// The view named lblPaymentMethod receives the payment date-time; a null or
					// empty value shows "--".
					holder.lblPaymentMethod.setText(paymentDetail.getPaymentDateTime() != null && !paymentDetail.getPaymentDateTime().isEmpty() ? paymentDetail.getPaymentDateTime() : "--");
					// The localized transaction_number label, a space and then the SPTRN value.
					holder.lblTransactionNumber.setText(CommonFunctions.LoadLocalizedResource(mContext, R.string.transaction_number) + " " + paymentDetail.getSPTRN());
				}
			}
		}
		return convertView;
	}
}
