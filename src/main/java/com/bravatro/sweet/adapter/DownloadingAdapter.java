/*
 * Lists downloads in progress from the presenter, each row with a name, a cover, a progress bar, a
 * "done/total" size line and a pause button. Each bind stores the DownloadMusic in the button's
 * tag and points the button at this adapter. onClick flips the item's pause flag, swaps the icon
 * at once and starts the app's configured service with an intent that names the book and its
 * download URL. The intent's type extra is chosen by the direction of the switch. Items are
 * changed in place, so the next bind shows the new state.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.protocol.bean.DownloadMusic;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.DownloadListPresenter;
import com.bravatro.sweet.util.TimeFormatter;

public class DownloadingAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater inflater;
    private DownloadListPresenter presenter;
    private ImageLoader imageLoader;
    public DownloadingAdapter(Context context,DownloadListPresenter presenter){
        inflater=LayoutInflater.from(context);
        this.presenter=presenter;
        imageLoader=new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return presenter.getDownloadList().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getDownloadMusic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View preView, ViewGroup parent) {
        DownloadingViewHolder holder = null;
        if(preView==null){
            preView=inflater.inflate(R.layout.fragment_downloading_item,parent,false);
            holder=new DownloadingViewHolder(preView);
            preView.setTag(holder);
        }else{
            holder=(DownloadingViewHolder)preView.getTag();
        }

        DownloadMusic music=presenter.getDownloadMusic(position);
        holder.titleText.setText(music.getBook_name());
        holder.pauseButton.setTag(music);
        // A paused item shows icon_download_pause and a running one shows icon_download_start, and
        // onClick keeps the same pairing.
        holder.pauseButton.setImageResource(music.isDownloadPause() ? R.mipmap.icon_download_pause : R.mipmap.icon_download_start);
        holder.pauseButton.setOnClickListener(this);
        // Max and progress come from the same item's total and current counts, so the bar fills as
        // progress nears the total; for example, 5000 of 20000 shows a quarter.
        holder.progressBar.setMax((int)music.getTotal_progress());
        holder.progressBar.setProgress((int) music.getProgress());

        imageLoader.load(music.getImage_url(), holder.coverImage);

        // The current and total counts are each passed through formatFileSize and joined with a
        // slash.
        holder.sizeText.setText(TimeFormatter.formatFileSize(music.getProgress()) + "/" + TimeFormatter.formatFileSize(music.getTotal_progress()));

        return preView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_download_pause:
                // The clicked view is the pause button itself, so its icon can be changed directly
                // without redrawing the list.
                ImageView icon=(ImageView)v;
                DownloadMusic music = (DownloadMusic)v.getTag();
                // The service class is read from the app config, so the adapter never names the
                // service itself.
                Intent intent = new Intent(AppContext.getInstance().getContext(), AppContext.getInstance().getConfig().serviceClass);
                // A paused item is resumed by clearing the flag and sending type 14; otherwise it
                // is paused and type 13 is sent.
                if(music.isDownloadPause()){
                    music.setDownloadPause(false);
                    icon.setImageResource(R.mipmap.icon_download_start);
                    intent.putExtra("type", 14);
                }else{
                    music.setDownloadPause(true);
                    icon.setImageResource(R.mipmap.icon_download_pause);
                    intent.putExtra("type", 13);
                }
                // The service gets the book's details from these extras rather than from a list
                // position.
                intent.putExtra("bookId", music.getBook_id());
                intent.putExtra("bookName", music.getBook_name());
                intent.putExtra("imageUrl", music.getImage_url());
                intent.putExtra("introduce", music.getIntroduce());
                intent.putExtra("downloadUrl", music.getDowload_url());
                // The service is started through the context held by AppContext rather than
                // through the list's context.
                AppContext.getInstance().getContext().startService(intent);
                break;
        }
    }

    class DownloadingViewHolder{
        private TextView titleText;
        private ProgressBar progressBar;
        private TextView sizeText;
        private ImageView pauseButton;
        private CircleImageView coverImage;
        public DownloadingViewHolder(View v){
            titleText=(TextView)v.findViewById(R.id.tv_name);
            progressBar=(ProgressBar)v.findViewById(R.id.progress);
            sizeText=(TextView)v.findViewById(R.id.tv_download_size);
            pauseButton=(ImageView)v.findViewById(R.id.img_download_pause);
            coverImage=(CircleImageView)v.findViewById(R.id.iv_download_music);
        }
    }
}
