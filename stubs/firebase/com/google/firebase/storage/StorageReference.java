// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served). A path under the
// storage folder of the FirebaseStorage stand-in; an upload copies the file there and its download URL is the
// file: URI of that copy.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    /** The reference at a relative path such as "images/a.jpg". */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder path = new StringBuilder(mPath);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Invalid storage path: " + pathString);
            }
            path.append(path.length() == 0 ? "" : "/").append(segment);
        }
        return new StorageReference(path.toString());
    }

    /** Copies the file (file: or content: URI) to this path, replacing what was there; done before returning. */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            if (mPath.isEmpty()) {
                throw new IllegalArgumentException("Cannot upload to the root of the storage");
            }
            File target = file();
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            File partial = new File(parent, target.getName() + ".part");
            try (InputStream in = open(uri); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!partial.renameTo(target)) {
                partial.delete();
                throw new IOException("Cannot write " + target);
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /** The file: URI of the stored copy; fails when nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        try {
            File stored = file();
            if (!mPath.isEmpty() && stored.isFile()) {
                return Tasks.forResult(Uri.fromFile(stored));
            }
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + mPath));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseStorage.root(), mPath);
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = ApplicationContext.require().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot read " + uri);
        }
        return in;
    }
}
