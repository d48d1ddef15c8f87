/*
 * Binds Title items to shelf rows showing the title name and a cover image whose URL is
 * AppConfig.coverImageUrl followed by the latest volume. A tap opens the title's issues through
 * SubscriptionClickListener. A long press runs RequestTask with the "check_subscribe" action, and
 * its result sets subscribed and shows the Open/unsubscribe or Open/subscribe dialog for
 * selectedPosition. RequestTask fetches in the background behind a progress dialog and turns the
 * JSON "status" and "result" fields into toasts. The getId, getCrypt and getKey values read once
 * from UserDataLoader are what long presses put into the check URL.
 */
package com.ralvotor.whitelabel.shelf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.MyShelfActivity;
import com.ralvotor.whitelabel.catalog.Title;
import com.ralvotor.whitelabel.catalog.UserDataLoader;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.network.ApiClient;
import com.ralvotor.whitelabel.util.Helper;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfSubscriptionsAdapter extends BaseAdapter
{
	MyShelfActivity activity;
	public ArrayList items;
	public String type;
	public String logTag = "com.ralvotor.whitelabel.dataprovider.ShelfSubscriptionsAdapter";
	/**
	 * Created in onPreExecute and cancelled in handleResponse. It is not cancelable, so it stays
	 * up until the request finishes.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set by SubscriptionLongClickListener and read when the check result arrives, to pick the row
	 * the options dialog acts on.
	 */
	protected int selectedPosition;
	/**
	 * Holds the state from the latest check_subscribe response; showOptions branches on it.
	 */
	public boolean subscribed = false;
	private UserDataLoader session;
	String userId;
	String userEmail;
	String userToken;

	public ShelfSubscriptionsAdapter(MyShelfActivity _activity,
			ArrayList _items, String _type)
	{

		this.activity = _activity;
		this.items = _items;
		this.type = _type;
		session=UserDataLoader.getInstance(activity);
		
		// Without a session the three user fields stay null, and string concatenation puts the
		// text "null" into the check URL in their place.
		if(session!=null)
		{
			this.userId=session.getId();
			this.userEmail=session.getCrypt();
			this.userToken=session.getKey();
		}

	}
	
	/**
	 * Subscribed titles get "Open" and "unsubscribe"; others get "Open" and "subscribe".
	 */
	private void showOptions(int position) {
		if (subscribed) {
			showOpenDialog(position);
		} else {
			showSubscribeDialog(position);
		}
	}
	
	private void showOpenDialog(int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String[] options = { "Open", "unsubscribe" };
		builder.setTitle("Options");
		builder.setCancelable(true);
		// The listener receives this adapter and the position; dialog index 0 is "Open" and index
		// 1 is "unsubscribe".
		builder.setItems(options, new UnsubscribeOptionListener(this,position));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showSubscribeDialog(int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String[] options = { "Open", "subscribe" };
		builder.setTitle("Options");
		builder.setCancelable(true);
		builder.setItems(options, new SubscribeOptionListener(this,position));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showToast(String message)
	{
		Toast toast = Toast.makeText(activity,
				message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public int getCount()
	{
		return items.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position; the listeners read items
	 * directly.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public static class ViewHolder
	{
		private ImageView imageView;
		private TextView titleView;
		public ProgressBar progressBar;

	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call. When a recycled view is given, that view is used
		// instead and the fresh one is dropped.
		v = inflater.inflate(R.layout.shelfsubscriptionholder, parent, false);

		try
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// creating views and putting them into holder class object
				holder.imageView = (ImageView) v
						.findViewById(R.id.iv_item_image);
				holder.titleView = (TextView) v.findViewById(R.id.tv_item_name);
				holder.progressBar = (ProgressBar) v
						.findViewById(R.id.progress);
				v.setTag(holder);

			}
			else
			{
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// String concatenation never yields null, so url is non-null here and the else branch
			// runs only when the whole string is five characters or shorter.
			String url = AppConfig.coverImageUrl
					+ ((Title)items.get(position)).getLatestVolume();
			Logger.log("ShelfAdapter",
					"ShelfAdapter : url Display <<<<<?>>>>>>>===" + url);

			holder.titleView.setText(((Title)items.get(position)).getTitleName());

			holder.imageView.getLayoutParams().height = Helper
					.getThumbHeight(activity);
			// Worked example: a thumb height of 200 gives a 200-high, 175-wide cover, since .875 *
			// 200 = 175.
			holder.imageView.getLayoutParams().width = (int) (.875 * Helper
					.getThumbHeight(activity));
			holder.imageView.requestLayout();

			AQuery loader = new AQuery(holder.imageView);
			// The placeholder is set first, and then the URL loads with memory and file caching
			// and the same placeholder as its fallback.
			if (url!=null && url.length()>5)
				loader.id(holder.imageView)
				.image(R.drawable.img_not_found_strechable).image(url, true, true, 0,R.drawable.img_not_found_strechable);
			else
				loader.id(holder.imageView)
				.image(url, false, false, 0,R.drawable.noimageavailable);

			// Creting and setting contect menu for each item in listview
			v.setOnClickListener(new SubscriptionClickListener(this, position));
			v.setOnLongClickListener(new SubscriptionLongClickListener(this, position));

			v.setPadding(10, 10, 10, 10);
		}
		catch (Exception ex)
		{
			// Binding errors are printed and swallowed, and the row is still returned. If the
			// failure came before the listeners were set, the row has none.
			ex.printStackTrace();
		}

		return v;
	}

	/**
	 * Expects two strings: the URL to fetch and an action name that handleResponse compares
	 * against "check_subscribe", "subscribe" and "unsubscribe".
	 */
	class RequestTask extends AsyncTask
	{
		private String response;
		private String action;

		protected String doRequest(String... uri)
		{
			Logger.log(ShelfSubscriptionsAdapter.this.logTag,
					"RequestTask : doInBackground");
			// A second element is required; with only one, this throws before the fetch begins.
			action = uri[1];
			try
			{
				// Any exception from the fetch is dropped and response stays null. handleResponse
				// then only closes the progress dialog.
				response = ApiClient.fetch(uri[0]);
			}
			catch (Exception e)
			{
			}
			return response;
		}

		protected void handleResponse(String result)
		{
			// Calls the base onPostExecute directly; handleResponse itself is reached through this
			// class's onPostExecute override.
			super.onPostExecute(result);
			Logger.log(ShelfSubscriptionsAdapter.this.logTag,
					"RequestTask : onPostExecute::response=" + response);
			// Closed before parsing, so it goes away even when the response is null or not JSON.
			ShelfSubscriptionsAdapter.this.progressDialog.cancel();

			try
			{
				if (response != null)
				{
					JSONObject json = null;

					json = new JSONObject(this.response);
					// When status is true, check_subscribe sets subscribed and shows the
					// unsubscribe dialog. When it is false, check_subscribe shows the subscribe
					// dialog, and subscribe or unsubscribe shows "Unable to " plus the action,
					// e.g. "Unable to subscribe".
					if (json.has("status"))
					{
						if (json.getBoolean("status"))
						{
							Logger.log(ShelfSubscriptionsAdapter.this.logTag,
									"RequestTask : onPostExecute::if status true");
							if (action.equalsIgnoreCase("check_subscribe"))
							{
								subscribed = true;
								showOptions(selectedPosition);
							}
							else if(action.equalsIgnoreCase("unsubscribe"))
								showToast("Successfully Unsubscribed");
						}
						else
						{
							if (action.equalsIgnoreCase("check_subscribe"))
							{
								subscribed = false;
								showOptions(selectedPosition);
							}
							if(action.equalsIgnoreCase("subscribe") || action.equalsIgnoreCase("unsubscribe"))
							showToast("Unable to "+action);
							Logger.log(ShelfSubscriptionsAdapter.this.logTag,
									"RequestTask : onPostExecute::if status false");
						}
					}
					// Checked independently of status, so a response that carries both fields can
					// show two toasts.
					if (json.has("result"))
					{
						if (json.getBoolean("result"))
						{
							showToast("Successfully subscribed");
						}
						else
						{
							showToast("Failed to subscribe");
						}
					}
				}

			}

			catch (JSONException e)
			{
				showToast("Operation Failed");
				e.printStackTrace();
			}
		}
		@Override
		protected Object doInBackground(Object... uri)
		{
			// The cast succeeds because SubscriptionLongClickListener passes a String[], which
			// execute forwards as the varargs array.
			return doRequest((String[])uri);
		}

		@Override
		protected void onPostExecute(Object s)
		{
			handleResponse((String)s);
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the main thread before the request starts, so progressDialog is set by the
			// time handleResponse cancels it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please wait.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

}
