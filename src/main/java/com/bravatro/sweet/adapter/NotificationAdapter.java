/*
 * Lists notification messages held by the presenter, showing each message's icon, title, body and
 * creation time. Rows reuse a holder kept in the view tag. getItem, getMessage and getView all
 * read the message straight from the presenter by position, so the local messages list is never
 * filled. The image loader is built with the launcher icon resource.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.image.ImageLoader;
import com.app.model.protocol.MsgP;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.NotifyPresenter;
import com.bravatro.sweet.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter{
    private NotifyPresenter presenter;
    private Context context;
    private List<MsgP> messages;
    private ImageLoader imageLoader;

    public NotificationAdapter(NotifyPresenter presenter,Context context){
        this.presenter=presenter;
        this.context=context;
        messages=new ArrayList<MsgP>();
        imageLoader=new ImageLoader(R.mipmap.ic_launcher);
    }

    @Override
    public int getCount() {
        return presenter.getNotifys().size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MsgP getMessage(int position){
        return presenter.getNotify(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View preView, ViewGroup parent) {
        NotificationViewHolder holder=null;
        if(preView==null){
            preView= LayoutInflater.from(context).inflate(R.layout.layout_notification_item,parent,false);
            holder=new NotificationViewHolder(preView);
            preView.setTag(holder);
        }else{
            holder=(NotificationViewHolder)preView.getTag();
        }

        MsgP message=getMessage(position);
        
        // An empty icon URL shows the placeholder.
        if(!TextUtils.isEmpty(message.getIcon_url())){
            // Logs the icon URL together with the row position whenever one is present.
            Logger.e("xxxxxx + image"+position , message.getIcon_url());
        }
        // load is called whether or not a URL is present, so each bind hands this row's image view
        // to the loader.
        imageLoader.load(message.getIcon_url(),holder.iconImage);

        holder.titleText.setText(message.getTitle());
        holder.bodyText.setText(message.getBody());
        // The creation time is cast to long before TimeFormatter.formatTimestamp turns it into the
        // text shown.
        String time=TimeFormatter.formatTimestamp((long) message.getCreated_at());
        holder.timeText.setText(time);

        return preView;
    }

    class NotificationViewHolder{
        private CircleImageView iconImage;
        private TextView titleText;
        private TextView bodyText;
        private TextView timeText;
        private ImageView actionIcon;
        /**
         * Looks up all five views once per inflated row, the action icon included.
         */
        public NotificationViewHolder(View v){
            iconImage=(CircleImageView)v.findViewById(R.id.iv_notification_icon);
            titleText=(TextView)v.findViewById(R.id.tv_notification_title);
            bodyText=(TextView)v.findViewById(R.id.tv_notification_body);
            timeText=(TextView)v.findViewById(R.id.tv_notification_time);
            actionIcon=(ImageView)v.findViewById(R.id.iv_notification_action);
        }
    }
}
