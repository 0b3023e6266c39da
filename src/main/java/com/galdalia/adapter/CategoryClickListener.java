/*
 * Turns a tap on a category row into a call on the adapter's AdapterView-style item listener,
 * passing the row view and the bound position.
 */
package com.galdalia.adapter;

import android.view.View;
import android.widget.AdapterView;

final class CategoryClickListener
  implements View.OnClickListener
{
  final CategoryAdapter adapter;
  final CategoryAdapter.CategoryViewHolder holder;
  final int position;
  
  CategoryClickListener(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder holder, int position)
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
      // The parent is null and the id is 0 because no AdapterView exists here. Receivers should
      // rely on the position.
      listener.onItemClick(null, holder.itemView, position, 0L);
    }
  }
}
