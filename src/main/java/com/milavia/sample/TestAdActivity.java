/*
 * Shows a screen with no title bar that displays the ad name taken from the intent extra "name"
 * and a button. Pressing the button finishes the activity, pauses, then calls the click listener
 * that TestAdController holds under that same name.
 */
package com.milavia.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milavia.ResourceIds;
import com.milavia.TestAdController;

public class TestAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.activity_ad);
        // The name is final so the click handler can capture it, and it serves both as the label
        // text and as the lookup key.
        final String adName = getIntent().getStringExtra("name");
        TextView name = findViewById(ResourceIds.ViewIds.name);
        Button button = findViewById(ResourceIds.ViewIds.button);
        name.setText(adName);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first, then the main thread blocks for 100 ms before
                // the callback runs.
                TestAdActivity.this.finish();
                try {
                    Thread.sleep(100l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The listener is looked up by the ad name and called with null and 0 as its
                // arguments.
                TestAdController.clickListeners.get(adName).onClick(null, 0);
            }
        });
    }
}
