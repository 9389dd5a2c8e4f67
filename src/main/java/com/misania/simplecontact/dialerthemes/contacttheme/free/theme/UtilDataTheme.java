package com.misania.simplecontact.dialerthemes.contacttheme.free.theme;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Registers theme apps in Firebase and lists them. Each theme is one database entry under
 * "themes", keyed by its package, with its image in Storage under the same package.
 */
public class UtilDataTheme {
    private static final String THEMES = "themes";
    private static UtilDataTheme instance;
    private String TAG = UtilDataTheme.class.getSimpleName();
    private FirebaseDatabase database;
    private FirebaseStorage storage;

    private UtilDataTheme(FirebaseDatabase database, FirebaseStorage storage) {
        this.database = database;
        this.storage = storage;
    }

    public static UtilDataTheme getInstance(FirebaseDatabase database, FirebaseStorage storage) {
        if (instance == null) {
            instance = new UtilDataTheme(database, storage);
        }
        return instance;
    }

    /**
     * Uploads the drawable, then writes the theme with the image's download URL as pathImage.
     * The entry is written only once that URL is known, and a later call rewrites the same one.
     */
    public void putData(Context context, final ThemeApp themeApp, int drawableId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(drawableId)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to read the theme image.", e);
            return;
        }
        final StorageReference image = storage.getReference().child(THEMES + "/" + themeApp.getPackageName() + ".png");
        image.putBytes(bytes.toByteArray()).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                image.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        themeApp.setPathImage(uri.toString());
                        // Database keys cannot hold '.'.
                        String key = themeApp.getPackageName().replace('.', '_');
                        database.getReference(THEMES).child(key).setValue(themeApp);
                    }
                });
            }
        });
    }

    /** Hands over each theme already in the database, then each theme added later. */
    public void getListTheme(final IGetListTheme iGetListTheme) {
        database.getReference(THEMES).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                iGetListTheme.onChildAdded(dataSnapshot.getValue(ThemeApp.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public interface IGetListTheme {
        void onChildAdded(ThemeApp themeApp);
    }
}
