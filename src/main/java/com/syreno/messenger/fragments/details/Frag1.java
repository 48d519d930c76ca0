/*
 * Builds the image grid for the Details screen from the host activity's network and callingSource
 * fields. For whatsapp, recent scans the WhatsApp status folder and saved scans
 * Pictures/StorySaver/Whatsapp. For instagram, recent takes the paths from the launching intent's
 * "lista" extra and saved scans Pictures/StorySaver/Instagram. Folder scans go through loadFiles,
 * which keeps image files only, and the resulting list feeds a PathAdapter in a two-column grid.
 */
package com.syreno.messenger.fragments.details;

import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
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
import com.syreno.messenger.PathAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Frag1 extends Fragment {
    private View rootView;
    RecyclerView recyclerView;
    PathAdapter adapter;
    List<String> mediaPaths = new ArrayList<>();
    File folder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment1, container, false);

        recyclerView = rootView.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a Details activity with non-null network and callingSource; any other
        // network value leaves mediaPaths empty, so the grid shows no cells.
        if(((Details)getActivity()).network.equals("whatsapp")) {
            if (((Details) getActivity()).callingSource.equals("recent")) {


                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
                loadFiles();




            } else if (((Details) getActivity()).callingSource.equals("saved")) {
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver");
                folder = new File(f, "Whatsapp");

                loadFiles();


            }
        }else if(((Details)getActivity()).network.equals("instagram")){

            if(((Details) getActivity()).callingSource.equals("recent")) {

                Log.i("StoryDebug","INSTAGRAM CALLING RECENT");

                mediaPaths.clear();
                // This replaces the field with the intent's list instead of filling the old one,
                // so the adapter below shows exactly that list; the extra must be present, since
                // the loop dereferences it.
                mediaPaths=getActivity().getIntent().getStringArrayListExtra("lista");

                for(int i=0; i<mediaPaths.size();i++){
                    Log.i("StoryDebug","FRAG 1 INSTA STORY "+mediaPaths.get(i));
                }

            }else if(((Details) getActivity()).callingSource.equals("saved")) {

                Log.i("StoryDebug","INSTAGRAM CALLING SAVED");

                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver");
                Log.i("StoryDebug","INSTAGRAM CALLING THIS");
                folder = new File(f, "Instagram");

                loadFiles();


            }
        }


        // A fresh PathAdapter is set after the branches, so it sees whatever mediaPaths holds once
        // the scan or the intent list is in place.
        adapter=null;
        recyclerView.setAdapter(null);

        adapter=new PathAdapter(getActivity(),mediaPaths);
        recyclerView.setAdapter(adapter);


    }


    private void loadFiles() {

        // listFiles returns null when the folder does not exist or is not a directory, which this
        // check turns into an empty result; file order is whatever the file system returns.
        File[] mediaFiles = folder.listFiles();
        if (mediaFiles != null && mediaFiles.length > 0) {
            for (File currentFile : mediaFiles) {

                // probes the file, then releases the retriever; the result and any failure are ignored
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try{
                retriever.setDataSource(currentFile.getAbsolutePath());

                retriever.getEmbeddedPicture();

                }catch (RuntimeException e){
                }finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException e) {
                    }
                }

                try {
                    // Only the extension decides: photo.jpg gives image/jpeg and is kept, clip.mp4
                    // gives video/mp4 and is skipped, and a name with no known extension gives
                    // null, whose NullPointerException is caught so that file is skipped.
                    if(getMimeType(Uri.fromFile(currentFile)).contains("image")) {
                        mediaPaths.add(currentFile.getAbsolutePath());
                    }
                }catch (NullPointerException e){

                }

            }
        }

    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        // Uri.fromFile produces a file scheme, so calls from loadFiles always take the extension
        // branch.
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
        // EventBus rejects a second register of the same subscriber, so this is paired with the
        // unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Payload event) {



    }


}
