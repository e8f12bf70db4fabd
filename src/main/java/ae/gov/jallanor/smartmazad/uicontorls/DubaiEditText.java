package ae.gov.jallanor.smartmazad.uicontorls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, used in layouts and built in code.
 */
public class DubaiEditText extends EditText {

    /**
     * For views built in code; layout inflation calls the AttributeSet constructor below.
     */
    public DubaiEditText(Context context) {
        super(context);
    }

    public DubaiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
