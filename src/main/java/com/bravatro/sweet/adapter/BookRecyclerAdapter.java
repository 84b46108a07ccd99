/*
 * Shows book covers in a recycler view from a list handed in at construction, capped at three
 * items. Binding loads a book's cover and stores the Book in the image's tag. The adapter itself
 * is the click listener, so onClick reads that tag back and asks the fragment to open the book
 * detail screen with it. Because only the list reference is kept, changes to the list show up once
 * the adapter is notified.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.fragment.BaseFragment;
import com.app.image.ImageLoader;
import com.app.model.protocol.bean.Book;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BookDetailActivity;

import java.util.List;

public class BookRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private BaseFragment navigator;
    /**
     * Overwritten by each bindBook call, so it only refers to the last book bound.
     */
    private Book currentBook;
    private List<Book> books;
    private ImageLoader imageLoader;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBook((BookViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent,viewType);
    }

    public BookRecyclerAdapter(Context context, BaseFragment navigator, List<Book> books){
        this.context=context;
        this.navigator=navigator;
        this.books=books;
        imageLoader=new ImageLoader(-1);
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType){
        View currentSubjectView= LayoutInflater.from(context).inflate(R.layout.item_read_book,parent,false);
        return new BookViewHolder(currentSubjectView);
    }

    public void bindBook(BookViewHolder holder,int position){
        currentBook=books.get(position);
        imageLoader.load(currentBook.getImage_url(),holder.coverImage);

        holder.coverImage.setTag(currentBook);
        holder.coverImage.setOnClickListener(this);
    }

    //前三如果小于3张取books.size()
    @Override
    public int getItemCount() {
        // Example: 5 books give 3 items, while 2 books give 2.
        return books.size()<3?books.size():3;
    }

    @Override
    public void onClick(View v) {
        // Within this adapter only the cover image, whose id is img_book, is given this listener,
        // so that is the one case handled.
        switch (v.getId()){
            case R.id.img_book:
                Book item=(Book)v.getTag();
                navigator.goToWithParam(BookDetailActivity.class,item);
                break;
        }
    }

    class BookViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        public BookViewHolder(View v){
            super(v);
            coverImage =(ImageView)v.findViewById(R.id.img_book);
        }
    }
}
