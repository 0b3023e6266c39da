/*
 * Sets up the toolbar, the tab pager and a player that follows the repository's current item, and
 * scans the shared Music folder into the library. The scan runs on first launch, from the menu, or
 * after the storage permission is granted. scan first checks the permission; if it is missing, it
 * requests it and onRequestPermissionsResult calls scan again. Otherwise a background thread walks
 * the folder tree with readFolder, turns each audio file into a Track with readTrack, hands the
 * whole list to the repository in one enqueueAll call, then records in the preferences that
 * indexing has happened.
 */
package com.galdalia.simpleplayer;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.galdalia.adapter.TabsPagerAdapter;
import com.galdalia.data.PlayerStateLiveData;
import com.galdalia.data.entity.Track;
import com.galdalia.player.MediaRepository;
import com.galdalia.player2.MediaPlayerController;
import com.galdalia.prefs.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a toolbar, the tabs over their pages, and the player that follows the now-playing
 * song.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult so only this request restarts the scan.
     */
    private static final int REQUEST_READ_STORAGE = 1;
    public PlayerStateLiveData playerViewModel;
    /**
     * Created in onCreate and stopped in onDestroy before the activity is torn down.
     */
    private MediaPlayerController player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        MediaRepository dataProvider = AppProviders.getDataProvider(this);
        player = new MediaPlayerController(this, this, dataProvider);
        playerViewModel = player.getPlayerState();
        // Each change of the current item loads it into the player; play is only called when
        // loadTrack reports success.
        dataProvider.getCurrentItem().observe(this, new Observer<Track>() {
            @Override
            public void onChanged(Track track) {
                // Plays the new now-playing song once its file is loaded.
                if (player.loadTrack(track)) {
                    player.play();
                }
            }
        });

        // The same title array feeds the pager adapter and the tabs, so tab i and page i match;
        // the two listeners keep them in step both ways.
        String[] tabs = getResources().getStringArray(R.array.tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsPagerAdapter(tabs, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Once a scan has finished, the ever-indexed flag is set and later launches skip this; if
        // the permission is refused, the flag stays unset and the next launch asks again.
        if (!AppProviders.getPreferences(this).hasEverIndexed()) {
            scan();
        }
    }

    /**
     * Shows the fragment over the pages; Back returns to what was shown before.
     */
    public void showFragment(Fragment fragment) {
        // add rather than replace leaves the pages under the new fragment, and the back-stack
        // entry is what lets Back remove it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.songListContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_scan) {
            scan();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; a denial or an empty
        // result (cancelled dialog) does nothing.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scan();
        }
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    /**
     * Reads the audio files of the shared Music folder with their tags into the library, off the
     * main thread; without the permission to read them, it asks for it instead.
     */
    private void scan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
            return;
        }
        // The providers are read on the main thread and captured as final for the worker thread.
        final PrefsStore prefs = AppProviders.getPreferences(this);
        final MediaRepository dataProvider = AppProviders.getDataProvider(this);
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Set before the thread starts and cleared as its last step, so the flag covers the whole
        // walk and the enqueue.
        prefs.setScanRunning(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Track> tracks = new ArrayList<>();
                readFolder(folder, tracks);
                // Tracks are collected in full first, so the repository gets one batch rather than
                // one call per file.
                dataProvider.enqueueAll(tracks);
                prefs.setEverIndexed(true);
                prefs.setScanRunning(false);
            }
        }).start();
    }

    private static void readFolder(File folder, List<Track> tracks) {
        File[] files = folder.listFiles();
        // listFiles returns null for a path that is not a readable directory, such as a missing
        // Music folder; that branch is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                readFolder(file, tracks);
            } else if (file.getName().toLowerCase().matches(".*\\.(mp3|m4a|aac|ogg|oga|flac|wav|opus|wma)")) {
                try {
                    // RuntimeException covers setDataSource failing on an unreadable file and
                    // Integer.parseInt failing on a malformed duration.
                    tracks.add(readTrack(file));
                } catch (RuntimeException e) {
                    // A file whose tags can't be read is left out of the library.
                }
            }
        }
    }

    private static Track readTrack(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // A missing title falls back to the file name, so every track has a name.
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // Duration comes as a string of milliseconds, for example 61000 for a 61-second song;
            // a missing value becomes 0.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Embedded art is stored Base64-encoded; a file without art gets an empty string.
            byte[] picture = retriever.getEmbeddedPicture();
            // The constructor takes the duration third, the genre fifth, the album sixth and the
            // repeat count ninth, as the DAOs' reads do; id 0 leaves the id to the database.
            return new Track(file.getPath(),
                    title != null ? title : file.getName(),
                    duration != null ? Integer.parseInt(duration) : 0,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                    file.getParentFile().getName(),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR),
                    1,
                    picture != null ? Base64.encodeToString(picture, Base64.DEFAULT) : "",
                    0L, false, 0);
        } finally {
            try {
                // Released in finally on success and failure alike; an exception from release is
                // swallowed so it cannot replace the result or the original exception.
                retriever.release();
            } catch (Exception e) {
                // Nothing is left to free.
            }
        }
    }
}
