/*
 * Lists downloads still in progress: the presenter owns the list, the adapter renders it, and
 * EventBus events drive updates. A DownloadMusic event updates or removes the entry with the same
 * book id, and an Integer 25 reloads the whole list from the presenter. When the adapter is empty
 * the ListView shows a no-content view placed beside it.
 */
package com.bravatro.sweet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.DownloadMusic;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.DownloadingAdapter;
import com.bravatro.sweet.presenter.DownloadListPresenter;
import com.bravatro.sweet.view.DownloadListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadingFragment extends BaseFragment implements DownloadListView{

	private ListView listView;
	private DownloadListPresenter presenter;
	private DownloadingAdapter adapter;
	private LinearLayout contentLayout;
	private LinearLayout noContentLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_downloading, null);
		setRootView(layout);
		
		EventBus.getDefault().register(this);
		listView = (ListView) findView(R.id.listview);
		contentLayout = (LinearLayout) findView(R.id.layout_content);
		noContentLayout = (LinearLayout) findView(R.id.layout_no_content);
		// The adapter is handed the presenter, so createPresenter must have run before this view
		// is built.
		adapter = new DownloadingAdapter(getContext(), presenter);
		listView.setAdapter(adapter);
		
		// The empty view is added to the ListView's own parent so setEmptyView can switch between
		// it and the list as rows come and go.
		View empty = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_content, null);
		empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewGroup parent=(ViewGroup)listView.getParent();
		parent.addView(empty);
		listView.setEmptyView(empty);
		
		return layout;
	}
	
	@Override
	protected void initListeners() {
	}
	
	@Subscribe
	public void onEventMainThread(final DownloadMusic music){
		// Scans from the last entry down for the first with the same book id. Progress equal to
		// total, say 100 of 100, toasts and drops the entry; otherwise only the progress is copied
		// onto the stored entry.
		for(int i = presenter.getDownloadList().size() - 1; i >= 0; i--){
			DownloadMusic temp = presenter.getDownloadMusic(i);
			if(temp.getBook_id().equals(music.getBook_id())){
				if(music.getProgress() == music.getTotal_progress()){
					showToast(music.getBook_name() + " 下载完成");
					presenter.getDownloadList().remove(i);
				}else{
					temp.setProgress(music.getProgress());
				}
				adapter.notifyDataSetChanged();
				// Returning here means the visibility switch below runs only when the event's book
				// is not in the list.
				return;
			}
		}
		if(presenter.getDownloadList().size() > 0){
			contentLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}else{
			contentLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onEventMainThread(Integer msgType){
		// 25: a download started or was deleted
		if(msgType == 25){
			presenter.reloadList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected BasePresenter createPresenter() {
		if(presenter == null)
			presenter = new DownloadListPresenter(this);
		return presenter;
	}
}
