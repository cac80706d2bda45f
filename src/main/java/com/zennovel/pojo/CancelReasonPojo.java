/*
 * Pairs a cancellation reason's id with its text, both package-private strings that start empty
 * and change only by plain assignment.
 */
package com.zennovel.pojo;

public class CancelReasonPojo {
    String CancelId = "";
    String CancelReason = "";

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public String getCancelId() {
        return CancelId;
    }

    public void setCancelId(String cancelId) {
        CancelId = cancelId;
    }
}
