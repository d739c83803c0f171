/*
 * Lists the saved videos or photos, newest first, and returns the tapped file's path to the
 * caller. onCreate picks the folder from the EXTRA_TYPE extra, collects its regular files and
 * sorts them by modification time. It wraps each file in a FileImage with the type, name, path and
 * byte length. The adapter draws rows from that list, and a tap returns the same entry's path with
 * RESULT_OK; leaving without a tap keeps RESULT_CANCELED and no data.
 */
package com.ZALVATO.RecScreenRecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZALVATO.RecScreenRecorder.model.FileImage;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the app's saved files, newest first: the video folder, or the photo folder when the
 * EXTRA_TYPE extra names FileImage.TYPE_PHOTO. A tap returns RESULT_OK with the file's "path".
 */
public class GalleryActivity extends Activity {

    public static final String EXTRA_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        File folder;
        if (FileImage.TYPE_PHOTO.equals(type)) {
            folder = AppUtilityMethods.getInstance().getFilePathOfPhotos(this);
        } else {
            type = FileImage.TYPE_VIDEO;
            folder = AppUtilityMethods.getInstance().getFilePathOfVideo(this);
        }

        List<File> files = new ArrayList<>();
        // listFiles gives null when the folder can't be read, which leaves the list empty and the
        // empty view showing.
        File[] listed = folder.listFiles();
        if (listed != null) {
            for (File file : listed) {
                // Subfolders are skipped; only regular files become rows.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts in descending order: a file modified at 2000 ms comes
                // before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        final List<FileImage> items = new ArrayList<>();
        for (File file : files) {
            items.add(new FileImage(type, file.getName(), file.getPath(), file.length()));
        }

        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<FileImage>(this, R.layout.gallery_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, so scrolling does not inflate a
                // view per item.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                FileImage item = getItem(position);
                Glide.with(GalleryActivity.this).load(item.path).centerCrop().into((ImageView) row.findViewById(R.id.thumb));
                ((TextView) row.findViewById(R.id.name)).setText(item.name);
                ((TextView) row.findViewById(R.id.size)).setText(item.getSize());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the pick from the "path" extra; Main2Activity passes that same
                // extra on to the editor it opens.
                setResult(RESULT_OK, new Intent().putExtra("path", items.get(position).path));
                finish();
            }
        });
    }
}
