/*
 * Shows station items as station_row rows, each with the item's name and code, and shades the rows
 * in alternating colors. A row is inflated only when no recycled view is offered. Its text views
 * are looked up once and stored in a holder on the view's tag.
 */
package genuine.soft.info.irctcoffline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.util.ArrayList;

public class StationAdapter extends ArrayAdapter<ListHolderModel> {
	/**
	 * Caches a row's name and code views, so rebinding a recycled row needs no lookup.
	 */
	static class ViewHolderItem {
		public TextView name;
		public TextView code;
	}

	private Context context;
	private ArrayList<ListHolderModel> items;
	private LayoutInflater mLayoutInflater;
	private int[] colors = new int[] {0x30FFFFFF, 0x30808080};
	ViewHolderItem viewHolder;

	public StationAdapter(Context context,
			ArrayList<ListHolderModel> objects, int resourceId) {
		super(context, resourceId, objects);
		this.context = context;
		this.items = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		mLayoutInflater = LayoutInflater.from(context);
		if (vi == null) {
			viewHolder = new ViewHolderItem();

			vi = mLayoutInflater.inflate(R.layout.station_row, parent,
					false);
			viewHolder.name = (TextView) vi
					.findViewById(R.id.stationrowname);
			viewHolder.code = (TextView) vi
					.findViewById(R.id.stationrowcode);
			vi.setTag(viewHolder);
		} else {
			// A recycled view always carries the holder set when it was inflated.
			viewHolder = (ViewHolderItem) vi.getTag();
		}

		ListHolderModel model = items.get(position);
		if (model != null) {
			viewHolder.name.setText(model.getName());
			viewHolder.code.setText(model.getCode());

		}
		// The position modulo the two-entry array picks the color. Position 4 gives index 0 and
		// position 7 gives index 1. Setting it on each call overwrites a recycled row's previous
		// shade.
		int colorPos = position % colors.length;
		vi.setBackgroundColor(colors[colorPos]);
		return vi;

	}

}
