/*
 * Turns a tap on a row's overflow button into a call on the adapter's own listener, passing the
 * button view and the bound position.
 */
package com.galdalia.adapter;

import android.view.View;

import com.galdalia.player.OnItemClickListener;

final class AlbumMenuListener
  implements View.OnClickListener
{
  final AlbumAdapter adapter;
  final AlbumAdapter.AlbumViewHolder holder;
  final int position;
  
  AlbumMenuListener(AlbumAdapter adapter, AlbumAdapter.AlbumViewHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    OnItemClickListener listener = adapter.listener;
    if (listener != null) {
      // The button is passed along so the receiver can anchor a menu to it.
      listener.onItemClick(holder.menuButton, position);
    }
  }
}
