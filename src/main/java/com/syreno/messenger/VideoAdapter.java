package com.syreno.messenger;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Grid adapter over a list of video file paths. Each cell shows a video thumbnail and the file's
 * last-modified date. Tapping the cell opens StoryOptions with type "video" and the network of
 * the Details screen, so context must be a Details activity.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    List<String> paths;
    Context context;
    SimpleDateFormat dateFormat;


    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }

    public VideoAdapter(Context context, List<String> paths){
        // The list is kept by reference, not copied. Changes the caller makes to it show up here
        // once the adapter is notified.
        this.paths = paths;
        this.context = context;
        // Month comes first, then day, then the four-digit year. Each part is zero-padded.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        ImageView thumbnail;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            dateView= itemView.findViewById(R.id.date);
        }
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType){
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new VideoViewHolder(cardView);
    }

    /**
     * When the file does not exist, the thumbnail is cleared. The date line is still set.
     */
    public void bindHolder(VideoViewHolder holder, final int position){
        File file = new File(paths.get(position));

        if(file.exists()) {
            // The thumbnail is decoded on the calling thread, during the bind, before Glide
            // receives it.
            Glide.with(context).load(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND))
                    .into(holder.thumbnail);
        } else {
            Glide.with(context).clear(holder.thumbnail);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the cell was bound. The click reads paths at that
                // index, not the holder's current position.
                Intent i = new Intent(context, StoryOptions.class);
                i.putExtra("path", paths.get(position));
                i.putExtra("type","video");
                i.putExtra("network",((Details)context).network);
                context.startActivity(i);
            }
        });

        // lastModified returns 0 for a missing file, so the date shown is the epoch.
        holder.dateView.setText(dateFormat.format(new Date(file.lastModified())));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
