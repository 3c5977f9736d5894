/*
 * Binds each article in the given array to a row showing its title, author name, date and an
 * optional cover image, read through an Articles model parsed from the array's text. A tap on the
 * row starts ArticleActivity with the article's slug as the "slug" extra. The row count comes from
 * the array itself. ArticleViewAdapter reuses this binding and only adds row shading, which is why
 * the holder's fields stay package-visible.
 */
package com.zennevel.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.activity.ArticleActivity;
import com.zennevel.customer.model.Articles;
import com.zennevel.customer.util.AppController;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The articles strip on the home screen: cover image, title, author and date; a tap opens the
 * article (its blog_url) in ArticleActivity.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.MyViewHolder> {

    private Activity activity;
    private JSONArray data;
    private Articles articles;

    public ArticlesAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        this.data = data;
        articles = new Articles(data.toString());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listener is set on each bind and keeps this bind's position, so a recycled row opens
        // the article it now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(activity, ArticleActivity.class);
                    // If the slug can't be read, the error is only logged and nothing opens.
                    intent.putExtra("slug", articles.getSlug(position));
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Title, name and date are shown as the model returns them, with no formatting.
            holder.title.setText(articles.getTitle(position));
            holder.name.setText(articles.getName(position));
            holder.date.setText(articles.getDate(position));
            // Picasso refuses an empty path, so a missing cover leaves the image blank.
            if (!articles.getImage(position).equalsIgnoreCase("")) {
                // With a cover present, Picasso loads it in the background and puts it into the
                // row's image view when done.
                Picasso.with(AppController.getAppContext()).load(articles.getImage(position)).into(holder.image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, name, date;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
        }
    }
}
