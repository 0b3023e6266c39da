package com.galdalia.data.entity;

/**
 * Immutable apart from trackId, which stays writable after construction.
 */
public final class Track {
    public final String path;
    public final String title;
    public final String artist;
    public final String genre;
    public final String folder;
    public final String album;
    public final String year;

    public final int duration;

    public final int repeatCount;

    public final int favorite;

    public final String art;

    public final boolean deleted;

    public long trackId;

    public final String getPath() {
        return path;
    }

    public final String getTitle() {
        return title;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getGenre() {
        return genre;
    }

    public final String getAlbum() {
        return album;
    }

    public final String getFolder() {
        return folder;
    }

    public final String getYear() {
        return year;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final String getArt() {
        return art;
    }


    /**
     * Bits 0x100, 0x200 and 0x400 of defaultsMask replace the repeat count, art and track id
     * with 1, "" and 0; deleted and favorite are always false and 0.
     */
    public Track(String link, String initialTitle, int initialDuration, String initialArtistName, String initialGenre,
                        String initialAlbumName,
                        String initialFolder,
                        String initialYear,
                        int initialRepeatCount, String imageLink, long initialTrackId, int defaultsMask) {
        // Other mask bits are ignored. Example: mask 0x300 gives repeat count 1 and art "" but
        // keeps the given track id.
        this(link, initialTitle, initialDuration, initialArtistName, initialGenre, initialAlbumName, initialFolder,
                initialYear,
                (defaultsMask & 0x100) != 0 ? 1 : initialRepeatCount,
                (defaultsMask & 0x200) != 0 ? "" : imageLink,
                (defaultsMask & 0x400) != 0 ? 0L : initialTrackId, false, 0);
    }

    /**
     * Defines a Track entity. A missing or empty artist, album, genre or year is stored as "unknown".
     * @param link the full path to the file.
     */
    public Track(String link, String initialTitle, int initialDuration, String initialArtistName, String initialGenre,
                        String initialAlbumName,
                        String initialFolder,
                        String initialYear,
                        int initialRepeatCount, String imageLink,
                        long initialTrackId, boolean initialDeleted, int initialFavorite) {
        path = link;
        // Title, path and folder are stored as given; null stays null, with no "unknown" fallback.
        title = initialTitle;
        // Only null or length 0 counts as missing; a whitespace-only name is kept.
        if(initialArtistName==null||initialArtistName.length()==0)
            artist="unknown";
        else
            artist = initialArtistName;

        if(initialGenre==null||initialGenre.length()==0)
            genre="unknown";
        else
            genre = initialGenre;
        folder=initialFolder;
        if(initialAlbumName==null||initialAlbumName.length()==0)
            album="unknown";
        else
            album = initialAlbumName;
        if(initialYear==null||initialYear.length()==0)
            year="unknown";
        else
            year = initialYear;
        duration =initialDuration;
        repeatCount=initialRepeatCount;
        art = imageLink;
        // Assigned last among the ids, and the only field that can change later.
        trackId=initialTrackId;
        deleted=initialDeleted;
        favorite =initialFavorite;
    }


}
