/*
 * Shows the play queue in a RecyclerView and keeps it in step with two sources: the data
 * provider's queue LiveData and the player view model's state. PlaylistObserver rebuilds
 * adapter.songs whenever the queue's content differs, and PlaybackObserver refreshes each row's
 * playing flag. Drag moves reorder adapter.songs locally and leave the drop position in
 * adapter.selectedPosition; onDragEnded then derives a new rank from the neighbours and writes it
 * back. A swipe first reads the item's rank, then removes the row, offers an undo that restores
 * that rank, and removes the item from the queue after 300 ms.
 */
package com.galdalia.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.galdalia.adapter.NowPlayingAdapter
import com.galdalia.touch.ItemTouchHelperCallback
import com.galdalia.touch.ItemTouchListener
import com.galdalia.data.MediaItem
import com.galdalia.data.PlayMode
import com.galdalia.data.PlayerState
import com.galdalia.data.entity.Track
import com.galdalia.simpleplayer.AppProviders
import com.galdalia.simpleplayer.MainActivity
import com.galdalia.simpleplayer.R

/**
 * Row taps arrive through onItemClick because the adapter's itemClickListener is set to this
 * fragment, and swipe, move and drag-end events arrive from ItemTouchHelperCallback through the
 * ItemTouchListener methods.
 */
class NowPlayingFragment : Fragment(), AdapterView.OnItemClickListener, ItemTouchListener {

    /**
     * Set in onViewCreated, which runs before onActivityCreated assigns the adapter to it.
     */
    lateinit var listView: RecyclerView
    lateinit var adapter: NowPlayingAdapter
    lateinit var touchHelper: ItemTouchHelper
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, and is
     * used only to delay the queue removal after a swipe.
     */
    private val handler = Handler()

    inner class PlaylistObserver : Observer<List<Track>> {
        override fun onChanged(list: List<Track>?) {
            // The rebuild is skipped when the queue matches the current rows, so repeated
            // emissions of the same queue leave the list and its playing flags untouched.
            if (list != null && !isSameList(adapter.songs, list)) {
                adapter.songs.clear()
                val playerState = (activity as MainActivity).playerViewModel.state

                for (track in list) {
                    val song = MediaItem(track, 0)
                    // Only the item whose link matches the current media path, while status is
                    // playing, has playing set.
                    if (playerState.media?.path == song.link) song.playing = playerState.status == PlayMode.playing()
                    adapter.songs.add(song)
                }
                // A full refresh is used because every row may have been replaced.
                adapter.notifyDataSetChanged()
            }
        }
    }

    inner class PlaybackObserver : Observer<PlayerState> {
        override fun onChanged(playerState: PlayerState?) {
            // A null state is ignored and leaves the current flags as they are.
            if (playerState != null) updatePlayingState(playerState)
        }
    }

    private fun updatePlayingState(playerState: PlayerState) {
        for (song in adapter.songs) {
            // playing becomes true only for the current media while it is playing; every other
            // item is cleared.
            song.playing = song.link == playerState.media?.path && playerState.status == PlayMode.playing()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Compares by index and in order, so the same tracks in a different order count as different;
     * for example, [A,B] against [B,A] fails at index 0. Two empty lists count as the same.
     */
    private fun isSameList(list1: List<MediaItem>, list2: List<Track>): Boolean {
        if (list1.size != list2.size) return false
        var index = 0
        for (song in list1) {
            if (!song.equals(list2[index])) return false
            index++
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_now_playing, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
        adapter = NowPlayingAdapter(activity!!)
        adapter.itemClickListener = this
        listView.adapter = adapter

        val liveData = AppProviders.getDataProvider(activity!!).getQueueItems()
        // With this fragment as the lifecycle owner, updates are delivered only while it is
        // started and the observer is dropped on destroy.
        liveData.observe(this, PlaylistObserver())

        (activity as MainActivity).playerViewModel.observe(this, PlaybackObserver())
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.fragment_now_playing_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.listView)
        listView.layoutManager = LinearLayoutManager(activity)

        // The callback forwards gestures back to onItemSwiped, onItemMoved and onDragEnded.
        val callback = ItemTouchHelperCallback(this)
        touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(listView)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item matches neither branch and falls through to super.
        if (item?.itemId == R.id.menu_shuffle) {
            // shuffled copies the list in random order, so the loop is not disturbed if
            // PlaylistObserver refills adapter.songs during the updates.
            var list = adapter.songs.shuffled()
            var index = 0
            for (song in list) {

                // Ranks are rewritten in the list's current order as 0.0, 1.0, 2.0 and so on. Only
                // the first item is also passed to play.
                AppProviders.getDataProvider(activity!!).updateRank(song.toEntity(), index.toDouble())
                if (index == 0) AppProviders.getDataProvider(activity!!).play(song.id)
                index++
            }
        }
        else if (item?.itemId == R.id.menu_remove_all) {
            // The visible list empties only when the queue LiveData emits the cleared queue.
            AppProviders.getDataProvider(activity!!).clearQueue()
        }
        // The result from super is returned even when one of the branches handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes adapter.songs directly, so it must match the adapter's current
        // order.
        val song = adapter.songs[position]
        AppProviders.getDataProvider(activity!!).play(song.id)
    }

    override fun onItemSwiped(position: Int) {
        // Remove song from the adapter temporarily
        val song = adapter.songs[position]
        // The row is not removed here; RemoveObserver removes it once the rank arrives, so that
        // undo has a rank to restore.
        val liveData = AppProviders.getDataProvider(activity!!).getMediaRank(song.id)
        liveData.observe(this, RemoveObserver(position, song))
    }

    /**
     * This is called for each step of a drag. For example, moving position 1 to 3 in [A,B,C,D]
     * removes B to give [A,C,D], then inserts it at 3 to give [A,C,D,B].
     */
    override fun onItemMoved(startPos: Int, endPos: Int) {
        // Move item pointed by startPos to endPos and notify adapter
        val song = adapter.songs[startPos]
        adapter.songs.remove(adapter.songs[startPos])
        adapter.songs.add(endPos, song)
        adapter.notifyItemMoved(startPos, endPos)

        // Only the last drop position is kept, and onDragEnded reads it.
        adapter.selectedPosition = endPos
    }

    override fun onDragEnded() {
        // Selected object is at adapter.selectedPosition
        // Get playlist rank for playlist items above and below

        val movedPosition = adapter.selectedPosition
        // Resetting to -1 means a later drag end with no move in between fails the check below and
        // writes nothing.
        adapter.selectedPosition = -1

        // In a one-item list, fromPos is -1 and toPos is 1, which is not below the size, so no
        // branch runs and the rank stays unchanged.
        if (movedPosition >= 0) {
            val fromPos = movedPosition - 1
            val toPos = movedPosition + 1

            // Only an item with neighbours on both sides gets a rank from getAverageRank on their two
            // ids. For example, an item dropped at position 3 of 6 uses positions 2 and 4.
            if (fromPos >= 0 && toPos < adapter.songs.size) {
                // It has an item above and below in this list
                // Get a rank from the items above and below
                val liveData = AppProviders.getDataProvider(activity!!).getAverageRank(
                        adapter.songs[fromPos].id, adapter.songs[toPos].id)

                // The observer removes itself on the first value, so later rank changes do not
                // trigger another write; a null rank throws at rank!!.
                liveData.observe(this, object : Observer<Double?> {
                    override fun onChanged(rank: Double?) {
                        liveData.removeObserver(this)

                        // The item is read at callback time, so it is whatever sits at
                        // movedPosition when the rank arrives.
                        val song = adapter.songs[movedPosition]
                        AppProviders.getDataProvider(activity!!).updateRank(song.toEntity(), rank!!)
                    }
                })
            } else if (fromPos < 0 && toPos < adapter.songs.size) {
                // Moved to the top: rank of the next item, minus 1

                val song = adapter.songs[toPos]
                // For example, if the next item's rank is 4.0, the moved item gets 3.0.
                val liveData = AppProviders.getDataProvider(activity!!).getMediaRank(adapter.songs[toPos].id)

                liveData.observe(this, object : Observer<Double?> {
                    override fun onChanged(rank: Double?) {
                        liveData.removeObserver(this)

                        val track = adapter.songs[movedPosition].toEntity()
                        AppProviders.getDataProvider(activity!!).updateRank(track, rank!! - 1)
                    }
                })
            } else if (fromPos >= 0 && toPos >= adapter.songs.size) {
                // Moved to the bottom: rank of the previous item, plus 1

                val liveData = AppProviders.getDataProvider(activity!!).getMediaRank(adapter.songs[fromPos].id)

                // For example, if the previous item's rank is 7.0, the moved item gets 8.0.
                liveData.observe(this, object : Observer<Double?> {
                    override fun onChanged(rank: Double?) {
                        liveData.removeObserver(this)

                        val track = adapter.songs[movedPosition].toEntity()
                        AppProviders.getDataProvider(activity!!).updateRank(track, rank!! + 1)
                    }
                })
            }
        }
    }

    /**
     * The position and item are captured at swipe time and are used when the rank arrives.
     */
    inner class RemoveObserver(private val position: Int, private val item: MediaItem) : Observer<Double> {
        override fun onChanged(rank: Double?) {
            val itemRank = rank!!
            // The message is built from the row still at this position, before it is removed
            // below.
            Snackbar.make(listView, "${adapter.songs[position].name} is removed", Snackbar.LENGTH_LONG)
                    .setAction("Undo", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Undo writes back the rank read before removal, which returns the
                            // item to its former place in the rank order.
                            AppProviders.getDataProvider(activity!!).setMediaRank(
                                    item.toEntity(), itemRank)
                        }
                    }).show()

            // The local row is dropped at once so the list reacts to the swipe without waiting for
            // the queue to update.
            adapter.songs.remove(adapter.songs[position])
            adapter.notifyItemRemoved(position)
            // The queue removal runs 300 ms later, and activity!! is evaluated only when the
            // runnable executes.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    AppProviders.getDataProvider(activity!!).removeFromQueue(item.id)
                }
            }, 300L)
        }
    }

}
