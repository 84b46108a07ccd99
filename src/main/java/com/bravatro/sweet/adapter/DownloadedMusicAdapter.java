/*
 * Lists finished downloads held by the presenter, showing each book's name, downloaded size and
 * cover, plus a select icon. Rows reuse a holder taken from the view tag. The icon reflects each
 * item's selected flag, and tapping it passes the row's position to the presenter's showItem. The
 * adapter itself keeps no selection state; it only reads isSelected from the DownloadMusic items.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.image.ImageLoader;
import com.app.model.protocol.bean.DownloadMusic;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.DownloadMusicPresenter;
import com.bravatro.sweet.util.TimeFormatter;

public class DownloadedMusicAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private DownloadMusicPresenter presenter;
    private ImageLoader imageLoader;

    public DownloadedMusicAdapter(Context context,DownloadMusicPresenter presenter){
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
    public View getView(final int position, View preView, ViewGroup parent) {
        DownloadedViewHolder holder = null;
        if(preView==null){
            preView=inflater.inflate(R.layout.fragment_already_download_item,parent,false);
            holder=new DownloadedViewHolder(preView);
            preView.setTag(holder);
        }else{
            holder=(DownloadedViewHolder)preView.getTag();
        }

        DownloadMusic music=presenter.getDownloadMusic(position);
        holder.nameText.setText(music.getBook_name());
        // The size shown is total_progress formatted by TimeFormatter.formatFileSize, not the
        // current progress value.
        holder.sizeText.setText(TimeFormatter.formatFileSize(music.getTotal_progress()));
        imageLoader.load(music.getImage_url(), holder.coverImage);

        // Both branches set the icon, so a recycled row never keeps another item's selected look.
        if(music.isSelected()){
            holder.selectIcon.setImageResource(R.mipmap.icon_download_music_select);
        }else{
            holder.selectIcon.setImageResource(R.mipmap.icon_download_music_normal);
        }
        // position is final so the listener can capture it, and each bind replaces the listener
        // with one for the row's current position.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showItem(position);
            }
        });

        return preView;
    }

    class DownloadedViewHolder{
        private CircleImageView coverImage;
        private ImageView selectIcon;
        private TextView nameText;
        private TextView sizeText;
        /**
         * Looks up the four row views once per inflated row.
         */
        public DownloadedViewHolder(View v){
            nameText=(TextView)v.findViewById(R.id.tv_name);
            selectIcon=(ImageView)v.findViewById(R.id.iv_select);
            sizeText=(TextView)v.findViewById(R.id.tv_download_size);
            coverImage=(CircleImageView)v.findViewById(R.id.iv_download_music);
        }
    }
}
