/*
 * Renders a strip of categories held by the presenter, with one highlighted selection.
 * selectCategory clears every category's select flag, sets the chosen one and redraws all rows.
 * bindCategory then gives the selected category yellow text and background, and gives the others
 * white text with the plain background. A tap on a row only reports its position to the
 * presenter's onItemClick.
 */
package com.bravatro.sweet.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.image.ImageLoader;
import com.app.model.protocol.bean.Category;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.BookListPresenter;
import com.bravatro.sweet.views.XCRoundRectImageView;

public class CategoryAdapter extends RecyclerView.Adapter{
    private Context context;
    private BookListPresenter presenter;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Activity activity;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent,viewType);
    }

    public CategoryAdapter(BookListPresenter presenter,Context context,Activity activity){
        this.context=context;
        this.activity=activity;
        this.presenter=presenter;
        imageLoader=new ImageLoader(-1);
        inflater=LayoutInflater.from(context);
    }

    /**
     * Clearing every flag before setting one keeps at most one category selected, whatever was
     * selected before.
     */
    public void selectCategory(int position){
        int count=presenter.getCategories().size();
        for(int i=0;i<count;i++){
            presenter.getCategory(i).setSelect(false);
        }
        presenter.getCategory(position).setSelect(true);
        // A full refresh is needed because both the old and the new selected rows change their
        // look.
        notifyDataSetChanged();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType){
        View currentSubjectView= inflater.inflate(R.layout.layout_banner_item,parent,false);
        return new CategoryViewHolder(currentSubjectView);
    }

    public void bindCategory(CategoryViewHolder holder, final int position){
        Category category=presenter.getCategory(position);

        DisplayMetrics outMetrics=new DisplayMetrics();
        // The display metrics come from the activity's window manager, which is why the adapter
        // keeps the activity as well as the context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Converts 95 dp to pixels with the screen density; for example, density 2.0 gives a
        // bottom bar 190 px wide.
        int width=(int)(outMetrics.density*95);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.bottomBg.getLayoutParams();
        params.width=width;
        holder.bottomBg.setLayoutParams(params);

        imageLoader.load(category.getImage_url(),holder.coverImage);
        holder.nameText.setText(category.getName());

        // Both branches set the color and the background, so a recycled row never keeps another
        // category's highlight.
        if(category.isSelect()){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.yellow));
            holder.bottomBg.setBackgroundResource(R.drawable.shape_banner_item_bg_yellow);
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white_normal));
            holder.bottomBg.setBackgroundResource(R.drawable.shape_banner_item_bg);
        }

        // The listener is rebuilt on every bind so it captures the position this row currently
        // shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getCategories().size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rootLayout;
        private TextView nameText;
        private FrameLayout bottomBg;
        private XCRoundRectImageView coverImage;
        public CategoryViewHolder(View v){
            super(v);
            nameText=(TextView)v.findViewById(R.id.tv_name);
            bottomBg=(FrameLayout)v.findViewById(R.id.rl_bottom_bg);
            coverImage =(XCRoundRectImageView)v.findViewById(R.id.iv_cover);
            rootLayout=(RelativeLayout)v.findViewById(R.id.layout_root);
        }
    }
}
