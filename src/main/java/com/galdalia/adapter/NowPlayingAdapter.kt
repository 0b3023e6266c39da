/*
 * Shows the MediaItem entries in songs as card rows in a RecyclerView, each with title, artist,
 * formatted duration, art and a repeat counter. The owner fills songs and sets itemClickListener,
 * and a row tap is passed to that listener with the row's position. A tap on a row's repeat
 * counter advances it, copies the count into the MediaItem and saves the item through the
 * MediaRepository from AppProviders. The holder implements SelectableViewHolder, raising its card
 * when selected and lowering it when cleared.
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
import com.galdalia.player.MediaRepository
import com.galdalia.simpleplayer.AppProviders
import com.galdalia.simpleplayer.R
import com.galdalia.widgets.RepeatCounterView
import java.io.ByteArrayInputStream

class NowPlayingAdapter(private val context: Context) : RecyclerView.Adapter<NowPlayingAdapter.NowPlayingHolder>() {
    /**
     * Backing list for getItemCount and onBindViewHolder; callers change it directly and must
     * notify the adapter themselves.
     */
    val songs: ArrayList<MediaItem> = ArrayList()
    /**
     * Used only by the repeat counter tap, to save the changed item.
     */
    val player: MediaRepository = AppProviders.getDataProvider(context)

    var selectedPosition = -1

    /**
     * When null, row taps do nothing; the listener gets a null AdapterView and an id of 0, so only
     * the position and view carry meaning.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NowPlayingHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_now_playing, parent, false)
        return NowPlayingHolder(view)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: NowPlayingHolder, position: Int) {
        val song = songs[position]
        holder.titleView.text = song.name
        holder.artistView.text = song.artist
        holder.durationView.text = AppUtils.formatDuration(song.duration)
        holder.repeatCounter.count = song.repeatCount
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is the one captured when this row was bound, and the view passed is
                // the whole row.
                itemClickListener?.onItemClick(null, holder.itemView, position, 0)
            }
        })

        // The playing item gets the album placeholder, and its title is set to scroll horizontally;
        // the selected state lets a marquee title run.
        if (song.playing) {
            holder.artView.setImageResource(R.mipmap.ic_album)
            holder.titleView.setHorizontallyScrolling(true)
            holder.titleView.isSelected = true
        } else {
            // An empty art string skips decoding and shows the default music icon instead.
            if (song.art.length > 0) {
                // Art is stored as a Base64 string and decoded into a bitmap on every bind of a
                // non-playing row.
                val thumbnail = BitmapFactory.decodeStream(ByteArrayInputStream(Base64.decode(song.art, Base64.DEFAULT)))
                holder.artView.setImageBitmap(thumbnail)
            } else {
                holder.artView.setImageResource(R.mipmap.ic_default_music)
            }
            // Rows are recycled, so both flags are reset here. Otherwise a row last used for a
            // playing song would keep scrolling.
            holder.titleView.setHorizontallyScrolling(false)
            holder.titleView.isSelected = false
        }
        holder.repeatCounter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The view advances first and its count is read back into song, so the saved
                // entity carries the new value and a later rebind shows the same count.
                holder.repeatCounter.advance()
                song.repeatCount = holder.repeatCounter.count
                player.insertMedia(song.toEntity())
            }
        })
    }

    /**
     * Looks up the row's child views once, so each bind only sets their content.
     */
    inner class NowPlayingHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SelectableViewHolder {
        val titleView: TextView = itemView.findViewById(R.id.musicName)
        val artistView: TextView = itemView.findViewById(R.id.musicArtist)
        val durationView: TextView = itemView.findViewById(R.id.musicDuration)
        val artView: ImageView = itemView.findViewById(R.id.musicArt)
        val repeatCounter: RepeatCounterView = itemView.findViewById(R.id.repeatCounter)

        // Raise the card while the item is selected
        override fun onItemSelected() {
            if (Build.VERSION.SDK_INT >= 21) {
                // The cast requires the row layout's root to be a CardView; translationZ exists
                // only from API 21, so on older versions selection has no visual effect.
                val card = itemView as CardView
                card.translationZ = 10f;
                card.invalidate();
            }
        }

        override fun onItemCleared() {
            if (Build.VERSION.SDK_INT >= 21) {
                val card = itemView as CardView
                // Drops the elevation back to zero, undoing onItemSelected.
                card.translationZ = 0f;
                card.invalidate();
            }
        }

    }

}
