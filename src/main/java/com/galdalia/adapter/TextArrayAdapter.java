/*
 * Shows PlayList items in a plain list using one TextView per row, filled with each item's name.
 * Row views are recycled through a holder kept in the view's tag.
 */
package com.galdalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdalia.data.PlayList;
import com.galdalia.simpleplayer.R;

public final class TextArrayAdapter
  extends ArrayAdapter<PlayList>
{
  public TextArrayAdapter(Context context)
  {
    // Resource 0 is passed because getView is overridden and inflates the layout itself.
    super(context, 0);
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextViewHolder holder;
    // A null convertView means no recycled row exists yet. The layout is inflated once and its
    // TextView is cached in the tag, so reused rows skip findViewById.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item_1, parent, false);
      TextView textView = (TextView)convertView.findViewById(R.id.text1);
      holder = new TextViewHolder(textView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (TextViewHolder)convertView.getTag();
    }
    // Both null checks guard rows whose tag or text view is missing. Such rows are returned
    // without text.
    if (holder != null)
    {
      TextView textView = holder.textView;
      if (textView != null) {
        // getItem(position) is assumed to be non-null. A null entry in the adapter would throw
        // here.
        textView.setText(getItem(position).name);
      }
    }
    return convertView;
  }
  
  public static final class TextViewHolder
  {
    final TextView textView;
    
    public TextViewHolder(TextView textView)
    {
      this.textView = textView;
    }
  }
}
