/*
 * Lists social media links as cards holding a title and a network image. Tapping a card opens its
 * URL with an ACTION_VIEW intent so another app handles it; each card reads its Notify from links
 * by position.
 */
package hsp.leitner.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.CustomNetworkImageView;
import hsp.leitner.model.Notify;

import java.util.ArrayList;

public class SocialMediaAdapter extends RecyclerView.Adapter<SocialMediaAdapter.MyViewHolder> {
	private Activity mContext;
	ArrayList<Notify> links;
	ImageLoader imageLoader;
	String isimage;
	boolean finishing = false;
	int size = 0;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public ImageView thumbnail;
		public CustomNetworkImageView image;
		CardView cardView;
		public MyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			image = (CustomNetworkImageView) view.findViewById(R.id.image);
			cardView = (CardView) view.findViewById(R.id.cardView);
		}
	}

	public SocialMediaAdapter(Activity mContext, ArrayList<Notify> links) {
		this.mContext = mContext;
		this.links = links;
	}

	@Override
	public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.socialmedia_item, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// The Volley image loader is fetched from AppController on the first bind and reused
		// afterwards.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		holder.title.setText(links.get(position).getTitle());
		// An exception from setting the image URL is logged under "image error", and the card
		// still shows its title.
		try {
			holder.image.setImageUrl(links.get(position).getImage(), imageLoader);
		} catch (Exception e) {
			Log.d("image error", e.getMessage());
		}
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An exception from parsing the URL or starting the activity, such as
				// ActivityNotFoundException when no app can open the link, is caught and ignored,
				// so the tap then does nothing.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).getUrl()));
					mContext.startActivity(intent);
				} catch (Exception ex) {}
			}
		});

	}

	@Override
	public int getItemCount() {
		return links.size();
	}



}
