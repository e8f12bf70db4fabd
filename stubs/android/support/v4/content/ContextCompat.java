/*
 * Stand-in for the support library's ContextCompat (no registry here serves the support library):
 * hands permission checks on to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
