/*
 * A tutorial page fixed to the page1 title and text strings; the layout comes from TutorialPage.
 */
package com.syreno.messenger.fragments.general;

import com.syreno.messenger.R;

public class Page1 extends TutorialPage {

    public Page1() {
        super(R.string.page1_title, R.string.page1_text);
    }
}
