/*
 * Shows notification messages as RecyclerView cards, each with title, time, category, a read mark,
 * an HTML preview and an image. onBindViewHolder fills a card from the Notify at its position. It
 * uses the network image when online, a saved copy under external storage "504word/images" when
 * offline, and no image otherwise. Tapping a card sets the seen flag to "1" in memory and through
 * SQLiteHandler, redraws the list so the mark changes, and opens SingleNoti with the message's
 * fields as extras.
 */
package hsp.leitner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import hsp.leitner.R;
import hsp.leitner.activity.MessagesWeb;
import hsp.leitner.activity.SingleNoti;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.CustomNetworkImageView;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Notify;

import java.io.File;
import java.util.ArrayList;

public class NotiNewAdapter extends RecyclerView.Adapter<NotiNewAdapter.MyViewHolder> {
	private Activity context;
	ArrayList<Notify> navDrawerItems;
	private Context mContext;
    ImageLoader imageLoader;
	private SQLiteHandler db;
	String isimage;
	/**
	 * item, db, filename and file are rewritten on every bind, so they hold only the latest bind's
	 * values; the click listener reads the list by position instead of item.
	 */
	Notify item;
	ConnectionDetector cd;
	String filename;
	File file;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView ques, answer, category, date;
		public CustomNetworkImageView image;
		public ImageView offlineimage,seen;
CardView cardView;

		public MyViewHolder(View view) {
			super(view);
			ques = (TextView) view.findViewById(R.id.ques);
			answer = (TextView) view.findViewById(R.id.answer);
			category = (TextView) view.findViewById(R.id.category);
			date = (TextView) view.findViewById(R.id.date);
			image = (CustomNetworkImageView) view.findViewById(R.id.imageView);
			offlineimage = (ImageView) view.findViewById(R.id.offlineimg);
			seen= (ImageView) view.findViewById(R.id.seen);
			cardView= (CardView) view.findViewById(R.id.card_view);

		}
	}

	public NotiNewAdapter(Activity context, ArrayList<Notify> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.noti_layout, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

         	// Both image views get a height of 30% of MessagesWeb.screenHeight, truncated to an
         	// int; a 2000-pixel-high screen gives about 600 pixels.
         	ViewGroup.LayoutParams lp=holder.image.getLayoutParams();
		lp.height=(int) (MessagesWeb.screenHeight*.3);

		ViewGroup.LayoutParams lp1=holder.offlineimage.getLayoutParams();
		lp1.height=(int) (MessagesWeb.screenHeight*.3);

		item = navDrawerItems.get(position);
		db = new SQLiteHandler(context);
		// The cache file name is the last "/" segment of the image URL, so a URL ending in
		// "/img/pic.jpg" maps to "504word/images/pic.jpg" under external storage.
		String[] arr=item.getImage().split("/");
		filename=arr[arr.length-1];
		file = new File(Environment.getExternalStorageDirectory(), "504word/images/"+filename);
		// Only a seen flag of exactly "1" shows the double-check icon; any other value shows the
		// single check.
		if (item.getSingleseen().compareTo("1")==0) {
			holder.seen.setImageResource(R.drawable.ic_done_all_black_24dp);
		}
		else {
			holder.seen.setImageResource(R.drawable.ic_done_black_36dp);

		}

		Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
		Typeface fatype = Typeface.createFromAsset(context.getAssets(), "fonts/isans.ttf");
		holder.ques.setTypeface( fatype);
		holder.answer.setTypeface( fatype);
		holder.category.setTypeface( fatype);
		holder.date.setTypeface( fatype);
		holder.ques.setText(item.getTitle());
		holder.date.setText(item.getTime());
		// The Volley image loader is fetched from AppController on the first bind and reused after
		// that.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		cd = new ConnectionDetector(context);
		// Online: load from network; offline: fall back to the locally saved copy
		if (cd.isConnectingToInternet()) {
			holder.image.setVisibility(View.VISIBLE);
			holder.offlineimage.setVisibility(View.GONE);
			holder.image.setImageUrl(navDrawerItems.get(position).getImage(), imageLoader);
		}else if (file.exists()) {
			holder.image.setVisibility(View.GONE);
			holder.offlineimage.setVisibility(View.VISIBLE);
			Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
			holder.offlineimage.setImageBitmap(photo);
			Log.d(" exist",file.getAbsolutePath());
		} else {
			holder.image.setVisibility(View.GONE);
			holder.offlineimage.setVisibility(View.GONE);

		}


		// Only the part before the first "###" is shown as preview
		String[] separated = item.getContent().split("###");
		// With no "###" in the content, split returns the whole text as separated[0], so the full
		// content is rendered as HTML.
		holder.answer.setVisibility(View.VISIBLE);

		holder.answer.setText(Html.fromHtml(separated[0]));

		holder.category.setText(item.getCategory());

holder.cardView.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// position is the one captured when this card was last bound, so the click acts on the
		// item that sat there at that bind.
		navDrawerItems.get(position).setSingleseen("1");
		// mark message as seen
		db.updateSingleMessage(navDrawerItems.get(position).getId());
		// Redrawing all rows rebinds this card with singleseen "1", so it shows the double-check
		// icon.
		notifyDataSetChanged();
		Log.d("item id",navDrawerItems.get(position).getId()+" -");
		// SingleNoti receives the full content, including any parts after "###", along with id,
		// title, image URL and url.
		Intent i = new Intent(context, SingleNoti.class);
		i.putExtra("id", navDrawerItems.get(position).getId());
		i.putExtra("title", navDrawerItems.get(position).getTitle());
		i.putExtra("content", navDrawerItems.get(position).getContent());
		i.putExtra("image", navDrawerItems.get(position).getImage());
		i.putExtra("url", navDrawerItems.get(position).getUrl());
		context.startActivity(i);

	}
});

	}

	@Override
	public int getItemCount() {
		return navDrawerItems.size();
	}


}
