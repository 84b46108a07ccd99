/*
 * Drives an endlessly scrolling banner pager. getCount reports a fixed large count whenever
 * banners exist, and instantiateItem folds each page position back onto the banner list with a
 * modulo. Each page is a new ImageView tagged with its Banner, so the shared click listener reads
 * the banner from the tapped view and opens its URL through the presenter's request helper.
 * setBanners swaps the list and refreshes the pager, and no pages appear until it supplies
 * banners.
 */
package com.bravatro.sweet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.CoreActivity;
import com.app.image.ImageLoader;
import com.app.model.protocol.bean.Banner;
import com.bravatro.sweet.presenter.ArticlePresenter;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private CoreActivity context;
    private ArticlePresenter presenter;
    private List<Banner> banners;
    private ImageLoader imageLoader;

    public BannerPagerAdapter(CoreActivity context,ArticlePresenter presenter){
        banners=new ArrayList<>();
        this.context=context;
        this.presenter=presenter;
        imageLoader=new ImageLoader(-1);
    }

    public void setBanners(List<Banner> banners){
        this.banners=banners;
        notifyDataSetChanged();
    }

    public List<Banner> getBanners(){
        return banners;
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list keeps instantiateItem, which takes a modulo by
        // banners.size(), from running with no banners.
        return banners.size()==0?0:5000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so an identity comparison is enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 banners, page 4999 gives 4999 % 3 = 1, the second banner.
        position=position%banners.size();
        ImageView imageView=new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.load(banners.get(position).getImage_url(),imageView);
        imageView.setTag(banners.get(position));
        imageView.setOnClickListener(clickListener);
        container.addView(imageView);
        return imageView;
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Banner banner=(Banner)v.getTag();
            String url=banner.getUrl();
            presenter.getAppController().getRequestHelper().openWeex(url);
        }
    };
}
