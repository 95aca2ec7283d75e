/*
 * Uploads local files to Firebase Storage under images/ and exposes each upload as an Observable.
 * The Observable emits the file's index paired with its download URL.
 */
package com.zalrafen.barim.fcm;

import android.net.Uri;
import android.util.Pair;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.List;

import rx.Observable;

public class StorageHelper {

    private final String IMAGES_PREFIX = "images/";
    private StorageReference mStorageRef;

    public StorageHelper() {
        mStorageRef = FirebaseStorage.getInstance().getReference();
    }

    public Observable<Pair<Integer, Uri>> createFileObservable(Pair<Integer, File> pair) {
        final File file = pair.second;
        final Integer index = pair.first;

        // Work starts on subscription, and each subscription uploads again. Success emits one pair
        // and then completes; a failure in the upload or the URL lookup ends with onError.
        return Observable.unsafeCreate(subscriber -> {
            // Files that share a name map to the same storage path.
            StorageReference ref = mStorageRef.child(IMAGES_PREFIX + file.getName());
            ref.putFile(Uri.fromFile(file))
                    .addOnSuccessListener(taskSnapshot -> {
                        ref.getDownloadUrl().addOnSuccessListener(uri -> {
                            subscriber.onNext(new Pair<>(index, uri));
                            subscriber.onCompleted();
                        }).addOnFailureListener(e -> subscriber.onError(e));
                    }).addOnFailureListener(e ->
                    subscriber.onError(e)
            );
        });

    }

    public Observable<Pair<Integer, Uri>> createMultipleReactive(List<Pair<Integer, File>> files) {
        // flatMap merges results as they finish, so their order may differ from the list; the
        // carried index matches each URL to its file.
        return Observable.from(files)
                .flatMap(filePair -> createFileObservable(filePair));
    }
}
