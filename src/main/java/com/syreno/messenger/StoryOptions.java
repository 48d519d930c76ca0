/*
 * Shows one story, image or video, named by the path, type and network extras, and offers delete,
 * save, share and send. The network value decides the flow. "instagram" and "facebook" are remote:
 * Glide loads them from the path, save downloads them, and delete is refused. Other values are
 * local files: they are decoded or thumbnailed, save copies them, and delete removes them.
 * Defaults from Splash are registered before the banner helper reads config_banner and
 * admob_banner.
 */
package com.syreno.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.milavia.AdmobBannerHelper;
import com.milavia.config.AdConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoryOptions extends AppCompatActivity {

    ImageView delete, download, share, imageView,send;
    Toolbar toolbar;
    String mediaType,network;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.options);
        AdConfig.setDefaults(Splash.buildDefaultConfig(),false);
        // A NullPointerException thrown while showing the banner is caught and ignored, so the
        // screen opens without a banner.
        try {
            AdmobBannerHelper.showBannerForConfig(this, findViewById(R.id.banner),
                    "config_banner", "admob_banner");
        }
        catch (NullPointerException e){
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Spectacular View");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both values are read once here and used by onCreate, the click handlers and saveStory.
        mediaType = getIntent().getStringExtra("type");
        network = getIntent().getStringExtra("network");

        imageView = findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "video" does anything on a tap; a tap on an image is ignored.
                if (mediaType!=null && mediaType.equals("video")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("path")));
                        // setDataAndType replaces the data set by the constructor and adds the
                        // video/mp4 type. If no app can handle it, ActivityNotFoundException is
                        // caught and the tap does nothing.
                        intent.setDataAndType(Uri.parse(getIntent().getStringExtra("path")), "video/mp4");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remote stories always get the refusal toast and are never deleted.
                if (network!=null && (network.equals("instagram") || network.equals("facebook"))){
                    Toast.makeText(StoryOptions.this,"This file can not be deleted",Toast.LENGTH_SHORT).show();
                }
                else {
                    File file = new File(getIntent().getStringExtra("path"));
                    // File.delete returns false when the file is missing or cannot be removed. The
                    // screen then stays open and shows the same refusal toast.
                    if (!file.delete()) {
                        Toast.makeText(StoryOptions.this,"This file can not be deleted",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(StoryOptions.this,"Your file is deleted now",Toast.LENGTH_SHORT).show();
                    // After a successful delete the activity closes, because the shown file no
                    // longer exists.
                    finish();
                }
            }
        });

        String absolutePath = getIntent().getStringExtra("path");
        // The path extra must be present, because new File(null) throws NullPointerException.
        File file = new File(absolutePath);

        // The type extra must be non-null. For a type other than "image" or "video", neither
        // branch runs and the view stays empty.
        if (mediaType.equals("image")){
            // && binds tighter than ||, so this reads as network is "instagram" or "facebook",
            // each side with its own null check.
            if (network!=null && network.equals("instagram") || network!=null && network.equals("facebook")){
                // Both listener methods return false, so Glide keeps its normal handling: it sets
                // the image on success and follows its usual failure path otherwise.
                Glide.with(this).load(getIntent().getStringExtra("path"))
                        .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
            }
            else {
                // A missing local file leaves the view empty.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
        else if (mediaType.equals("video")){
            // createVideoThumbnail returns null when no frame can be read, and
            // setImageBitmap(null) then leaves the view blank.
            imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Images.Thumbnails.MINI_KIND));
        }

        download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStory();
            }
        });

        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Send and share build the same chooser intent: a file Uri from the path, type
                // image/jpeg, the read-grant flag and a fixed HTML caption.
                Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("path")));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>SHARE THIS FILE</p>"));
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });

        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("path")));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>SHARE THIS FILE</p>"));

                startActivity(Intent.createChooser(share, "Share using"));

            }
        });
    }

    /**
     * Saves the shown story under StorySaver in the public Pictures directory. For "instagram" and
     * "facebook" it downloads the path into the Instagram or Facebook subfolder. For "recent",
     * "saved" and "whatsapp" it copies the local file into the Whatsapp subfolder. Both ways name
     * the file IMG followed by the current time in milliseconds.
     */
    private void saveStory(){

        String absolutePath = getIntent().getStringExtra("path");
        String savePath = "";

        File storySaverFile = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES),"StorySaver");

        // A null network saves nothing and shows no toast.
        if (network!=null) {
            if (getIntent()!=null) {
                // The network field and this extra hold the same string, since onCreate read the
                // field from this intent.
                if (!getIntent().getStringExtra("network").equals("recent") && !getIntent().getStringExtra("network").equals("saved") && !network.equals("whatsapp")) {

                    // remote stories are downloaded into the folder of their network
                    File networkFile = null;
                    if (network.equals("instagram")) {
                        networkFile = new File(storySaverFile,"Instagram");
                    } else if (network.equals("facebook")) {
                        networkFile = new File(storySaverFile,"Facebook");
                    }
                    savePath = networkFile.getAbsolutePath();

                    // The name uses the current time in ms, e.g. IMG1500000000000.jpg, and is
                    // always .jpg. The download runs asynchronously, and its result is logged and
                    // shown when it arrives.
                    AndroidNetworking
                            .download(absolutePath,savePath, "IMG"+System.currentTimeMillis()+".jpg")
                            .setTag("downloadTest")
                            .setPriority(Priority.MEDIUM)
                            .build().setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    }).startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // These callbacks run when the download finishes or fails, which may
                            // be after the user has left this screen.
                            Log.i("StorySaver", "DOWNLOAD FILE COMPLETED");
                            Toast.makeText(StoryOptions.this,"Story saved successfully",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.i("StorySaver", "DOWNLOAD FILE ERROR " + anError.d());
                            Toast.makeText(StoryOptions.this,"Story could not be saved",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    File whatsappFile = new File(storySaverFile, "Whatsapp");
                    String extension = "";
                    // The extension follows the type: "image" gives .jpg, "video" gives .mp4, and
                    // any other type gives no extension. For example, a video saved at time
                    // 1500000000000 becomes .../StorySaver/Whatsapp/IMG1500000000000.mp4.
                    if (mediaType.equals("image")) {
                        extension = ".jpg";
                    } else if (mediaType.equals("video")) {
                        extension = ".mp4";
                    }
                    savePath = whatsappFile + "/IMG" + System.currentTimeMillis() + extension;

                    File sourceFile = new File(absolutePath);
                    File destFile = new File(savePath);

                    try {
                        // Nothing here creates the Whatsapp folder. If it does not exist,
                        // FileOutputStream throws FileNotFoundException, which is an IOException,
                        // and the failure toast is shown.
                        copyFile(sourceFile,destFile);
                        Toast.makeText(this,"Story saved successfully",Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this,"Story could not be saved",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /**
     * Copies src to dst in 1024-byte chunks and overwrites dst. The nested finally blocks close
     * the output and then the input even when a read or write throws, and the exception still
     * reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the loop stops there; every chunk it reads
                // is written with its exact length.
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
