/*
 * Base fragment for the tutorial pages. A subclass passes two string resource ids to the
 * constructor, and onCreateView inflates the shared page layout and fills its title and text views
 * from them.
 */
package com.syreno.messenger.fragments.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syreno.messenger.R;

/**
 * One tutorial page: a title, a text and an image placeholder. The pages differ only in their
 * texts; the last one also shows the start button.
 */
public class TutorialPage extends Fragment {

    /**
     * String resource ids, not text; setText(int) resolves them when the view is built.
     */
    private final int title;
    private final int text;

    public TutorialPage(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page, container, false);
        ((TextView) view.findViewById(R.id.page_title)).setText(title);
        ((TextView) view.findViewById(R.id.page_text)).setText(text);
        return view;
    }
}
