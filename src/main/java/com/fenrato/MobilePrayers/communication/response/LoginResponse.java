/*
 * Gson target for the server's status, message and user-id reply; NotesActivity also uses it for
 * the save-note reply.
 */
package com.fenrato.MobilePrayers.communication.response;

import com.fenrato.MobilePrayers.utils.CommonKeys;

public class LoginResponse {
    private String status;
    private String msg;
    private String userId;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Compares the status ignoring case; a null status makes both isSuccees and isFailed return
     * false.
     */
    public boolean isSuccees() {
        return CommonKeys.KEY_SUCCESS.equalsIgnoreCase(status);
    }

    public boolean isFailed() {
        return CommonKeys.KEY_FAIL.equalsIgnoreCase(status);
    }
}
