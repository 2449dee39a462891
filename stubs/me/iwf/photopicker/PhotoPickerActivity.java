// Stand-in for PhotoPicker's picker screen: a plain list of the image files (jpg/jpeg/png) in the
// device's Pictures and DCIM folders and the top of external storage; a tap picks or unpicks up
// to the count, "完成" returns the picked paths. Views built in code. Written from the app's
// callers (see PhotoPicker).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private ListView listView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        if (original != null) {
            selected.addAll(original);
        }
        loadPhotos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (String path : photos) {
            names.add(new File(path).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
        refresh();
    }

    /** Image files, newest first; picked paths not found on the device are listed first. */
    private void loadPhotos() {
        // Images are found by walking folders rather than by querying the media store as
        // PhotoPicker does, so images in other folders are not offered, and the list shows file
        // names rather than thumbnails.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, true);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, true);
        collect(Environment.getExternalStorageDirectory(), files, false);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (String path : selected) {
            if (!photos.contains(path)) {
                photos.add(path);
            }
        }
        for (File f : files) {
            if (!photos.contains(f.getAbsolutePath())) {
                photos.add(f.getAbsolutePath());
            }
        }
    }

    private static void collect(File dir, List<File> out, boolean deep) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                if (deep) {
                    collect(f, out, true);
                }
            } else {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(f);
                }
            }
        }
    }

    private void toggle(int position) {
        String path = photos.get(position);
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxCount == 1) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < photos.size(); i++) {
            listView.setItemChecked(i, selected.contains(photos.get(i)));
        }
        title.setText("已选 " + selected.size() + "/" + maxCount);
    }
}
