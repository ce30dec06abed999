/*
 * Stand-in for the RuiDong editor SDK's ExportListener (the SDK is not served).
 */
package com.rd.vecore.listener;

public interface ExportListener {
    void onExportStart();

    /**
     * Returning false cancels the export.
     */
    boolean onExporting(int progress, int max);

    void onExportEnd(int result);
}
