/*
 * Binds a list of image locations into grid cells and opens StoryOptions when a cell is tapped.
 * The context passed in must be a Details instance, because bindHolder reads its network field.
 * That field picks the loading path: for "instagram" the string goes straight to Glide, and for
 * any other network it is treated as a local file. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to inflateHolder and bindHolder.
 */
package com.syreno.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class PathAdapter extends RecyclerView.Adapter {

    List<String> paths;
    Context context;
    SimpleDateFormat dateFormat;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GridHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    public PathAdapter(Context context, List<String> paths){
        this.paths = paths;
        this.context = context;
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    public GridHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new GridHolder(view);
    }
    public void bindHolder(GridHolder holder, final int position){
        // This cast throws ClassCastException if the adapter was built with any Context other than
        // Details.
        if (((Details)context).network.equals("instagram")) {
            // The string is loaded as-is. The date view is not touched on this branch, so a
            // recycled cell keeps the date it showed before.
            Glide.with(context).load(paths.get(position)).into(holder.image);
        }
        else {
            File file = new File(paths.get(position));
            if (file.exists()) {
                // The whole file is decoded at full size on the main thread before Glide receives
                // the Bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                Glide.with(context).load(bitmap).into(holder.image);
            } else {
                Glide.with(context).clear(holder.image);
            }
            // Also runs for missing files. File.lastModified returns 0 for a file that does not
            // exist, so such cells show the date of epoch time 0.
            holder.date.setText(dateFormat.format(new Date(file.lastModified())));
        }

        // The listener captures the position it was bound with and passes on the path at that
        // index, along with the same network value read from Details.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,StoryOptions.class);
                intent.putExtra("path",paths.get(position));
                intent.putExtra("type","image");
                intent.putExtra("network",((Details)context).network);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cells instead of throwing.
        if (paths!=null) {
            return paths.size();
        }
        return 0;
    }

    class GridHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView date;

        public GridHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            date = itemView.findViewById(R.id.date);
        }
    }
}
