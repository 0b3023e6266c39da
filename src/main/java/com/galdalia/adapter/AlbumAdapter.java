/*
 * Feeds a RecyclerView with PlaylistSummary rows, each showing a name, an icon and an overflow
 * button. Callers fill the public albums list and set the listeners. Each bind attaches fresh
 * click handlers that capture the row position. Those handlers read the adapter's listeners only
 * when a tap happens, so listeners set after binding still take effect.
 */
package com.galdalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalia.data.PlaylistSummary;
import com.galdalia.player.OnItemClickListener;
import com.galdalia.simpleplayer.R;

import java.util.ArrayList;

public final class AlbumAdapter
  extends RecyclerView.Adapter
{
  /**
   * Gets whole-row taps through AlbumClickListener. While it is null, row taps do nothing.
   */
  public AdapterView.OnItemClickListener itemClickListener;
  /**
   * Gets overflow-button taps through AlbumMenuListener, with the button view passed as the
   * anchor.
   */
  final OnItemClickListener listener;
  /**
   * This is the backing data and also drives getItemCount. Changing it does not notify the
   * RecyclerView, so callers must call a notify method themselves.
   */
  public final ArrayList<PlaylistSummary> albums;
  private final Context context;
  
  public AlbumAdapter(Context context, OnItemClickListener listener)
  {
    this.context = context;
    this.listener = listener;
    albums = new ArrayList<>();
  }
  
  @Override
  public final int getItemCount()
  {
    return albums.size();
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
    return new AlbumViewHolder(view);
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    AlbumViewHolder holder = (AlbumViewHolder)viewHolder;
    PlaylistSummary album = albums.get(position);
    holder.label.setText(album.name);
    holder.icon.setImageResource(album.icon);
    // New handlers are created on every bind, so each one holds the position of the row it was
    // just bound to.
    holder.itemView.setOnClickListener(new AlbumClickListener(this, holder, position));
    holder.menuButton.setOnClickListener(new AlbumMenuListener(this, holder, position));
  }
  
  public final class AlbumViewHolder
    extends RecyclerView.ViewHolder
  {
    final ImageView icon;
    final TextView label;
    final ImageView menuButton;
    
    /**
     * Looks up the three child views once per inflated row. The ids must exist in item_album_list,
     * or the casts receive null.
     */
    public AlbumViewHolder(View itemView)
    {
      super(itemView);
      icon = (ImageView)itemView.findViewById(R.id.icon);
      label = (TextView)itemView.findViewById(R.id.name);
      menuButton = (ImageView)itemView.findViewById(R.id.menuOverflow);
    }
  }
}
