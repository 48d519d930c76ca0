/*
 * Builds a three-column video grid for the Details screen from WhatsApp folders: callingSource
 * recent scans the WhatsApp status folder and saved scans Pictures/StorySaver/Whatsapp. loadFiles
 * keeps files whose extension maps to a video MIME type and sets a VideoAdapter on them. While
 * started, the fragment listens on EventBus; a Payload with text "enabled" repeats the same folder
 * choice and scan, then replaces the adapter.
 */
package com.syreno.messenger.fragments.details;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.syreno.messenger.Details;
import com.syreno.messenger.R;
import com.syreno.messenger.Payload;
import com.syreno.messenger.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Frag2 extends Fragment {
    private View rootView;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    List<String> mediaPaths = new ArrayList<>();
    File folder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment1, container, false);

        recyclerView = rootView.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unlike Frag1, network is not checked here; the host must be a Details activity with a
        // non-null callingSource, and any other value leaves the grid without an adapter.
        if(((Details) getActivity()).callingSource.equals("recent")) {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
            loadFiles();




        }else if(((Details) getActivity()).callingSource.equals("saved")) {

            // Saved videos come from Pictures/StorySaver/Whatsapp, the folder Frag1 reads.
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver/Whatsapp");
            loadFiles();


        }
    }


    private void loadFiles() {

        File[] mediaFiles = folder.listFiles();
        Log.i("StoryDebug====",folder.getAbsolutePath());
        // The adapter is set only when the folder lists at least one entry; a missing or empty
        // folder leaves the recycler with no adapter at all.
        if (mediaFiles != null && mediaFiles.length > 0) {
            for (File currentFile : mediaFiles) {
                Log.i("StoryDebug====",currentFile.getAbsolutePath()+" "+getMimeType(Uri.fromFile(currentFile)));
                try {
                    // Keeps clip.mp4 (video/mp4) and drops photo.jpg (image/jpeg); a name whose
                    // extension has no known MIME type yields null, and the caught
                    // NullPointerException skips it.
                    if (getMimeType(Uri.fromFile(currentFile)).contains("video")) {
                        mediaPaths.add(currentFile.getAbsolutePath());
                    }
                }catch (NullPointerException e){

                }

            }
            adapter=new VideoAdapter(getActivity(),mediaPaths);
            recyclerView.setAdapter(adapter);

        }

    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        // Files from loadFiles and from the event handler carry the file scheme, so only the
        // extension branch runs for them.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getActivity().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so payloads posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which lets the handler replace the RecyclerView
     * adapter directly; event.text must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Payload event) {

        if (event.text.equals("enabled")) {


            if(((Details) getActivity()).callingSource.equals("recent")) {

                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");




            }else if(((Details) getActivity()).callingSource.equals("saved")) {

                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver/Whatsapp");


            }

            // Same scan as loadFiles. mediaPaths is refilled, so a repeated payload lists each video once.
            File[] mediaFiles = folder.listFiles();
            Log.i("StoryDebug====",folder.getAbsolutePath());
            if (mediaFiles != null && mediaFiles.length > 0) {
                // The list is cleared only after listFiles has found entries, so when the folder
                // is missing or empty the old list and adapter stay on screen.
                mediaPaths.clear();
                for (File currentFile : mediaFiles) {
                    Log.i("StoryDebug====",currentFile.getAbsolutePath()+" "+getMimeType(Uri.fromFile(currentFile)));
                    try {
                        if (getMimeType(Uri.fromFile(currentFile)).contains("video")) {
                            mediaPaths.add(currentFile.getAbsolutePath());
                        }
                    }catch (NullPointerException e){

                    }
                }
                // A new adapter over the same list object is set, which redraws the grid with the
                // refilled paths.
                adapter=new VideoAdapter(getActivity(),mediaPaths);
                recyclerView.setAdapter(adapter);

            }

        }


    }

}
