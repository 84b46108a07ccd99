/*
 * Builds a reading screen whose grid carries a header (today's date, a cover flow of books, a
 * horizontal category strip) above two columns of book cells. Book and category data live in the
 * presenter: the grid and category adapters read it directly, while the cover flow reads a private
 * copy. Each click or pull leads to a presenter call that sets the category id and refreshes, and
 * the results come back through showBooks, showCategories and requestDataFinish. The fields
 * selectedCategory and firstLoad carry state between those clicks and callbacks, and onCreateView
 * expects createPresenter to have already set presenter.
 */
package com.bravatro.sweet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.Category;
import com.app.views.RecyclerCoverFlow;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.BookListAdapter;
import com.bravatro.sweet.adapter.BookRecyclerAdapter;
import com.bravatro.sweet.adapter.CategoryAdapter;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.NotificationActivity;
import com.bravatro.sweet.view.BookListView;
import com.bravatro.sweet.presenter.BookListPresenter;
import com.bravatro.sweet.util.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a header (date, book cover flow, horizontal category list) above a two-column book grid.
 * The presenter reports results through the BookListView callbacks below.
 */
public class ReadFragment extends BaseFragment implements BookListView
{

    /**
     * 书的数据
     */
    private BookListPresenter presenter;
    /**
     * 分类数据
     */
    private RecyclerView categoryRecycler;
    /**
     * Built around the presenter, so it renders the presenter's category list and select flags
     * rather than a copy.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * grid父类
     */
    private PullToRefreshHeadGridView refreshGrid;
    private HeaderGridView gridView;
    /**
     * Reads books from the presenter, so showBooks only has to notify it after each load or page.
     */
    private BookListAdapter bookAdapter;

    /**
     * HeaderView
     */
    private TextView timeView;      // 显示时间

    private ImageView bookLeftImage;

    private RecyclerCoverFlow coverFlow;    // cover书封面
    private BookRecyclerAdapter coverAdapter;
    /**
     * Cover flow's own list. It is filled in onCreateView and replaced only in showBooks while
     * firstLoad is true.
     */
    private List<Book> books;

    private TextView allBookView;   // 全部的TextView

    private View headerView;
    /**
     * 顶部按钮
     */
    private ImageView leftButton;
    private ImageView centerImage;
    private ImageView rightButton;


    /**
     * Set in onAttach and set again from getActivity() on the top-left click. Both casts throw
     * ClassCastException if the activity does not implement Callback.
     */
    private Callback host;

    /**
     * 当前时间
     */
    private String date;

    private ImageLoader imageOptions;

    /**
     * Loaded in onCreateView only while null, so a rebuilt view keeps the same instance.
     */
    private Animation rotateAnimation;

    /**
     * Index into the presenter's categories of the last picked category. -1 means none is picked,
     * so showCategories skips the lookup.
     */
    private int selectedCategory = -1;

    /**
     * While true, the next showBooks refills the cover flow. It starts true, is set again by the
     * all-books click, and is cleared after one refill. Picking a category never sets it, so the
     * cover flow keeps the unfiltered books.
     */
    private boolean firstLoad = true;


    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_top_left:
                    host = (Callback) getActivity();
                    // Hands the top-left tap to the hosting activity.
                    host.execute();
                    break;
                // 全部书
                case R.id.tv_read_allbook:
                    // Set before refreshBooks so the resulting showBooks refills the cover flow
                    // with the unfiltered list.
                    firstLoad = true;
                    // Disabled while all books are shown. refreshItem enables it again once a
                    // category is picked.
                    allBookView.setEnabled(false);
                    allBookView.setText(R.string.new_book);
                    bookLeftImage.setVisibility(View.VISIBLE);
                    // Clears every category's select flag. Resetting selectedCategory then stops
                    // showCategories from marking one again on the next category load.
                    for (int i = 0; i < presenter.getCategories().size(); i++)
                    {
                        presenter.getCategory(i).setSelect(false);
                    }
                    selectedCategory = -1;
                    categoryAdapter.notifyDataSetChanged();
                    // The id is changed first and the refresh follows, here and in refreshItem.
                    presenter.setCategoryId("");
                    presenter.refreshBooks();
                    break;
                // 打开通知
                case R.id.iv_top_right:
                    // The integer 501 goes to every Integer subscriber on the default bus.
                    // VideoFragment's subscriber handles only 3 and 4, so it ignores this one.
                    EventBus.getDefault().post(501);
                    goTo(NotificationActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With two columns the full-width header fills grid positions 0 and 1. A tap on position 2
     * opens getBook(0), and one on position 5 opens getBook(3).
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 减去头部占用的两格
            Book book = presenter.getBook(position - 2);
            goToWithParam(BookDetailActivity.class, book);
        }
    };

    /**
     * Pulling down reloads categories and the first page, and pulling up asks for the next page.
     * The spinner is stopped in requestDataFinish.
     */
    private PullToRefreshBase.OnRefreshListener2<HeaderGridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<HeaderGridView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
        {
            reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
        {
            presenter.loadNextPage();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, then passed to setRootView so findView searches it.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_read, null);

        setRootView(layout);
         /* refresh view */
        refreshGrid = (PullToRefreshHeadGridView) findView(R.id.pull_refresh_list);
        // The grid inside the pull-to-refresh wrapper. Header, columns, adapter and item clicks
        // are all set on it.
        gridView = refreshGrid.getRefreshableView();
        // header View
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_read_header, null);
        timeView = (TextView) headerView.findViewById(R.id.tv_read_top_time);
        bookLeftImage = (ImageView) headerView.findViewById(R.id.img_book_left);
        coverFlow = (RecyclerCoverFlow) headerView.findViewById(R.id.list_book);
        books = new ArrayList<>();
        // The cover flow reads its own list, not the presenter's. That list changes only in
        // showBooks while firstLoad is true.
        books.addAll(presenter.getBooks());
        coverAdapter = new BookRecyclerAdapter(getContext(), this, books);
        coverFlow.setAdapter(coverAdapter);
        // Starts on index 1, not 0. showBooks repeats this after each refill.
        coverFlow.scrollToPosition(1);

        //时间
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Formatted once per view creation, so the date shown stays fixed until the view is
        // rebuilt.
        timeView.setText(date);
        allBookView = (TextView) headerView.findViewById(R.id.tv_read_allbook);
        // Starts in the state the all-books click restores: left image shown and the new-book
        // label.
        bookLeftImage.setVisibility(View.VISIBLE);
        allBookView.setText(R.string.new_book);
        /** category start*/
        categoryRecycler = (RecyclerView) headerView.findViewById(R.id.recycler_category);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal, so categories scroll sideways inside the header.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(manager);
        categoryAdapter = new CategoryAdapter(presenter, getActivity(), getActivity());
        categoryRecycler.setAdapter(categoryAdapter);
        /** category end*/
        // top btn
        leftButton = (ImageView) findView(R.id.iv_top_left);
        centerImage = (ImageView) findView(R.id.iv_center);
        rightButton = (ImageView) findView(R.id.iv_top_right);
        centerImage.setImageResource(R.mipmap.img_book_logo_black);
        if (rotateAnimation == null)
        {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.play_music_rotate);
        }
        // grid view
        gridView.setNumColumns(2);
        // Adding the header to a two-column grid creates the two-cell offset used in
        // itemClickListener.
        gridView.addHeaderView(headerView);
        // book list
        bookAdapter = new BookListAdapter(getContext(), presenter);
        gridView.setAdapter(bookAdapter);
        // First load. Because firstLoad is still true, the first showBooks also fills the cover
        // flow.
        reload();
        return layout;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume, so a change to the notice setting shows on return. INVISIBLE
        // keeps the button's space in the top bar.
        if (AppContext.getInstance().isNoticeEnabled())
        {
            rightButton.setVisibility(View.VISIBLE);
        }
        else
        {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        host = (Callback) activity;
    }

    /**
     * 加载分类和书籍数据
     */
    public void reload()
    {
        presenter.loadCategories();
        presenter.refreshBooks();
    }

    @Override
    protected void initListeners()
    {
        // Uses views made in onCreateView, so it has to run after that method.
        refreshGrid.setOnRefreshListener(refreshListener);
        gridView.setOnItemClickListener(itemClickListener);
        allBookView.setOnClickListener(clickListener);
        centerImage.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    /**
     * 请求结束
     */
    @Override
    public void requestDataFinish()
    {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner for both pull directions.
        refreshGrid.onRefreshComplete();
    }

    @Override
    protected BasePresenter createPresenter()
    {
        // Created once and kept, so repeated calls return the same presenter the adapters hold.
        if (presenter == null)
        {
            presenter = new BookListPresenter(this);
        }

        if (imageOptions == null)
        {
            imageOptions = new ImageLoader(R.mipmap.icon_avatar_default);
        }
        return presenter;
    }

    @Override
    public void showBooks(boolean isEmpty)
    {
        // The grid is refreshed on every call; the cover flow only when firstLoad is set.
        bookAdapter.notifyDataSetChanged();
        if (firstLoad)
        {
            // Clear then copy, so the cover list matches the presenter's books at this moment.
            // Later pages and category results do not reach it.
            books.clear();
            books.addAll(presenter.getBooks());
            coverAdapter.notifyDataSetChanged();
            coverFlow.scrollToPosition(1);
            firstLoad = false;
        }
    }

    @Override
    public void showCategories()
    {
        // Puts the select flag back on the recorded category after categories load. With an index
        // of 3, presenter.getCategory(3) is marked before the strip redraws.
        if (selectedCategory != -1)
        {
            presenter.getCategory(selectedCategory).setSelect(true);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新Item
     */
    @Override
    public void refreshItem(int position)
    {
        // Picking a category enables the all-books view as a way back. It then filters books by
        // that id and records the index for showCategories.
        allBookView.setEnabled(true);
        allBookView.setText(R.string.all_book);
        bookLeftImage.setVisibility(View.GONE);

        Category category = presenter.getCategory(position);
        // Books are filtered by this category's id. The cover flow is left as is because firstLoad
        // stays false.
        presenter.setCategoryId(category.getId());
        presenter.refreshBooks();
        // Recorded so showCategories can reselect it after a later category load.
        selectedCategory = position;
        categoryAdapter.selectCategory(position);
    }

}
