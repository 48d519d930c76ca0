/*
 * A tutorial page fixed to the page3 title and text strings; the layout comes from TutorialPage.
 */
package com.syreno.messenger.fragments.general;

import com.syreno.messenger.R;

public class Page3 extends TutorialPage {

    public Page3() {
        super(R.string.page3_title, R.string.page3_text);
    }
}
