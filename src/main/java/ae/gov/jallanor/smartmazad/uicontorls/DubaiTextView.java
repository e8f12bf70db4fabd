package ae.gov.jallanor.smartmazad.uicontorls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, used in layouts and built in code.
 */
public class DubaiTextView extends TextView {

    /**
     * For views built in code; layout inflation calls the AttributeSet constructor below.
     */
    public DubaiTextView(Context context) {
        super(context);
    }

    public DubaiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
