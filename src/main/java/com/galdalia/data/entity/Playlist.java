package com.galdalia.data.entity;

public final class Playlist {
    public final String name;
    public final long id;


    public Playlist(String name) {
        // A playlist without an id gets id 0.
        this(name, 0);
    }

    public Playlist(String name, long id) {
        super();
        this.name = name;
        this.id = id;
    }
}
