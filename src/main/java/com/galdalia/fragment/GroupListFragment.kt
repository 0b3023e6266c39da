/*
 * Shows one kind of music group (albums, artists, genres or playlists, picked by the group_type
 * argument) as a two-column grid and acts on the groups from a popup menu on each item. onCreate
 * subscribes to one data-provider LiveData, and a matching observer refills the adapter's albums
 * list, which every click handler then indexes by position. A tap on a row opens a named group
 * fragment, while the popup listener fetches the group's tracks as LiveData and hands them to
 * one-shot observers that queue, play, shuffle or add them to a playlist. Deleting a playlist
 * removes its row at once, but it is deleted from storage only when the undo bar closes without
 * Undo.
 */
package com.galdalia.fragment

import android.app.AlertDialog
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast
import com.galdalia.adapter.AlbumAdapter
import com.galdalia.adapter.TextArrayAdapter
import com.galdalia.data.PlayList
import com.galdalia.data.PlaylistSummary
import com.galdalia.data.entity.Playlist
import com.galdalia.data.entity.Track
import com.galdalia.player.OnItemClickListener
import com.galdalia.simpleplayer.AppProviders
import com.galdalia.simpleplayer.MainActivity
import com.galdalia.simpleplayer.R
import java.util.HashMap

class GroupListFragment: TitledFragment(), AdapterView.OnItemClickListener,
    OnItemClickListener {

    private var viewCache: HashMap<Any, Any>? = null
    /**
     * Bound in onViewCreated, so it can't be read before the view exists; the delete Snackbar is
     * anchored to it and the delete callback takes its context from it.
     */
    lateinit var listView: RecyclerView
    /**
     * Built in onCreate, before any view exists, so the observers registered there can fill albums
     * even when data arrives before onViewCreated attaches the adapter to listView.
     */
    lateinit var mAdapter: AlbumAdapter
    /**
     * Chooses both which group kind is listed and which track query the menu actions run; it stays
     * 1 unless the arguments override it.
     */
    private var groupType: Int = 1

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the framework; the layout must contain
        // R.id.listView for onViewCreated to find.
        return inflater.inflate(R.layout.fragment_album_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle groupType keeps its default of 1, so the fragment lists
        // albums.
        if (arguments != null) {
            groupType = arguments!!.getInt("group_type")
        }
        mAdapter = AlbumAdapter(activity!!, this)
        // The per-item callback set here is this fragment, whose onItemClick(anchorView, position)
        // builds the popup menu for that row.
        mAdapter.itemClickListener = this
        // Group types are 1 albums, 2 artists, 3 genres and 4 playlists. Any other value registers
        // no observer and the grid stays empty.
        when (groupType) {
            1 -> {
                // observe with this fragment as owner ties the subscription to its lifecycle, so
                // updates stop once the fragment is destroyed.
                AppProviders.getDataProvider(activity!!).getAlbums().observe(this, AlbumObserver())
            }
            2 -> {
                AppProviders.getDataProvider(activity!!).getArtists().observe(this, ArtistObserver())
            }
            3 -> {
                AppProviders.getDataProvider(activity!!).getGenres().observe(this, GenreObserver())
            }
            4 -> {
                AppProviders.getDataProvider(activity!!).getPlaylists().observe(this, PlaylistObserver())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.listView) as RecyclerView
        // With two columns, item n sits in row n / 2 and column n % 2; for example, item 5 is in
        // row 2, right column.
        listView.layoutManager = GridLayoutManager(activity, 2)
        listView.adapter = mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = mAdapter.albums[position]
        // The new title chains the current one with the item name, so a title "Genres" and an item
        // "Jazz" give "Genres > Jazz"; groupType is passed on so the new fragment queries the same
        // kind of group.
        val groupFragment = NamedGroupFragmentFactory.newInstance("${getTitle()} > ${item.name}", item.name, groupType)
        (activity as MainActivity).showFragment(groupFragment)
    }

    override fun onItemClick(anchorView: View, position: Int) {
        val popupMenu = PopupMenu(activity!!, anchorView)
        val action = mAdapter.albums[position]
        popupMenu.menuInflater.inflate(R.menu.menu_music_group, popupMenu.menu)
        // Playlists can be deleted but not added to another playlist, and other groups are the
        // reverse, so each menu keeps only one of the two items.
        if (groupType == 4) {
            popupMenu.menu.removeItem(R.id.menu_add_playlist)
        } else {
            popupMenu.menu.removeItem(R.id.menu_delete)
        }
        // The listener captures the summary and position as they are when the menu opens; delete
        // and Undo both rely on that position.
        popupMenu.setOnMenuItemClickListener(GroupItemMenuListener(action, position))
        popupMenu.show()

    }

    /**
     * Handles the popup choice for one grid item. Track actions ask the data provider for the
     * item's tracks as LiveData and attach an observer that acts once on the first usable value.
     * Deletion changes only the local list and leaves the stored delete to the Snackbar callback.
     */
    inner class GroupItemMenuListener(private val summary: PlaylistSummary, private val position: Int) : PopupMenu.OnMenuItemClickListener, OnItemClickListener {

        override fun onItemClick(anchorView: View, index: Int) {
        }

        override fun onMenuItemClick(item: MenuItem?): Boolean {
            when(item?.itemId) {
                R.id.menu_delete -> {
                    // The bar is shown before the row goes, and its Undo listener and dismiss
                    // callback both work from the summary and position captured for this menu.
                    Snackbar.make(listView, "${summary.name} is removed", Snackbar.LENGTH_LONG)
                        .setAction("Undo", UndoClickListener())
                        .addCallback(SnackbarUndoCallback())
                        .show()
                    // remove finds the entry by equality, while the notifications use the captured
                    // position; both must point at the same row for the grid to animate correctly.
                    mAdapter.albums.remove(summary)
                    mAdapter.notifyItemRemoved(position)
                    // Rows bind their position, so the rows that moved up are bound again.
                    mAdapter.notifyItemRangeChanged(position, mAdapter.albums.size - position)
                    return false
                }
                R.id.menu_shuffle -> {
                    val item = mAdapter.albums[position]
                    if (mAdapter.albums.size > 0) {
                        // 1, 3 and 4 pick album, genre or playlist tracks. Every other groupType falls
                        // through to artist tracks.
                        val shuffleObserver = when (groupType) {
                            1 -> {
                                AppProviders.getDataProvider(activity!!).getAlbumTracks(item.name)
                            }
                            3 -> {
                                AppProviders.getDataProvider(activity!!).getGenreTracks(item.name)
                            }
                            4 -> {
                                AppProviders.getDataProvider(activity!!).getPlaylistItems(item.name)
                            }
                            else -> {
                                AppProviders.getDataProvider(activity!!).getArtistTracks(item.name)
                            }
                        }
                        // The fragment is the owner, so a query that has not emitted yet is
                        // dropped if the fragment is destroyed first.
                        shuffleObserver.observe(this@GroupListFragment, ShuffleObserver(shuffleObserver))
                    }
                    return false
                }
                R.id.menu_play -> {
                    val item = mAdapter.albums[position]
                    // Play queues the tracks with the flag set to true and then starts the first
                    // one; Queue below passes false and starts nothing.
                    val addToQueueObserver = when (groupType) {
                        1 -> {
                            AppProviders.getDataProvider(activity!!).getAlbumTracks(item.name)
                        }
                        3 -> {
                            AppProviders.getDataProvider(activity!!).getGenreTracks(item.name)
                        }
                        4 -> {
                            AppProviders.getDataProvider(activity!!).getPlaylistItems(item.name)
                        }
                        else -> {
                            AppProviders.getDataProvider(activity!!).getArtistTracks(item.name)
                        }
                    }
                    addToQueueObserver.observe(this@GroupListFragment, AddToQueueObserver(addToQueueObserver))
                }
                R.id.menu_queue -> {
                    val item = mAdapter.albums[position]
                    val queueAddObserver = when (groupType) {
                        1 -> {
                            AppProviders.getDataProvider(activity!!).getAlbumTracks(item.name)
                        }
                        3 -> {
                            AppProviders.getDataProvider(activity!!).getGenreTracks(item.name)
                        }
                        4 -> {
                            AppProviders.getDataProvider(activity!!).getPlaylistItems(item.name)
                        }
                        else -> {
                            AppProviders.getDataProvider(activity!!).getArtistTracks(item.name)
                        }
                    }
                    queueAddObserver.observe(this@GroupListFragment, QueueAddObserver(queueAddObserver))
                }
                R.id.menu_add_playlist -> {
                    val item = mAdapter.albums[position]
                    // There is no playlist branch because the add-to-playlist item is removed from
                    // the menu when groupType is 4.
                    val playlistAddObserver = when (groupType) {
                        1 -> {
                            AppProviders.getDataProvider(activity!!).getAlbumTracks(item.name)
                        }
                        3 -> {
                            AppProviders.getDataProvider(activity!!).getGenreTracks(item.name)
                        }
                        else -> {
                            AppProviders.getDataProvider(activity!!).getArtistTracks(item.name)
                        }
                    }
                    playlistAddObserver.observe(this@GroupListFragment, PlaylistPickerObserver(this@GroupListFragment, playlistAddObserver))
                }
                else -> {
                    return false
                }
            };
            // Play, Queue and Add-to-playlist leave the when and report the click as handled,
            // while delete, shuffle and unknown ids return false above.
            return true
        }

        inner class UndoClickListener : View.OnClickListener {
            override fun onClick(view: View?) {
                mAdapter.albums.add(position, summary)
                mAdapter.notifyItemInserted(position)
                // For example, removing row 2 of a 5-row list and then undoing puts it back at
                // index 2 and rebinds 5 - 2 = 3 rows, indices 2 to 4.
                mAdapter.notifyItemRangeChanged(position, mAdapter.albums.size - position)
            }
        }

        inner class SnackbarUndoCallback : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                // The playlist is deleted for good however the bar goes, unless by its Undo
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // The list's context still holds when the user has left the list by then.
                    AppProviders.getDataProvider(listView.context).deletePlaylist(summary.name)
                }
            }
        }

        inner class AddToQueueObserver<T: Any>(private val source: LiveData<T>) : Observer<T> {
            override fun onChanged(t: T?) {
                // The cast assumes the emitted value is a list of tracks, and a null value is
                // skipped below.
                val tracks = t as List<Track>?
                source.removeObserver(this)
                // The observer has already detached itself, so this runs once per menu click; a
                // later emission of the source, for example after a library change, would
                // otherwise queue the tracks again.
                tracks?.let { allTracks ->
                    if (allTracks.isNotEmpty()) {
                        // The id is read before queueing, so play targets the first track of this
                        // group and not whatever else is in the queue.
                        val firstTrack = allTracks[0].trackId
                        // addToQueue answers with LiveData, and playback waits for its emission so
                        // the track is already queued when play is asked for it.
                        val playObserver = AppProviders.getDataProvider(activity!!).addToQueue(allTracks, true)
                        playObserver.observe(this@GroupListFragment, PlayAfterAddObserver(playObserver, firstTrack))
                    }
                }
            }

            inner class PlayAfterAddObserver<U : Any>(private val source: LiveData<U>, private val trackId: Long) : Observer<U> {
                override fun onChanged(t: U?) {
                    source.removeObserver(this)
                    // The emitted value is ignored; its arrival only signals that queueing has
                    // finished.
                    AppProviders.getDataProvider(activity!!).play(trackId)
                }
            }
        }

        inner class QueueAddObserver<T: Any>(private val source: LiveData<T>) : Observer<T> {
            override fun onChanged(t: T?) {
                val tracks = t as List<Track>?
                source.removeObserver(this)
                // A null or empty result queues nothing, and this path never starts playback.
                if ((tracks != null) && tracks.any()) {
                    AppProviders.getDataProvider(activity!!).addToQueue(tracks, false)
                }
            }
        }

        inner class ShuffleObserver<T: Any>(private val source: LiveData<T>) : Observer<T> {
            override fun onChanged(t: T?) {
                val tracks = t as List<Track>?
                if (tracks!!.size > 0) {
                    source.removeObserver(this)
                    // shuffled makes a new list in random order, so the list handed to the queue
                    // and the one read for the first track stay the same snapshot.
                    val tracksCopy = tracks.shuffled()
                    val playObserver = AppProviders.getDataProvider(activity!!).addToQueue(tracksCopy, true)
                    // The shuffled list is passed on so playback starts at its first element; for
                    // example, [A, B, C] shuffled to [C, A, B] is queued in that order and C
                    // plays.
                    playObserver.observe(this@GroupListFragment, ShuffleStartObserver(playObserver, tracksCopy))
                }
            }

            inner class ShuffleStartObserver<U : Any>(private val source: LiveData<U>, private val list: List<Track>) : Observer<U> {
                override fun onChanged(t: U?) {
                    source.removeObserver(this)
                    // list is non-empty here because only a non-empty shuffle reaches addToQueue.
                    AppProviders.getDataProvider(activity!!).play(list[0].trackId)
                }
            }
        }

        inner class PlaylistPickerObserver<T: Any>(private val fragment: GroupListFragment, private val source: LiveData<T>) : Observer<T> {
            override fun onChanged(t: T?) {
                val tracks = t as List<Track>?
                source.removeObserver(this)
                // orEmpty treats null as no tracks, so tracks!! below cannot throw once any() is
                // true.
                if (tracks.orEmpty().any()) {
                    val dialog = AlertDialog.Builder(activity)
                    val adapter = TextArrayAdapter(activity!!)
                    // The dialog's list fills whenever the playlists LiveData emits, which may be
                    // after the dialog is already showing.
                    AppProviders.getDataProvider(activity!!).getPlaylists().observe(this@GroupListFragment, PlaylistListUpdater(adapter))

                    dialog.setTitle("Playlist")
                    // The dialog offers three ways out: tap an existing playlist, create a new one
                    // by name, or cancel.
                    dialog.setAdapter(adapter, PlaylistPickClickListener(fragment, adapter, tracks!!))
                    dialog.setPositiveButton("Create", CreatePlaylistClickListener(fragment, tracks))
                    dialog.setNegativeButton("Cancel", PlaylistPickerCancelListener)
                    val showDialog = dialog.create()
                    showDialog.show()
                }
            }
        }
    }

    /**
     * Adds every emitted playlist to the adapter without clearing it first, then refreshes the
     * view once per emission.
     */
    class PlaylistListUpdater(private val adapter: TextArrayAdapter) : Observer<List<Playlist>> {
        override fun onChanged(t: List<Playlist>?) {
            if (t != null) {
                t.forEach {
                    adapter.add(PlayList(it))
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    class PlaylistPickClickListener(private val fragment: GroupListFragment,
                                    private val adapter: TextArrayAdapter,
                                    private val tracks: List<Track>) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, index: Int) {
            di?.dismiss()
            // index is the tapped row of the adapter, whose items are the PlayList wrappers that
            // PlaylistListUpdater adds.
            val playList = adapter.getItem(index) as PlayList
            AppProviders.getDataProvider(fragment.activity!!).addToPlaylist(playList.name, tracks)
            Toast.makeText(fragment.activity, "added to ${playList.name}", Toast.LENGTH_SHORT).show()

        }

    }

    class CreatePlaylistClickListener(private val fragment: GroupListFragment, private val tracks: List<Track>) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, index: Int) {
            di.dismiss()
            // A second dialog replaces the picker, and the tracks chosen earlier travel with the
            // name listener.
            val dialog = AlertDialog.Builder(fragment.activity)
            dialog.setTitle("Create Playlist")
            // The view is inflated with no parent because the dialog supplies its own container.
            val rootView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_playlist_entry, null)
            dialog.setView(rootView)
            val playlistName = rootView.findViewById<EditText>(R.id.playlistName)
            // The listener holds the EditText and reads its text only when Okay is pressed, so
            // edits up to that moment count.
            dialog.setPositiveButton("Okay", PlaylistNameConfirmListener(playlistName))
            dialog.setNegativeButton("Cancel", CreatePlaylistCancelListener)
            dialog.create().show()
        }
        inner class  PlaylistNameConfirmListener(private val playlistName: EditText) : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, s: Int) {
                di.dismiss()
                // An empty name adds nothing and shows no toast, but the dialog has already
                // closed.
                if (playlistName.text.toString().isNotEmpty()) {
                    AppProviders.getDataProvider(fragment.activity!!).addToPlaylist(playlistName.text.toString(), tracks)
                    Toast.makeText(fragment.activity, "added to ${playlistName.text}", Toast.LENGTH_SHORT).show()
                }
            }
        }
        /**
         * This is a stateless singleton, so one instance serves every create dialog.
         */
        object CreatePlaylistCancelListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, index: Int) {
                di.dismiss()
            }
        }
    }

    /**
     * This is a stateless singleton shared by every picker dialog; cancelling only closes the
     * dialog.
     */
    object PlaylistPickerCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, index: Int) {
            di.dismiss()
        }
    }

    /**
     * Each emission replaces the whole list rather than appending to it, wrapping every artist
     * name as a summary with a count of 0 and redrawing all rows.
     */
    inner class ArtistObserver : Observer<List<String>> {
        override fun onChanged(t: List<String>?) {
            t?.let { list ->
                mAdapter.albums.clear()
                list.forEach {
                    mAdapter.albums.add(PlaylistSummary(it, 0))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * This uses the same full refill as the artist list, so each emission leaves exactly one row
     * per album name.
     */
    inner class AlbumObserver : Observer<List<String>> {
        override fun onChanged(t: List<String>?) {
            t?.let { list ->
                mAdapter.albums.clear()
                list.forEach {
                    mAdapter.albums.add(PlaylistSummary(it, 0))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * This uses the same full refill for genre names; a null emission leaves the current rows
     * untouched.
     */
    inner class GenreObserver : Observer<List<String>> {
        override fun onChanged(t: List<String>?) {
            t?.let { list ->
                mAdapter.albums.clear()
                list.forEach {
                    mAdapter.albums.add(PlaylistSummary(it, 0))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Playlists arrive as entities, and only their names are kept for the grid rows.
     */
    inner class PlaylistObserver : Observer<List<Playlist>> {
        override fun onChanged(t: List<Playlist>?) {
            t?.let { list ->
                mAdapter.albums.clear()
                list.forEach {
                    // Playlists are keyed by their name, and the same name is later passed to
                    // deletePlaylist.
                    mAdapter.albums.add(PlaylistSummary(it.name, 0))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
