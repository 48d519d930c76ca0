/*
 * Shows recent stories as round avatars in a horizontal list. Tapping an avatar opens StoryOptions
 * with a shared-element transition. The type field of each StoryInfo serves as the local file
 * path, both for decoding and for the "path" extra. The context must be a MainActivity, because
 * the click handler casts it to build the transition options. The bitmap and transitionView fields
 * are shared by all rows and hold only the last decoded image and the last tapped avatar.
 */
package com.syreno.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syreno.messenger.model.StoryInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter {

    List<StoryInfo> stories;
    Context context;
    SimpleDateFormat dateFormat;
    Bitmap bitmap;
    View transitionView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecentHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    public RecentAdapter(Context context, List<StoryInfo> stories){
        this.stories = stories;
        this.context = context;
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Slide slideTransition = new Slide(Gravity.BOTTOM);
        slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);

    }

    public RecentHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_rel_itme, parent, false);
        return new RecentHolder(view);
    }
    public void bindHolder(final RecentHolder holder, final int position){
        // Only existing files are decoded, at full size on the main thread. A missing file clears
        // the avatar.
        File file = new File(stories.get(position).type);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Glide.with(context).load(bitmap).into(holder.avatar);
        } else {
            Glide.with(context).clear(holder.avatar);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped avatar becomes the shared element, paired under its own transition
                // name.
                transitionView = holder.avatar;

                Intent intent = new Intent(context,StoryOptions.class);
                intent.putExtra("path",stories.get(position).type);
                intent.putExtra("type","image");
                // With network "recent", StoryOptions treats the path as a local file. Save copies
                // the file into the Whatsapp folder, and delete tries to remove it.
                intent.putExtra("network","recent");

                Log.i("StorySaver","TRANSITION NAME: " +transitionView.getTransitionName());

                Pair<View, String> pair = Pair.create(transitionView,transitionView.getTransitionName());
                // This cast throws ClassCastException unless the adapter was created with a
                // MainActivity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((MainActivity)context,pair);

                context.startActivity(intent,options.toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (stories!=null) {
            return stories.size();
        }
        return 0;
    }

    class RecentHolder extends RecyclerView.ViewHolder{

        CircleImageView avatar;
        TextView name;

        public RecentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
        }
    }
}
