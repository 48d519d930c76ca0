/*
 * Reuses TutorialPage's layout and texts for the final page. In onViewCreated it reveals the start
 * view and wires it both to open MainActivity and to pass the same click on to the hosting
 * Tutorial activity.
 */
package com.syreno.messenger.fragments.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syreno.messenger.MainActivity;
import com.syreno.messenger.R;
import com.syreno.messenger.Tutorial;

/**
 * Last tutorial page. Its button leads into MainActivity; when the tutorial was opened from
 * MainActivity, CLEAR_TOP with SINGLE_TOP returns to that activity instead of starting a second
 * one. The tutorial then closes through its own click listener.
 */
public class Page5 extends TutorialPage {

    public Page5() {
        super(R.string.page5_title, R.string.page5_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only this page makes page_start visible; the other pages leave it as the shared layout
        // declares it.
        View start = view.findViewById(R.id.page_start);
        start.setVisibility(View.VISIBLE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means this page must be hosted by Tutorial. MainActivity is started
                // before the click is passed on.
                startActivity(new Intent(getActivity(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                ((Tutorial) getActivity()).onClick(v);
            }
        });
    }
}
