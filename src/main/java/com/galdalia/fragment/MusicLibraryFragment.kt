/*
 * Shows a two-column grid of library categories and opens a fragment for the tapped one. The
 * category list is built in onActivityCreated, after onViewCreated has created the RecyclerView
 * and its grid layout. A tap reaches onItemClick through the adapter's itemClickListener, and the
 * category name at that position picks the fragment that MainActivity shows.
 */
package com.galdalia.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.galdalia.adapter.CategoryAdapter
import com.galdalia.data.Category
import com.galdalia.simpleplayer.MainActivity
import com.galdalia.simpleplayer.R

class MusicLibraryFragment : Fragment(), AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Matching is by name, not position, so reordering the list below does not change which
        // fragment opens.
        val category = mAdapter.categories[position].name
        // Songs uses NamedGroupFragmentFactory and the other four use GroupFragmentFactory with
        // their own number; a name not listed here does nothing.
        when (category) {
            "Songs" -> (activity as MainActivity).showFragment(NamedGroupFragmentFactory.newInstance("Songs", "Songs", 5))
            "Album" -> (activity as MainActivity).showFragment(GroupFragmentFactory.newInstance("Album", 1))
            "Artist" -> (activity as MainActivity).showFragment(GroupFragmentFactory.newInstance("Artist", 2))
            "Genre" -> (activity as MainActivity).showFragment(GroupFragmentFactory.newInstance("Genre", 3))
            "Playlist" -> (activity as MainActivity).showFragment(GroupFragmentFactory.newInstance("Playlist", 4))
        }
    }

    private lateinit var listView: RecyclerView
    private lateinit var mAdapter: CategoryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_library, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast to MainActivity in onItemClick means this fragment only works inside that
        // activity.
        mAdapter = CategoryAdapter(activity!!)
        // Insertion order sets the grid order: Album, Artist, Genre, Playlist, Songs.
        mAdapter.categories.add(Category(R.mipmap.ic_music_album, "Album"))
        mAdapter.categories.add(Category(R.mipmap.ic_music_artist, "Artist"))
        mAdapter.categories.add(Category(R.mipmap.ic_music_genre, "Genre"))
        mAdapter.categories.add(Category(R.mipmap.ic_music_playlist, "Playlist"))
        mAdapter.categories.add(Category(R.mipmap.ic_songs, "Songs"))

        mAdapter.itemClickListener = this
        // listView is already set by onViewCreated, which runs before onActivityCreated.
        listView.adapter = mAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.listView)
        // The grid has two columns, so the five categories fill three rows.
        listView.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
