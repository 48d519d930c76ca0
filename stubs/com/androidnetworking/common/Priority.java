// Stands in for Fast Android Networking's request priority (not served); downloads run in turn.
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only MEDIUM exists; the library also has LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
