/*
 * Feeds blog posts from a list of FeedData into a RecyclerView, one news row per post.
 * onCreateViewHolder inflates the row with 10 dp side and bottom margins, and ViewHolder caches
 * its views. onBindViewHolder fills the title, elapsed time, plain-text snippet and author, loads
 * an image through ImageLoader, and wires a button that opens the post link. setData replaces the
 * list reference without notifying. clearAdapter empties the current list, which is the caller's
 * own object, and then notifies.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.data.JsonOfficialBlogData;
import com.pridelio.samslib.lib.FDStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OfficialBlogArrayAdapter extends RecyclerView.Adapter
        <OfficialBlogArrayAdapter.ViewHolder> {

    Context mContext;
    ArrayList<JsonOfficialBlogData.FeedData> mData;

    public OfficialBlogArrayAdapter(Context context, ArrayList<JsonOfficialBlogData.FeedData> data) {
        mContext = context;
        mData = data;
    }

    public void setData(ArrayList<JsonOfficialBlogData.FeedData> newData) {
        mData = newData;
    }

    public void clearAdapter() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public OfficialBlogArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {

        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_layout_news, parent, false);

        // Setting margin
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp is scaled by the display density and truncated to whole pixels; at a density of
        // 1.5 that is 15 px.
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, mContext.getResources().getDisplayMetrics());
        layoutParams.setMargins(px, 0, px, px);
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title.setText(mData.get(position).title);

        // Expects a day name, day, month name, year, 24-hour time and zone. The English locale
        // keeps name parsing independent of the device language.
        DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                Locale.ENGLISH);
        // A failed parse leaves time at 0, which the check below turns into the unknown label.
        long time = 0;
        try {
            Date date = formatter.parse(mData.get(position).publishedDate);
            time = date.getTime();
        } catch (ParseException e) {
        }
        // The elapsed milliseconds between now and the publish time go to timeElapsedToString.
        if (time > 0)
            holder.date.setText(FDStringUtil.timeElapsedToString(System.currentTimeMillis() - time));
        else
            holder.date.setText(mContext.getString(R.string.unknown));
        // Markup in the snippet is parsed and dropped, leaving trimmed plain text.
        holder.description.setText(Html.fromHtml(mData.get(position).contentSnippet).toString().trim());
        holder.author.setText(" - " + mData.get(position).author);

        holder.customBtnText.setText(mContext.getString(R.string.visit_blog));


        // Clearing first stops a recycled row from showing the previous post's picture while the
        // new one loads.
        holder.image.setImageDrawable(null);
        // The view is shown only for a URL that is neither null nor empty; displayImage is still
        // called either way.
        if (mData.get(position).imageUrl != null && !mData.get(position).imageUrl.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // On success the view fades in over 500 ms and receives the loaded bitmap.
        ImageLoader.getInstance().displayImage(mData.get(position).imageUrl, holder.image,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        FadeInBitmapDisplayer.animate(view, 500);
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                });


        holder.customBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link comes from mData at tap time, using the position fixed when the row was
                // bound.
                intent.setData(Uri.parse(mData.get(position).link));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                boolean isIntentSafe = false;

                // Check if it would resolve an intent to prevent ActivityNotFoundException
                PackageManager packageManager = mContext.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                // startActivity runs only when at least one activity can handle the intent;
                // otherwise the tap does nothing.
                isIntentSafe = activities.size() > 0;

                if (isIntentSafe)
                    mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are looked up once per holder, so binding only has to set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        int position;
        TextView title;
        TextView description;
        TextView date;
        TextView author;
        ImageView image;

        View customBtn;
        ImageView customBtnIcon;
        TextView customBtnText;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_title);
            description = (TextView) itemView.findViewById(R.id.news_description);
            date = (TextView) itemView.findViewById(R.id.news_time);
            author = (TextView) itemView.findViewById(R.id.news_author);
            image = (ImageView) itemView.findViewById(R.id.news_image);

            customBtn = itemView.findViewById(R.id.custom_btn);
            customBtnIcon = (ImageView) itemView.findViewById(R.id.custom_btn_icon);
            customBtnText = (TextView) itemView.findViewById(R.id.custom_btn_text);
        }
    }
}
