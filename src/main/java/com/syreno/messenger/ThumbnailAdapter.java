/*
 * Shows local image files in grid cells, using the same grid_item layout as PathAdapter but
 * without a click action and without setting the date text. bindHolder checks each path: an
 * existing file is decoded and handed to Glide, and a missing one clears the cell. The bitmap
 * field is shared by all rows and holds only the last decoded image.
 */
package com.syreno.messenger;

import android.content.Context;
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
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    List<String> paths;
    Context context;
    SimpleDateFormat dateFormat;
    Bitmap bitmap;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThumbnailHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    public ThumbnailAdapter(Context context, List<String> paths){
        this.paths = paths;
        this.context = context;
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    public ThumbnailHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new ThumbnailHolder(view);
    }
    public void bindHolder(ThumbnailHolder holder, final int position){
        File file = new File(paths.get(position));
        // Only existing files set the image and hide the date. Rows for missing files are cleared
        // and show the date line.
        if (file.exists()) {
            // The file is decoded at full size on the main thread before Glide receives the
            // Bitmap.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Glide.with(context).load(bitmap).into(holder.image);
            holder.date.setVisibility(View.GONE);
        } else {
            Glide.with(context).clear(holder.image);
            // This adapter never sets the date text, so the visible line shows whatever the layout
            // supplies.
            holder.date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cells.
        if (paths!=null) {
            return paths.size();
        }
        return 0;
    }

    class ThumbnailHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView date;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            date = itemView.findViewById(R.id.date);
        }
    }
}
