/*
 * Stand-in for appcompat's AlertDialog (no registry here serves the support library): its Builder
 * builds the framework's android.app.AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;

/**
 * Builder.create() here gives the framework dialog, unlike appcompat, whose create() gives its own
 * AlertDialog.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
