/*
 * Lists story groups as rows with a thumbnail and a name; tapping a row opens Details with that
 * group's items. In each StoryInfo, type is the thumbnail source given to Glide and path is the
 * displayed name. RecyclerView drives the adapter through onCreateViewHolder and onBindViewHolder,
 * which hand off to inflateHolder and bindHolder.
 */
package com.syreno.messenger;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syreno.messenger.model.StoryInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter {

    List<StoryInfo> stories;
    Context context;
    SimpleDateFormat dateFormat;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StoryHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    public StoryAdapter(Context context, List<StoryInfo> stories){
        this.stories = stories;
        this.context = context;
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    public StoryHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insta_story_item, parent, false);
        return new StoryHolder(view);
    }
    public void bindHolder(final StoryHolder holder, final int position){
        // The type string goes to Glide unchanged, so it may be any source Glide accepts.
        Glide.with(context).load(stories.get(position).type).into(holder.thumbnail);
        holder.name.setText(stories.get(position).path);         // in this case I used 'path' as NAME

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("StorySaver","CLICKED");
                Intent intent = new Intent(context,Details.class);
                // "instagram" makes Details load the items as remote sources, as PathAdapter does.
                // The items list is cast to Serializable, so the runtime list must implement it or
                // the cast throws ClassCastException.
                intent.putExtra("network","instagram");
                intent.putExtra("calling","recent");
                intent.putExtra("lista",(Serializable) stories.get(position).items);
                context.startActivity(intent);

                // startActivity returns at once, so this logging of each item runs while the new
                // screen is launching.
                for (int i=0; i<stories.get(position).items.size();i++){
                    Log.i("StorySaver","INSTA STORY "+stories.get(position).items.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so stories must not be null.
        return stories.size();
    }

    class StoryHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        TextView name;
        RelativeLayout container;

        public StoryHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            container = itemView.findViewById(R.id.ri);
        }
    }
}
