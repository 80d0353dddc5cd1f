/*
 * Keeps the items for a ListView adapter along with a page index and a total count; subclasses
 * supply getView. putData clears the list when mPageIndex is 1 and appends otherwise, and then
 * notifies the view. The add, addAll, remove and clearAdapter methods change mListData without
 * calling notifyDataSetChanged, so callers must notify afterwards.
 */
package com.ixmevia.songdoquch.base;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 基类 Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	/**
	 * The constructor replaces this initial list with its argument, which may be null. getCount
	 * and addAll handle a null list, but getItem and remove do not.
	 */
	protected List<T> mListData = new ArrayList<T>();
	/**
	 * No method here changes mPageIndex, so unless a subclass changes it, each putData call clears
	 * the list before adding.
	 */
	protected int mPageIndex = 1;
	private int mTotal;
	protected Context context;

	public BaseListAdapter(Context context, List<T> mListData) {
		this.context = context;
		this.mListData = mListData;
	}

	public void putData(List<T> list, int total) {
		if (list == null) {
			return;
		}
		// A null list leaves the total and the items unchanged; an empty list still updates
		// mTotal.
		mTotal = total;
		if (mPageIndex == 1) {
			mListData.clear();
		}
		mListData.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		if (position > -1 && position < mListData.size()) {
			return mListData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearAdapter() {
		if (mListData != null) {
			mListData.clear();
		}
	}

	public void resetAdapter(ArrayList<T> list) {
		// The total becomes the size of the new list; for example, a list of 3 items sets mTotal
		// to 3.
		mTotal = list.size();
		mListData.clear();
		mListData.addAll(list);
		notifyDataSetChanged();
	}

	public void updateAdapter(ArrayList<T> list, int total) {
		mTotal = total;
		if (list != null && list.size() > 0) {
			mListData.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public Context getContext() {
		return context;
	}

	public List<T> getList() {
		return mListData;
	}

	public void update(List<T> mListData) {
		// Keeps the caller's list itself, so the caller's later edits show up in the adapter.
		this.mListData = mListData;
		notifyDataSetChanged();
	}

	public void addAll(List<T> contentList) {
		if (mListData == null) {
			mListData = contentList;
		} else {
			mListData.addAll(contentList);
		}
	}

	public void addAll(int addLocation, List<T> contentList) {
		if (mListData == null) {
			mListData = contentList;
		} else {
			mListData.addAll(addLocation, contentList);
		}
	}

	public void add(int addLocation, T content) {
		if (mListData != null) {
			mListData.add(addLocation, content);
		} else {
			throw new AndroidRuntimeException("add list is null");
		}
	}

	public void add(T content) {
		if (mListData != null) {
			mListData.add(content);
		} else {
			throw new AndroidRuntimeException("add list is null");
		}
	}

	public void remove(int location) {
		if (location >= 0) {
			mListData.remove(location);
		} else {
			throw new AndroidRuntimeException("remove location < 0");
		}
	}

	public void remove(T content) {
		if (content != null) {
			mListData.remove(content);
		} else {
			throw new AndroidRuntimeException("remove list is null");
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
