/*
 * Stand-in for appcompat's PopupMenu (no registry here serves the support library): the
 * framework's android.widget.PopupMenu.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
