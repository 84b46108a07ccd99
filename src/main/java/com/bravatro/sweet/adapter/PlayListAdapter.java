/*
 * Backs the play list rows, showing each book's name and introduction plus a play control icon and
 * a download icon. All data comes from PlayListPresenter, which includes the list, the user,
 * download state and the play state for each book id. Taps on either icon build an Intent for the
 * service class taken from AppContext's config and start it with a numeric "type" extra and book
 * data. The play control reads the state again at tap time, and states 1 and 2 need network access
 * or an already saved file before they start the service.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.Controllers;
import com.app.model.AppContext;
import com.app.model.protocol.bean.PlayListMusic;
import com.app.util.FilePathUtil;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.PlayListActivity;
import com.bravatro.sweet.presenter.PlayListPresenter;

import java.io.File;

public class PlayListAdapter extends BaseAdapter {
    private Context context;
    private PlayListPresenter presenter;

    public PlayListAdapter(PlayListPresenter presenter, Context context){
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 when the presenter's list is null or empty, otherwise its size.
        return presenter.getPlayList() !=null&&presenter.getPlayList().size()>0?presenter.getPlayList().size():0;
    }

    public PlayListMusic getMusic(int position){
        return presenter.getMusic(position);
    }

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows reuse views through PlayListViewHolder. Because listeners are set again on each bind, a
     * recycled row always acts on the music at its current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PlayListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_play_list_item, parent, false);
            holder = new PlayListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlayListViewHolder) convertView.getTag();
        }
        final PlayListMusic music = getMusic(position);
        if (music != null) {
            // The book name is shown inside 《》 title marks.
            holder.nameText.setText("《"+music.getBook_name()+"》");
            holder.introduceText.setText(music.getIntroduce());
            // Only users for whom isLevel() is true get a download icon. For everyone else, and
            // for books already downloaded, the icon is hidden.
            if(presenter.getUser().isLevel()) {
                if (presenter.isDownloaded(music.getBook_id())){
                    holder.loadIcon.setVisibility(View.INVISIBLE);
                }else {
                    holder.loadIcon.setVisibility(View.VISIBLE);
                    // After it starts the download, the icon is hidden at once so a second tap
                    // cannot be made. When the row is bound again, isDownloaded decides whether
                    // the icon shows.
                    holder.loadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
                            // numeric command code understood by the playback service
                            intent.putExtra("type", 11);
                            intent.putExtra("downloadUrl", music.getAudio_url());
                            intent.putExtra("bookId", music.getBook_id());
                            intent.putExtra("bookName", music.getBook_name());
                            intent.putExtra("introduce", music.getIntroduce());
                            intent.putExtra("imageUrl", music.getImg_url());
                            ((PlayListActivity) context).showToast("开始下载...");
                            context.startService(intent);
                            holder.loadIcon.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }else {
                holder.loadIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Picks the control icon from the play state. State 0 shows the pause image, and states 1
        // and 2 show the start image. Any other value leaves the icon as the recycled view had it.
        switch (presenter.getPlayState(music.getBook_id())){
            case 0:
                holder.controlIcon.setVisibility(View.VISIBLE);
                holder.controlIcon.setImageResource(R.mipmap.icon_playlist_pause);
                break;
            case 1:
                holder.controlIcon.setVisibility(View.VISIBLE);
                holder.controlIcon.setImageResource(R.mipmap.icon_playlist_start);
                break;
            case 2:
                holder.controlIcon.setVisibility(View.VISIBLE);
                holder.controlIcon.setImageResource(R.mipmap.icon_playlist_start);
                break;
            default:
                break;
        }
        holder.controlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the service with the application context from AppContext rather than the
                // adapter's context.
                Context context = AppContext.getInstance().getContext();
                // The state is read again at tap time, so the action follows the current state
                // even if the row was bound under a different one.
                int state = presenter.getPlayState(music.getBook_id());
                Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
                // Points to where the audio from this url would be saved locally. If that file
                // exists, playback can go ahead without network access.
                File file = new File(FilePathUtil.getSavePath(music.getAudio_url()));
                switch(state){
                    case 0:
                        // In state 0 the icon switches to the start image right away, before the
                        // service reacts.
                        holder.controlIcon.setImageResource(R.mipmap.icon_playlist_start);
                        intent.putExtra("type", 6);
                        context.startService(intent);
                        break;
                    case 1:
                        if(Controllers.getInstance().isNetworkAvailable()||file.exists()) {
                            holder.controlIcon.setImageResource(R.mipmap.icon_playlist_pause);
                            intent.putExtra("type", 10);
                            context.startService(intent);
                        }else{
                            presenter.showNetworkError();
                        }
                        break;
                    case 2:
                        if(Controllers.getInstance().isNetworkAvailable()||file.exists()) {
                            holder.controlIcon.setImageResource(R.mipmap.icon_playlist_pause);
                            // Only state 2 also passes the audio url and the book id to the
                            // service.
                            intent.putExtra("type", 5);
                            intent.putExtra("url", music.getAudio_url());
                            intent.putExtra("id", music.getBook_id());
                            context.startService(intent);
                        }else{
                            presenter.showNetworkError();
                        }
                        break;
                    default:break;
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's two icons and two text views so reused rows skip the lookups.
     */
    class PlayListViewHolder {
        private ImageView controlIcon;
        private ImageView loadIcon;
        private TextView nameText;
        private TextView introduceText;
        public PlayListViewHolder(View view){
            controlIcon = (ImageView)view.findViewById(R.id.iv_play_list_control);
            nameText = (TextView)view.findViewById(R.id.tv_book_name);
            introduceText = (TextView)view.findViewById(R.id.tv_book_introduce);
            loadIcon = (ImageView)view.findViewById(R.id.iv_play_list_load);
        }
    }
}
