/*
 * Binds Reddit posts to card rows in a RecyclerView and handles taps on each card. Every bind
 * reads the visited-post list from preferences to pick the row's colors, and toggleCustomBtn picks
 * the action label and icon from the post's content. A tap opens NewsDetailActivity with the post
 * as JSON and adds the post name to the visited list. A long press or the popup menu hands the
 * comments page or the post link to another app through an ACTION_VIEW intent. The adapter keeps
 * the list it was given, so the caller's list and mData are the same object.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.activities.NewsDetailActivity;
import com.pridelio.dota2matchticker.listwidget.data.JsonRedditData;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class RedditNewsArrayAdapter extends RecyclerView.Adapter<RedditNewsArrayAdapter.ViewHolder> {
    /**
     * Every bind and click indexes into this list by adapter position.
     */
    ArrayList<JsonRedditData.Post> mData;
    Context mContext;

    public RedditNewsArrayAdapter(Context context, ArrayList<JsonRedditData.Post> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must call a
     * notify method before the rows show newData.
     */
    public void setData(ArrayList<JsonRedditData.Post> newData) {
        this.mData = newData;
    }

    /**
     * Empties the list object in place, so the list the caller passed in is emptied as well, then
     * redraws with no rows.
     */
    public void clearAdapter() {
        mData.clear();
        notifyDataSetChanged();
    }


    /**
     * The first matching rule sets the label and icon: self text, then a YouTube domain, then an
     * image URL, then an imgur link, then a fallback that shows the domain. The visited flag then
     * sets the colors of the button and the title.
     */
    private void toggleCustomBtn(JsonRedditData.PostData data, boolean visited,
                                 ImageView customBtnIcon, TextView customBtnText, TextView title) {
        if (data.selftext != null && !data.selftext.isEmpty()) {
            customBtnText.setText(mContext.getString(R.string.read_more));
            customBtnIcon.setImageResource(R.drawable.ic_read);
        } else if (data.domain.contains("youtube") || data.domain.contains("youtu.be")) {
            customBtnText.setText(mContext.getString(R.string.watch_video));
            customBtnIcon.setImageResource(R.drawable.ic_video);
        } else if (data.url.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)")) {
            customBtnText.setText(mContext.getString(R.string.see_image));
            customBtnIcon.setImageResource(R.drawable.ic_picture);
        } else if (data.url.contains("imgur") && !data.url.contains("/gallery/")) {
            customBtnText.setText(mContext.getString(R.string.see_image));
            customBtnIcon.setImageResource(R.drawable.ic_picture);
        } else {
            customBtnText.setText(mContext.getString(R.string.visit) + " " + data.domain);
            customBtnIcon.setImageResource(R.drawable.ic_web);
        }
        // Both branches set all three colors because a recycled row may still carry the other
        // state's colors.
        if (visited) {
            customBtnText.setTextColor(mContext.getResources().getColor(R.color.read_item));
            customBtnIcon.setColorFilter(mContext.getResources().getColor(R.color.read_item));
            title.setTextColor(mContext.getResources().getColor(R.color.read_item));
        } else {
            customBtnText.setTextColor(mContext.getResources().getColor(R.color.theme_primary));
            customBtnIcon.setColorFilter(mContext.getResources().getColor(R.color.theme_primary));
            title.setTextColor(mContext.getResources().getColor(R.color.body_text_1));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated against the parent so layout params resolve, but not attached, because the
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_layout_reddit_post, viewGroup, false);
        // Replaces the inflated params with full width and 10dp margins on the left, right and
        // bottom but none on top, so adjacent cards are spaced by the bottom margin alone.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 10dp to pixels for this screen; for example, density 2.0 gives 20px and 3.0
        // gives 30px, with the cast truncating any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, mContext.getResources().getDisplayMetrics());

        layoutParams.setMargins(px, 0, px, px);
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v, viewType);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Read from preferences on every bind, so a rebound row reflects visits saved since its
        // last bind.
        final ArrayList<String> visitedLinks = PrefUtils.getUserVisitedLinks(mContext);
        // Posts are matched by their name field, the same key the click handler saves.
        final boolean visited = visitedLinks.contains(mData.get(position).data.name);

        viewHolder.title.setText(mData.get(position).data.title);

        viewHolder.date.setText(mData.get(position).data.getTimeElapse());
        // Builds " / subreddit / score points / comments count comments / author", where
        // getQuantityString picks the plural text that follows each count from that count.
        viewHolder.author.setText(" / "
                + mData.get(position).data.subreddit + " / "
                + mData.get(position).data.score + mContext.getResources().getQuantityString(R.plurals.points,
                mData.get(position).data.score) + " / "
                + mData.get(position).data.num_comments + mContext.getResources().getQuantityString(R.plurals.comments,
                mData.get(position).data.num_comments) + " / "
                + mData.get(position).data.author);
        toggleCustomBtn(mData.get(position).data, visited, viewHolder.customBtnIcon, viewHolder.customBtnText, viewHolder.title);

        // A long press offers the post's Reddit comments page through a chooser, started only if
        // some app resolves the intent. Returning true consumes the press, so the click listener
        // does not also run.
        viewHolder.customBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // permalink is appended straight after the host, so it must begin with a slash to
                // form a valid path.
                intent.setData(Uri.parse("http://www.reddit.com" + mData.get(position).data.permalink));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String title = mContext.getString(R.string.view_comment_with);
                Intent chooser = Intent.createChooser(intent, title);
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(chooser);
                }
                return true;
            }
        });

        // Opens the detail screen, records the post as visited and repaints this row at once
        // instead of waiting for a rebind.
        viewHolder.customBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonRedditData.PostData data = mData.get(position).data;
                Intent newsDetail = new Intent(mContext, NewsDetailActivity.class);

                Gson gson = new GsonBuilder().create();
                // The post travels as a JSON string.
                newsDetail.putExtra(NewsDetailActivity.POST_DATA_EXTRA, gson.toJson(data));

                mContext.startActivity(newsDetail);
                // Read again: the list read at bind time lacks posts opened from other rows since.
                ArrayList<String> visitedLinks = PrefUtils.getUserVisitedLinks(mContext);
                if (!visitedLinks.contains(data.name)) { //If not already contains.
                    // The whole list is written back, so the stored names accumulate with each new
                    // post opened.
                    visitedLinks.add(data.name);
                    PrefUtils.setUserVisitedLinks(mContext, visitedLinks);
                }

                // Passes true directly because the visited flag captured at bind time is now out
                // of date.
                toggleCustomBtn(data, true, viewHolder.customBtnIcon, viewHolder.customBtnText, viewHolder.title);
            }

        });

        // Popup menu that sends either the comments page or the post's own link to another app.
        viewHolder.popupMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                popupMenu.getMenuInflater().inflate(R.menu.redditpost, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // Unknown menu ids return false, leaving the event unhandled and starting
                        // no intent.
                        switch (id) {
                            case R.id.view_comments_menu:
                                intent.setData(Uri.parse("http://www.reddit.com" + mData.get(position).data.permalink));
                                break;
                            case R.id.external_app_menu:
                                intent.setData(Uri.parse(mData.get(position).data.url));
                                break;
                            default:
                                return false;
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PackageManager packageManager = mContext.getPackageManager();
                        // Starting an intent that no app can handle would throw
                        // ActivityNotFoundException, so this query guards startActivity; with no
                        // match, the tap does nothing.
                        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                        boolean isIntentSafe = activities.size() > 0;

                        if (isIntentSafe) {
                            mContext.startActivity(intent);
                        }


                        return true; // IMPORTANT, dont remove this
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the card's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView author;
        public ImageView popupMenuBtn;
        public View customBtn;
        public ImageView customBtnIcon;
        public TextView customBtnText;
        public int viewType;

        public ViewHolder(View v, int viewType) {
            super(v);
            title = (TextView) v.findViewById(R.id.news_title);
            date = (TextView) v.findViewById(R.id.news_time);
            author = (TextView) v.findViewById(R.id.news_author);
            customBtn = v.findViewById(R.id.custom_btn);
            customBtnIcon = (ImageView) v.findViewById(R.id.custom_btn_icon);
            customBtnText = (TextView) v.findViewById(R.id.custom_btn_text);
            popupMenuBtn = (ImageView) v.findViewById(R.id.news_popup_btn);

            this.viewType = viewType;
        }


    }

}
