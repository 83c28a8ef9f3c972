/*
 * Gson target for the get-note reply, whose status is matched against CommonKeys.KEY_SUCCESS
 * ignoring case and whose note text may be null.
 */
package com.fenrato.MobilePrayers.communication.response;

import com.fenrato.MobilePrayers.utils.CommonKeys;

public class NoteResponse {
    private String status;
    private String msg;
    private String note;

    public boolean isSuccees() {
        return CommonKeys.KEY_SUCCESS.equalsIgnoreCase(status);
    }

    public String getNote() {
        return note;
    }
}
