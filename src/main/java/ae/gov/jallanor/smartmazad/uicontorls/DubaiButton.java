package ae.gov.jallanor.smartmazad.uicontorls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, used in layouts and built in code.
 */
public class DubaiButton extends Button {

    /**
     * For views built in code; layout inflation calls the AttributeSet constructor below.
     */
    public DubaiButton(Context context) {
        super(context);
    }

    public DubaiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
