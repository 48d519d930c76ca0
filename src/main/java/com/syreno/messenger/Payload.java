/*
 * Holds one public text value and has no behavior.
 */
package com.syreno.messenger;

public class Payload {

    public String text;

}
