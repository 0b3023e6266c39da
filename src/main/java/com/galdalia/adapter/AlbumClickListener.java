/*
 * Turns a tap on an album row into a call on the adapter's AdapterView-style item listener,
 * passing the position captured at bind time.
 */
package com.galdalia.adapter;

import android.view.View;
import android.widget.AdapterView;

final class AlbumClickListener
  implements View.OnClickListener
{
  final AlbumAdapter adapter;
  final AlbumAdapter.AlbumViewHolder holder;
  final int position;
  
  AlbumClickListener(AlbumAdapter adapter, AlbumAdapter.AlbumViewHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    AdapterView.OnItemClickListener listener = adapter.itemClickListener;
    if (listener != null) {
      // No AdapterView sits behind a RecyclerView, so the parent argument is null and the id is 0.
      // Only the view and position carry information.
      listener.onItemClick(null, holder.itemView, position, 0L);
    }
  }
}
