/*
 * Builds one pager fragment per tab title, in the order of the array it is given. Group tabs get a
 * fragment from GroupFragmentFactory, which receives the title together with a fixed integer. The
 * library and now-playing tabs construct their own fragment classes.
 */
package com.galdalia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdalia.fragment.GroupFragmentFactory;
import com.galdalia.fragment.MusicLibraryFragment;
import com.galdalia.fragment.NowPlayingFragment;

public final class TabsPagerAdapter
  extends FragmentPagerAdapter
{
  private final String[] tabs;
  
  public TabsPagerAdapter(String[] tabs, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.tabs = tabs;
  }
  
  @Override
  public final int getCount()
  {
    // The page count is simply the number of titles, so the array order decides the page order.
    return tabs.length;
  }
  
  @Override
  public final Fragment getItem(int position)
  {
    String tab = tabs[position];
    Fragment fragment;
    // The title strings must match these cases exactly, including case and the space in "Now
    // Playing".
    switch (tab)
    {
    case "Album": 
      // The title and integer are passed through unchanged. Each group tab uses its own integer.
      fragment = GroupFragmentFactory.newInstance("Album", 1);
      break;
    case "Genre": 
      fragment = GroupFragmentFactory.newInstance("Genre", 3);
      break;
    case "Library": 
      fragment = new MusicLibraryFragment();
      break;
    case "Playlist": 
      fragment = GroupFragmentFactory.newInstance("Playlist", 4);
      break;
    case "Artist": 
      fragment = GroupFragmentFactory.newInstance("Artist", 2);
      break;
    case "Now Playing": 
      fragment = new NowPlayingFragment();
      break;
    default: 
      // An unrecognised title yields a null fragment for that page.
      return null;
    }
    return fragment;
  }
}
