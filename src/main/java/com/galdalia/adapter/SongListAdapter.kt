/*
 * Binds songs to card rows in a RecyclerView, filling title, artist, duration, art and a repeat
 * counter. The owner fills songs and sets itemClickListener, and row taps go to that listener with
 * the row's position. A tap on the repeat counter advances it, stores the new count in the
 * MediaItem and saves the item through the provider from AppProviders. The holder lifts its card
 * while selected and lowers it when cleared, through SelectableViewHolder.
 */
package com.galdalia.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.galdalia.AppUtils
import com.galdalia.touch.SelectableViewHolder
import com.galdalia.data.MediaItem
import com.galdalia.simpleplayer.AppProviders
import com.galdalia.simpleplayer.R
import com.galdalia.widgets.RepeatCounterView
import java.io.ByteArrayInputStream

class SongListAdapter(private val context: Context) : RecyclerView.Adapter<SongListAdapter.SongListHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder; whoever changes it has to notify the
     * adapter.
     */
    val songs: ArrayList<MediaItem> = ArrayList()
    var selectedPosition = -1
    /**
     * Used only to save an item after its repeat count changes.
     */
    val player = AppProviders.getDataProvider(context)

    /**
     * Optional; with no listener set, row taps are ignored.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongListHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_song_list, parent, false)
        return SongListHolder(view)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: SongListHolder, position: Int) {
        val song = songs[position]
        holder.titleView.text = song.name
        holder.artistView.text = song.artist
        holder.durationView.text = AppUtils.formatDuration(song.duration)
        holder.repeatCounter.count = song.repeatCount
        holder.itemView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Unlike the whole-row click target, the view handed to the listener is the title
                // view, with a null AdapterView and an id of 0.
                itemClickListener?.onItemClick(null, holder.titleView, position, 0)
            }
        })

        // The playing item shows the album placeholder and a scrolling title.
        if (song.playing) {
            holder.artView.setImageResource(R.mipmap.ic_album)
            holder.titleView.setHorizontallyScrolling(true)
            holder.titleView.isSelected = true
        } else {
            // An empty art string shows the default icon rather than decoding an empty image.
            if(song.art.length > 0){
                // Base64 art is decoded into a fresh bitmap on each bind.
                val thumbnail = BitmapFactory.decodeStream(ByteArrayInputStream(Base64.decode(song.art, Base64.DEFAULT)))
                holder.artView.setImageBitmap(thumbnail)
            } else {
                holder.artView.setImageResource(R.mipmap.ic_default_music)
            }
            // Resets the scroll flags so a recycled row does not keep a playing item's marquee.
            holder.titleView.setHorizontallyScrolling(false)
            holder.titleView.isSelected = false
        }

        holder.repeatCounter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Advancing before copying the count means song and the saved entity both hold the
                // counter's new value, which the next bind reads back.
                holder.repeatCounter.advance()
                song.repeatCount = holder.repeatCounter.count
                // The whole item is written again through toEntity, not just the count.
                player.insertMedia(song.toEntity())
            }

        })
    }

    /**
     * Holds the row's child views, found once when the row is created.
     */
    inner class SongListHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SelectableViewHolder {
        val titleView: TextView = itemView.findViewById(R.id.musicName)
        val artistView: TextView = itemView.findViewById(R.id.musicArtist)
        val durationView: TextView = itemView.findViewById(R.id.musicDuration)
        val repeatCounter: RepeatCounterView = itemView.findViewById(R.id.repeatCounter)
        val artView: ImageView = itemView.findViewById(R.id.musicArt)

        // Raise the card while the item is selected
        override fun onItemSelected() {
            if (Build.VERSION.SDK_INT >= 21) {
                // Needs a CardView as the row's root; before API 21 there is no translationZ, so
                // nothing changes.
                val card = itemView as CardView
                card.translationZ = 10f;
                card.invalidate();
            }
        }

        override fun onItemCleared() {
            if (Build.VERSION.SDK_INT >= 21) {
                val card = itemView as CardView
                // Returns the card to zero elevation after selection ends.
                card.translationZ = 0f;
                card.invalidate();
            }
        }
    }
}
