/*
 * Binds a list of Comment objects to row_comment rows in a RecyclerView. Each row shows the user
 * image loaded by Glide, the user name, the comment text, and the comment's age as Arabic relative
 * text from timestampToString. The adapter keeps the list it was given and reads it on every bind,
 * so the row count and the rows follow that list.
 */
package com.callano.arab_3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context mContext;
    private List<Comment> mData;


    public CommentAdapter(Context mContext, List<Comment> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.row_comment, parent, false);

        return new CommentViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, final int position) {


        // Glide loads the image asynchronously into the recycled ImageView and replaces any
        // request left over from an earlier binding of the same holder.
        Glide.with(mContext).load(mData.get(position).getUimg()).into(holder.img_user);

        holder.tv_name.setText(mData.get(position).getUname());
        holder.tv_content.setText(mData.get(position).getContent());
        // The timestamp is taken as milliseconds, since timestampToString divides it by 1000.
        holder.tv_date.setText(timestampToString(mData.get(position).getTimestamp()));


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView img_user;
        TextView tv_name,tv_date, tv_content;

        public CommentViewHolder(View itemView) {
            super(itemView);

            img_user = itemView.findViewById(R.id.comment_user_img);
            tv_name = itemView.findViewById(R.id.comment_username);
            tv_content = itemView.findViewById(R.id.comment_content);
            tv_date = itemView.findViewById(R.id.comment_date);

        }
    }
    // Formats the elapsed time since the given millisecond timestamp as Arabic relative text
    private String timestampToString (long time){
        // Both times are cut to whole seconds before they are subtracted.
        long then = time / 1000;
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        long different = now - then;
        // Any difference up to 60 s, including a negative one, returns the "now" text.
        if (different <= 60) {
            return "الآن";
        }
        // The integer division runs before Math.round, so every unit is truncated: 119 s gives 1
        // minute. Example: 150 s gives 2, which returns the dual form.
        long minute = Math.round(different / 60);
        if (minute <= 60) {
            if (minute == 1) {
                return " دقيقة";
            } else if (minute == 2) {
                return " دقيقتين";
            } else if (minute <= 10) {
                return minute + " دقائق";

            } else {
                return minute + " دقيقة";
            }
        }

        // Reached only from 3660 s upward; for example, 5000 s gives 1 hour.
        long hours = Math.round(different / 3600);
        if (hours <= 24) {
            if (hours == 1) {
                return " ساعة";
            } else if (hours == 2) {
                return " ساعتين";
            } else if (hours <= 10) {
                return hours + " ساعات";
            } else {
                return hours + " ساعة";
            }

        }
        // Example: 25 hours (90000 s) passes the hour check and gives 1 day.
        long days = Math.round(different / 86400);
        if (days <= 7) {
            if (days == 1) {
                return " يوم";
            } else if (days == 2) {
                return " يومبن";
            } else if (days <= 10) {
                return days + " أيام";
            } else {
                return days + " يوما";
            }
        }

        long weeks = Math.round(different / 604800);
        // weeks is a whole number, so this check lets 1 to 4 weeks through; 35 days gives 5 and
        // falls through to the months step.
        if (weeks <= 4.3) {
            if (weeks == 1) {
                return " أسبوع";

            } else if (weeks == 2) {
                return " أسبوعين";
            } else if (weeks <= 10) {
                return weeks + " أسابيع";
            } else {
                return weeks + " أسبوعا";
            }
        }
        // Example: 35 days (3024000 s) divided by 2600640 gives 1, which returns the singular
        // month text.
        long month = Math.round(different / 2600640);
        if (month <= 12) {
            if (month == 1) {
                return " شهر";

            } else if (month == 2) {
                return " شهرين";
            } else if (month <= 10) {
                return month + " أشهر";
            } else {
                return month + " شهرا";
            }
        } else {
            // Reached only once month passes 12, so year is at least 1 here.
            long year = Math.round(different / 31207680);
            if (year == 1) {

                return " سنة";
            } else if (year == 2) {

                return " سنتين";
            } else if (year <= 10) {

                return year + " سنوات";
            } else if (year > 10) {

                return  year + " سنة";
            }
        }
        return null;


    }

    }
