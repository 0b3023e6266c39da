package com.galdalia.data.entity;

/**
 * Immutable apart from trackId, which stays writable after construction.
 */
public final class Track {
    public final String path;
    public final String title;
    public final String artist;
    public final String album;
    public final String folder;
    public final String genre;
    public final String composer;

    public final int trackNumber;

    public final int year;

    public final int playCount;

    public final String art;

    public final boolean flagged;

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

    public final String getAlbum() {
        return album;
    }

    public final String getGenre() {
        return genre;
    }

    public final String getFolder() {
        return folder;
    }

    public final String getComposer() {
        return composer;
    }

    public final int getTrackNumber() {
        return trackNumber;
    }

    public final int getYear() {
        return year;
    }

    public final String getArt() {
        return art;
    }


    /**
     * Bits 0x100, 0x200 and 0x400 of defaultsMask replace the track number, art and track id
     * with 1, "" and 0; flagged and play count are always false and 0.
     */
    public Track(String link, String initialTitle, int trackYear, String initialArtistName, String initialAlbumName,
                        String initialGenre,
                        String initialFolder,
                        String initialComposerName,
                        int initialTrackNumber, String imageLink, long initialTrackId, int defaultsMask) {
        // Other mask bits are ignored. Example: mask 0x300 gives track number 1 and art "" but
        // keeps the given track id.
        this(link, initialTitle, trackYear, initialArtistName, initialAlbumName, initialGenre, initialFolder,
                initialComposerName,
                (defaultsMask & 0x100) != 0 ? 1 : initialTrackNumber,
                (defaultsMask & 0x200) != 0 ? "" : imageLink,
                (defaultsMask & 0x400) != 0 ? 0L : initialTrackId, false, 0);
    }

    /**
     * Defines a Track entity. A missing or empty artist, album, genre or composer is stored as "unknown".
     * The DAOs pass the duration column third (kept in trackNumber) and the repeatCount column ninth
     * (kept in year), and write the two back to those columns.
     * @param link the full path to the file.
     */
    public Track(String link, String initialTitle, int trackYear, String initialArtistName, String initialAlbumName,
                        String initialGenre,
                        String initialFolder,
                        String initialComposerName,
                        int initialTrackNumber, String imageLink,
                        long initialTrackId, boolean markedLost, int initialPlayCount) {
        path = link;
        // Title, path and folder are stored as given; null stays null, with no "unknown" fallback.
        title = initialTitle;
        // Only null or length 0 counts as missing; a whitespace-only name is kept.
        if(initialArtistName==null||initialArtistName.length()==0)
            artist="unknown";
        else
            artist = initialArtistName;

        if(initialAlbumName==null||initialAlbumName.length()==0)
            album="unknown";
        else
            album = initialAlbumName;
        folder=initialFolder;
        if(initialGenre==null||initialGenre.length()==0)
            genre="unknown";
        else
            genre = initialGenre;
        if(initialComposerName==null||initialComposerName.length()==0)
            composer="unknown";
        else
            composer = initialComposerName;
        trackNumber =trackYear;
        year=initialTrackNumber;
        art = imageLink;
        // Assigned last among the ids, and the only field that can change later.
        trackId=initialTrackId;
        flagged=markedLost;
        playCount =initialPlayCount;
    }


}
