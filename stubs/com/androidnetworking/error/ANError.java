// Stands in for Fast Android Networking's error (not served): d() gives the error detail.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String detail;

    public ANError(String detail, Throwable cause) {
        super(detail, cause);
        this.detail = detail;
    }

    /** The error detail, e.g. "HTTP 404" or the message of the failing I/O call. */
    public String d() {
        return detail;
    }
}
