/*
 * Stand-in for appcompat's Toolbar (no registry here serves the support library): the framework's
 * android.widget.Toolbar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
