/*
 * Shows a list of book covers, one image per row. The presenter owns the books: the count, getItem
 * and each row read from BookListPresenter each time they are called. Rows reuse inflated views
 * through a holder stored in the view's tag. The shared ImageLoader draws each cover, with the
 * launcher icon as its placeholder.
 */
package com.bravatro.sweet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.image.ImageLoader;
import com.app.model.protocol.bean.Book;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.BookListPresenter;

public class BookListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private BookListPresenter presenter;
    private ImageLoader imageLoader;

    public BookListAdapter(Context context, BookListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    }

    @Override
    public int getCount() {
        // The count follows the presenter's current list on every call, so the adapter needs
        // notifying when that list changes.
        return presenter.getBooks().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookListViewHolder holder;
        // A new row view is inflated only when no recycled view is offered. A recycled view gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_read_img, parent, false);
            holder = new BookListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookListViewHolder) convertView.getTag();
        }
        Book b = presenter.getBook(position);
        // A null or empty image url shows the placeholder.
        imageLoader.load(b.getImage_url(), holder.coverImage);
        return convertView;
    }

    /**
     * Keeps the cover ImageView so reused rows skip findViewById.
     */
    class BookListViewHolder {
        private ImageView coverImage;

        public BookListViewHolder(View view) {
            coverImage = (ImageView) view.findViewById(R.id.img_book_list);
        }
    }
}
