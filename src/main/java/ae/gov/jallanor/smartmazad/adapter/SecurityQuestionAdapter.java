/*
 * Supplies SecurityQuestion items to a spinner-style list. The closed view and each drop-down row
 * are both built fresh as a DubaiTextView with black text and 10-pixel padding, showing the
 * English or Arabic name according to Constants.IS_ENGLISH_LANGUAGE. The count, item and id
 * overrides read the adapter's own values list directly.
 */
package ae.gov.jallanor.smartmazad.adapter;

import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.SecurityQuestion;
import ae.gov.jallanor.smartmazad.uicontorls.DubaiTextView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SecurityQuestionAdapter extends ArrayAdapter<SecurityQuestion> {

	private List<SecurityQuestion> values;
	private Context mContext = null;

	/**
	 * The values list must not be null, since getCount and both view methods read it without a
	 * check.
	 */
	public SecurityQuestionAdapter(Context context, int textViewResourceId, List<SecurityQuestion> values) {
		super(context, textViewResourceId, values);
		this.mContext = context;
		this.values = values;
	}

	public int getCount() {
		return values.size();
	}

	public SecurityQuestion getItem(int position) {
		return values.get(position);
	}

	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SecurityQuestion item = values.get(position);

		if (item != null) {

			// convertView is ignored; a new text view is created on every call.
			DubaiTextView lblName = new DubaiTextView(mContext);
			lblName.setTextColor(Color.BLACK);

			// setPadding takes pixels, so this is 10 px on each side whatever the screen density.
			lblName.setPadding(10, 10, 10, 10);

			// Outside English the Arabic name is shown as it is, with no fallback to the English
			// name.
			lblName.setText(Constants.IS_ENGLISH_LANGUAGE ? item.getNameEnglish() : item.getNameArabic());

			return lblName;
		} else {
			return null;
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Builds the same kind of view as getView, with the same color, padding and language
		// choice, for the open drop-down list.
		SecurityQuestion item = values.get(position);

		if (item != null) {

			DubaiTextView lblName = new DubaiTextView(mContext);
			lblName.setTextColor(Color.BLACK);
			lblName.setPadding(10, 10, 10, 10);
			lblName.setText(Constants.IS_ENGLISH_LANGUAGE ? item.getNameEnglish() : item.getNameArabic());

			return lblName;
		} else {
			return null;
		}
	}

}
