/*
 * Builds the tab's list from a remote JSON feed. onCreateView sets up the RecyclerView around the
 * shared stories list and a button that opens Details. onViewCreated starts a plain thread that
 * downloads and parses the feed. Parsed rows are collected in a separate list and swapped into
 * stories only on the UI thread, so the adapter never sees a half-filled list. A read or parse
 * error, or a fragment that is no longer attached, ends the load with stories unchanged.
 */
package com.syreno.messenger.fragments.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syreno.messenger.Details;
import com.syreno.messenger.R;
import com.syreno.messenger.StoryAdapter;
import com.syreno.messenger.model.StoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Second tab of MainActivity: one row per followed account, read from the stories feed
 * (R.string.instagram_feed_url) off the main thread. The feed is a JSON array of
 * {"name", "thumbnail", "items": [media URLs]}.
 */
public class Instagram extends Fragment {
    private View rootView;
    RecyclerView recyclerView;
    StoryAdapter adapter;
    /**
     * The same list object is passed to StoryAdapter; it is changed only on the UI thread,
     * followed by notifyDataSetChanged.
     */
    List<StoryInfo> stories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_instagram, container, false);

        recyclerView = rootView.findViewById(R.id.story_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StoryAdapter(getActivity(), stories);
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.insta_saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Details.class);
                intent.putExtra("network", "instagram");
                intent.putExtra("calling", "saved");
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read on the main thread before the thread starts, because getString needs the fragment
        // to be attached.
        final String feedUrl = getString(R.string.instagram_feed_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<StoryInfo> loaded = new ArrayList<>();
                try {
                    // A body that is not an array, or any account missing name, thumbnail or
                    // items, aborts the whole load instead of skipping that account.
                    JSONArray feed = new JSONArray(read(feedUrl));
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject account = feed.getJSONObject(i);
                        StoryInfo story = new StoryInfo();
                        // StoryAdapter shows type as the thumbnail and path as the name; items
                        // travel to Details as a Serializable, hence the ArrayList.
                        story.type = account.getString("thumbnail");
                        story.path = account.getString("name");
                        JSONArray media = account.getJSONArray("items");
                        ArrayList<String> items = new ArrayList<>();
                        for (int j = 0; j < media.length(); j++) {
                            items.add(media.getString(j));
                        }
                        story.items = items;
                        loaded.add(story);
                    }
                } catch (IOException | JSONException e) {
                    // An unreachable or unreadable feed leaves the list empty.
                    Log.i("StorySaver", "FEED ERROR " + e);
                    return;
                }
                // The fragment may have been detached while the feed loaded; getActivity is then
                // null and the result is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before adding replaces the rows instead of appending, so a view
                        // that is created and loaded again shows no duplicates.
                        stories.clear();
                        stories.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the whole body as UTF-8 text. Any status other than 200 becomes an IOException
     * carrying the code; a 404, for example, gives "HTTP 404".
     */
    private static String read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // In finally, so the connection is released on the error path too.
            connection.disconnect();
        }
    }
}
