/*
 * One-method interface answering a single enabled-or-not query.
 */
package com.milavia;

public interface EnabledCheck {
    boolean isEnabled();
}
