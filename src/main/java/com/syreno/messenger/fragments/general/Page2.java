/*
 * A tutorial page fixed to the page2 title and text strings; the layout comes from TutorialPage.
 */
package com.syreno.messenger.fragments.general;

import com.syreno.messenger.R;

public class Page2 extends TutorialPage {

    public Page2() {
        super(R.string.page2_title, R.string.page2_text);
    }
}
