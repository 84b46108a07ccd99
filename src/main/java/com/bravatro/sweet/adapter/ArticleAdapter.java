/*
 * Feeds a list view with article rows whose data lives in the presenter, so the adapter keeps no
 * list of its own and reads the count and each item from the presenter on every call. getView
 * reuses a row's holder from the view tag when the list hands back a recycled row; otherwise it
 * inflates the layout and caches the three views. It then fills the cover, title and introduction
 * for the article at that position.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.image.ImageLoader;
import com.app.model.protocol.bean.ArticlesB;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.ArticlePresenter;

public class ArticleAdapter extends BaseAdapter{
    private Context context;
    private ArticlePresenter presenter;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Overwritten on every getView call with the article being bound, so it only holds the last
     * row drawn.
     */
    private ArticlesB article;
    public ArticleAdapter(Context context,ArticlePresenter presenter){
        this.context=context;
        this.presenter=presenter;
        inflater=LayoutInflater.from(context);
        imageLoader=new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return presenter.getArticles().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getArticle(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the presenter's list changes order or
        // size.
        return position;
    }

    @Override
    public View getView(int position, View preView, ViewGroup parent) {
        ArticleViewHolder holder=null;
        article=presenter.getArticle(position);
        if(preView==null){
            holder=new ArticleViewHolder();
            preView=inflater.inflate(R.layout.item_home_layout,parent,false);
            holder.coverImage=(ImageView)preView.findViewById(R.id.img_home_pic);
            holder.titleText=(TextView)preView.findViewById(R.id.tv_home_title);
            holder.contentText=(TextView)preView.findViewById(R.id.tv_home_content);

            // Keeping the holder in the tag lets the else branch skip the findViewById lookups for
            // recycled rows.
            preView.setTag(holder);
        }else{
            holder=(ArticleViewHolder)preView.getTag();
        }

        // Every field is written, an empty one too, so a recycled row keeps nothing of the article
        // it showed before.
        imageLoader.load(article.getImage_url(),holder.coverImage);
        holder.titleText.setText(article.getTitle());
        holder.contentText.setText(article.getIntroduction());

        return preView;
    }

    class ArticleViewHolder{
        private ImageView coverImage;
        private TextView titleText;
        private TextView contentText;
    }
}
