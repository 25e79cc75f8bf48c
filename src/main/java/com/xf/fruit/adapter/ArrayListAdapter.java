/*
 * Base adapter whose rows come from a List that callers replace through setList. Subclasses
 * inflate and bind the rows, using the shared inflater and the ImageLoader singleton for images.
 */
package com.xf.fruit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List-backed base of the app's adapters; subclasses only supply getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	public ArrayListAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no items before setList is called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// Reached only for positions below getCount, and getCount is 0 while mList is null.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Keeps the list itself (not a copy), so getList returns what was passed here.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public void remove(T t) {
		// Changes the list that was passed to setList, removing only the first equal element.
		mList.remove(t);
		notifyDataSetChanged();
	}

	public interface OnItemClickListener<T> {
		void onClick(ArrayListAdapter<T> adapter, View v, T t);
	}
}
