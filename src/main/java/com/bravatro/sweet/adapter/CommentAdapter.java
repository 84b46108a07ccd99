/*
 * Lists comments held by the presenter, each row showing the author's name and avatar, the comment
 * text, the like count and a liked or unliked icon. Rows are recycled through a holder stored in
 * the view tag. Tapping the like icon hands the comment id and its current liked state to the
 * presenter, and the adapter itself changes no state.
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
import com.app.model.protocol.bean.CommentP;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.CommentPresenter;

public class CommentAdapter extends BaseAdapter{
    private Context context;
    private CommentPresenter presenter;
    private ImageLoader imageLoader;

    public CommentAdapter(Context context,CommentPresenter presenter){
        this.context=context;
        this.presenter=presenter;
        imageLoader=new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return presenter.getComments().size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentP getComment(int position){
        return presenter.getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View preView, ViewGroup parent) {
        CommentViewHolder holder=null;
        if(preView==null){
            preView= LayoutInflater.from(context).inflate(R.layout.layout_comment_item,parent,false);
            holder=new CommentViewHolder(preView);
            preView.setTag(holder);
        }else{
            holder=(CommentViewHolder)preView.getTag();
        }

        CommentP comment=getComment(position);
        // Rows whose comment or user is missing are returned without binding.
        if(comment!=null && comment.getUser()!=null){
            // Each field is written, an empty one too, so a recycled row keeps nothing of the
            // comment it showed before.
            holder.personText.setText(comment.getUser().getName());
            imageLoader.load(comment.getUser().getAvatar_small_url(),holder.avatarImage);
            holder.contentText.setText(comment.getContent());
            holder.likeCountText.setText(comment.getLike_num());
            // The icon follows the liked flag as it was at bind time and changes only when the row
            // is bound again.
            if(comment.is_liked()){
                holder.likeIcon.setImageResource(R.mipmap.icon_comment_like);
            }else{
                holder.likeIcon.setImageResource(R.mipmap.icon_comment_unlike);
            }
            // A new listener on each bind makes the click use the comment now shown in this row,
            // not one from an earlier position.
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing is_liked along with the id lets the presenter tell a like from an
                    // unlike.
                    presenter.likeComment(comment.getId(),comment.is_liked());
                }
            });
        }
        return preView;
    }

    class CommentViewHolder{
        private TextView likeCountText;
        private TextView contentText;
        private TextView personText;
        private ImageView likeIcon;
        private CircleImageView avatarImage;
        /**
         * Looks up the five row views once, when the row is first inflated.
         */
        public CommentViewHolder(View v){
            avatarImage =(CircleImageView)v.findViewById(R.id.iv_comment_avatar);
            personText=(TextView)v.findViewById(R.id.tv_comment_person);
            likeCountText=(TextView)v.findViewById(R.id.tv_comment_likecount);
            likeIcon=(ImageView)v.findViewById(R.id.iv_comment_islike);
            contentText=(TextView)v.findViewById(R.id.tv_comment_content);
        }
    }
}
