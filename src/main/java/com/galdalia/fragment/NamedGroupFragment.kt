/*
 * Shows the tracks of one group chosen by fragment arguments and gives each row a menu of queue
 * actions. Lifecycle order matters: onViewCreated sets the title and list layout, then
 * onActivityCreated builds the adapter, picks the repository query from group_type and observes
 * its LiveData. SongsObserver replaces the adapter's rows on every emission. A row tap opens a
 * popup whose SongMenuListener sends the chosen track to the repository, to play now, play next or
 * append to the queue.
 */
package com.galdalia.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.galdalia.adapter.SongListAdapter
import com.galdalia.data.MediaItem
import com.galdalia.data.entity.Track
import com.galdalia.simpleplayer.AppProviders
import com.galdalia.simpleplayer.R

/**
 * Lists the songs of one group (group_type and group_name); group 5 lists every song. A tap on a
 * song opens its menu.
 */
class NamedGroupFragment : TitledFragment(), AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated; adapter is set later in onActivityCreated, and both observers and the
     * click handler read them after that.
     */
    lateinit var listView: RecyclerView
    lateinit var adapter: SongListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_named_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = getTitle()
        listView = view.findViewById(R.id.listView)
        listView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = SongListAdapter(activity!!)
        adapter.itemClickListener = this
        listView.adapter = adapter
        val name = arguments!!.getString("group_name")
        val dataProvider = AppProviders.getDataProvider(activity!!)
        // Bundle.getInt returns 0 for a missing key, so a missing, 0 or 5 group_type all fall to
        // the else branch and list every media file; 1 to 4 query by group_name.
        val songs = when (arguments!!.getInt("group_type")) {
            1 -> dataProvider.getAlbumTracks(name)
            2 -> dataProvider.getArtistTracks(name)
            3 -> dataProvider.getGenreTracks(name)
            4 -> dataProvider.getPlaylistItems(name)
            else -> dataProvider.getAllMediaFiles()
        }
        // Observing with the fragment as lifecycle owner stops updates once the fragment is
        // destroyed.
        songs.observe(this, SongsObserver())
    }

    inner class SongsObserver : Observer<List<Track>> {
        override fun onChanged(list: List<Track>?) {
            // A null emission keeps the current rows; otherwise the list is cleared and refilled,
            // so rows never pile up across emissions.
            if (list != null) {
                adapter.songs.clear()
                list.forEach { adapter.songs.add(MediaItem(it, 0)) }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The popup is anchored on the tapped row view, which must be non-null here.
        val popupMenu = PopupMenu(activity!!, view!!)
        popupMenu.menuInflater.inflate(R.menu.menu_song, popupMenu.menu)
        // The track is copied out of the adapter at tap time, so the menu acts on that song even
        // if the list is refilled before an item is picked.
        popupMenu.setOnMenuItemClickListener(SongMenuListener(adapter.songs[position].toEntity()))
        popupMenu.show()
    }

    inner class SongMenuListener(private val track: Track) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            val dataProvider = AppProviders.getDataProvider(activity!!)
            when (item?.itemId) {
                R.id.menu_play_now -> {
                    // The song is queued first, then made the now-playing one.
                    val added = dataProvider.addToQueue(listOf(track), false)
                    // The observer removes itself on its first value, so play runs once, and only
                    // after the add has reported back; the Boolean value itself is not checked.
                    added.observe(this@NamedGroupFragment, object : Observer<Boolean> {
                        override fun onChanged(t: Boolean?) {
                            added.removeObserver(this)
                            dataProvider.play(track.trackId)
                        }
                    })
                }
                R.id.menu_play_next -> dataProvider.playNext(track.trackId)
                R.id.menu_add_queue -> dataProvider.addToQueue(listOf(track), false)
                else -> return false
            }
            // Known items report the click as handled; the else branch returns false so unknown
            // items are left to other handlers.
            return true
        }
    }
}
