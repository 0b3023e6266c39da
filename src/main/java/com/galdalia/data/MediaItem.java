package com.galdalia.data;

import com.galdalia.data.entity.Track;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {

    private String album;

    public int duration;

    public boolean playing;

    public String link;

    public String name;

    public String artist;

    public String art;

    public long id;

    public int repeatCount;

    private String year;

    private String folder;

    private String genre;

    /**
     * Rejects a null track. The getter-to-field mapping here must stay identical to the one in
     * equals, or a MediaItem stops comparing equal to the Track it was built from.
     */
    private MediaItem(Track track) {
        super();
        Intrinsics.checkParameterIsNotNull(track, "entity");
        id = track.trackId;
        link = track.getPath();
        name = track.getTitle();
        duration = track.getDuration();
        artist = track.getArtist();
        genre = track.getGenre();
        album = track.getAlbum();
        folder = track.getFolder();
        year = track.getYear();
        repeatCount = track.getRepeatCount();
        art = track.getArt();
        // A new item always starts as not playing, whatever the track holds.
        playing = false;
    }

    public MediaItem(Track track, byte marker) {
        this(track);
    }

    public final Track toEntity() {
        // 6144 masks the last two parameters (del, favorite) so they take their defaults
        return new Track(link,
                name,
                duration,
                artist,
                genre,
                album,
                folder,
                year,
                repeatCount,
                art,
                id,
                6144);
    }

    /**
     * Only a Track can compare equal, field by field, through the same getter mapping as the
     * constructor. playing is not compared. Any other object falls back to identity through
     * Object.equals.
     */
    @Override
    public final boolean equals(Object anotherObject) {
        if (anotherObject instanceof Track) {
            return id == ((Track) anotherObject).trackId &&
                    Intrinsics.areEqual(link, ((Track) anotherObject).getPath()) &&
                    Intrinsics.areEqual(name, ((Track) anotherObject).getTitle()) &&
                    duration == ((Track) anotherObject).getDuration() &&
                    Intrinsics.areEqual(artist, ((Track) (anotherObject)).getArtist()) &&
                    Intrinsics.areEqual(genre, ((Track) anotherObject).getGenre()) &&
                    Intrinsics.areEqual(album, ((Track) anotherObject).getAlbum()) &&
                    Intrinsics.areEqual(folder, ((Track) anotherObject).getFolder()) &&
                    Intrinsics.areEqual(year, ((Track) anotherObject).getYear()) &&
                    repeatCount == ((Track) anotherObject).getRepeatCount() &&
                    Intrinsics.areEqual(art, ((Track) anotherObject).getArt());
        }
        return super.equals(anotherObject);
    }

}
