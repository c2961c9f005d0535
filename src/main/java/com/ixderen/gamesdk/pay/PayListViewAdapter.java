/*
 * Adapts a list of pay-type names to rows of the ixderen_pay_list_item layout, each row showing
 * one name in its txt_name view; the row position also serves as the item id.
 */
package com.ixderen.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixderen.gamesdk.MResource;

import java.util.ArrayList;

/**
 * 支付方式列表
 */
public class PayListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as given rather than copied, so getCount and getItem read the caller's list as it
	 * currently is.
	 */
	private ArrayList<String> names;

	public PayListViewAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and a row is inflated only when none is offered; the name is
		// set in both cases, so a reused row never shows a stale name.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "ixderen_pay_list_item"), parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "txt_name"));
		txtName.setText(names.get(position));
		return convertView;
	}
}
