/*
 * Fills two lists from folders on external storage each time the fragment resumes. The WhatsApp
 * statuses folder feeds the horizontal row, and the Pictures/StorySaver/Whatsapp folder feeds the
 * three-column grid. Both go through imagePaths, and each resume builds fresh adapters over the
 * refilled lists. The two more buttons open Details with network fixed to whatsapp and calling
 * naming the list that was tapped.
 */
package com.syreno.messenger.fragments.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.syreno.messenger.Details;
import com.syreno.messenger.R;
import com.syreno.messenger.RecentAdapter;
import com.syreno.messenger.ThumbnailAdapter;
import com.syreno.messenger.model.StoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * First tab of MainActivity: the recent WhatsApp statuses as a row and the saved stories as a
 * grid. Both adapters decode their files as pictures, so only image files are listed here; the
 * videos are in Details.
 */
public class Whatsapp extends Fragment {
    private View rootView;
    /**
     * Bound in onCreateView; onResume gives them new adapters, so a resume must always follow view
     * creation.
     */
    RecyclerView recentView, savedView;
    /**
     * Cleared and refilled on every resume, then handed to the new adapters.
     */
    List<StoryInfo> recentStories = new ArrayList<>();
    List<String> savedPaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_whatsapp, container, false);

        recentView = rootView.findViewById(R.id.recent_row);
        recentView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        savedView = rootView.findViewById(R.id.saved_grid);
        savedView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        rootView.findViewById(R.id.recent_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails("recent");
            }
        });
        rootView.findViewById(R.id.saved_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails("saved");
            }
        });
        return rootView;
    }

    /**
     * Scans again on every resume, so a story deleted or saved in StoryOptions shows up when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clearing first means a status removed since the last resume drops out instead of
        // lingering.
        recentStories.clear();
        for (String path : imagePaths(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/"))) {
            // RecentAdapter reads the file path from type.
            StoryInfo story = new StoryInfo();
            story.type = path;
            recentStories.add(story);
        }
        // A new adapter is made on each resume instead of notifying the old one.
        recentView.setAdapter(new RecentAdapter(getActivity(), recentStories));

        savedPaths.clear();
        // The shared Pictures directory plus StorySaver, then Whatsapp below it.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver");
        savedPaths.addAll(imagePaths(new File(f, "Whatsapp")));
        savedView.setAdapter(new ThumbnailAdapter(getActivity(), savedPaths));
    }

    private void openDetails(String calling) {
        Intent intent = new Intent(getActivity(), Details.class);
        intent.putExtra("network", "whatsapp");
        intent.putExtra("calling", calling);
        startActivity(intent);
    }

    /**
     * The files of the folder whose extension maps to an image MIME type, as Frag1 picks them. A
     * missing folder gives an empty list.
     */
    private List<String> imagePaths(File folder) {
        List<String> paths = new ArrayList<>();
        // listFiles also returns null for a path that is not a directory or cannot be read, and
        // those cases give an empty list too.
        File[] mediaFiles = folder.listFiles();
        if (mediaFiles != null) {
            for (File currentFile : mediaFiles) {
                // The extension comes from the file's URI and is lowercased for the lookup. For
                // example, "IMG_1.JPG" gives "jpg", which maps to image/jpeg and is kept, while
                // "a.mp4" maps to video/mp4 and is skipped. A file with no extension gets no MIME
                // type and is skipped.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(currentFile).toString()).toLowerCase());
                // contains("image") accepts any image subtype, such as image/png or image/gif.
                if (mimeType != null && mimeType.contains("image")) {
                    paths.add(currentFile.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
