/*
 * Subclasses the support-library FileProvider without adding behavior, giving it its own class
 * name.
 */
package ae.gov.jallanor.smartmazad.broadcastreceiver;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
