/*
 * Feeds a RecyclerView with Category rows, each showing a name and an icon. Callers fill the
 * public categories list and may set itemClickListener. Each bind attaches a CategoryClickListener
 * that reads that listener only at tap time and reports the bound position. Unlike the album list,
 * these rows have no overflow button.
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

import com.galdalia.data.Category;
import com.galdalia.simpleplayer.R;

import java.util.ArrayList;

public final class CategoryAdapter
  extends RecyclerView.Adapter
{
  /**
   * While this is null, row taps are ignored. It can be assigned after rows are bound.
   */
  public AdapterView.OnItemClickListener itemClickListener;
  /**
   * Backing list for getItemCount and binding. Changes need an explicit notify call from the
   * caller.
   */
  public final ArrayList<Category> categories;
  private final Context context;
  
  public CategoryAdapter(Context context)
  {
    this.context = context;
    categories = new ArrayList<>();
  }
  
  @Override
  public final int getItemCount()
  {
    return categories.size();
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.item_category_library, parent, false);
    return new CategoryViewHolder(view);
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
    Category category = categories.get(position);
    holder.label.setText(category.name);
    holder.icon.setImageResource(category.icon);
    // A new handler is created per bind, so the captured position matches the row just bound.
    holder.itemView.setOnClickListener(new CategoryClickListener(this, holder, position));
  }
  
  public final class CategoryViewHolder
    extends RecyclerView.ViewHolder
  {
    final ImageView icon;
    final TextView label;
    
    public CategoryViewHolder(View itemView)
    {
      super(itemView);
      icon = (ImageView)itemView.findViewById(R.id.icon);
      label = (TextView)itemView.findViewById(R.id.name);
    }
  }
}
