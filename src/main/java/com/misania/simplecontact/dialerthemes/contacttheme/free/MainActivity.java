/*
 * Lets the user apply this app's bundled theme to a separate contact app and browse other theme
 * apps. onCreate checks storage permissions. initView runs only once they are granted, either at
 * once or from onRequestPermissionsResult, and stops at a store prompt if the contact app is
 * missing. Otherwise it sets nameFolder, passes this app's entry to UtilDataTheme and fills
 * themeAppList, which the ThemeAdapter displays, from the entries UtilDataTheme reports. The apply
 * button copies the asset subfolders of Theme_FOR_ELDERLY to external storage in the background,
 * then broadcasts their relative path and relaunches the contact app.
 */
package com.misania.simplecontact.dialerthemes.contacttheme.free;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.misania.simplecontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.misania.simplecontact.dialerthemes.contacttheme.free.theme.UtilDataTheme;
import com.startapp.build.RateDialog;
import com.startapp.build.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView btnApply;
    /**
     * Package of the contact app the theme targets: checked in initView, offered in the store, and
     * relaunched after a theme is applied.
     */
    private final String CONTACT_PACKAGE_NAME = "com.contacts.contacts.contacts.contacts.contacts.contacts.dialerandcontacts";
    /**
     * Root folder on external storage; copies go into a per-package subfolder of it.
     */
    private final String PATH = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    /**
     * Empty until initView sets it to PATH/<this package>; copyAssets writes below it, so
     * applyTheme depends on initView having run.
     */
    private String nameFolder = "";
    /**
     * Action of the broadcast that tells receivers a theme has been copied.
     */
    private String action = "com.contacts.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.CHANGE_THEME";
    private String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog dialog;
    private RecyclerView recyclerView;

    /**
     * Same value as PATH; onChildAdded tests <pathFolder>/<theme package> to decide whether a
     * theme app is marked installed.
     */
    private String pathFolder = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    /**
     * Shared by reference with themeAdapter: entries are appended here and the adapter is notified
     * afterwards.
     */
    private List<ThemeApp> themeAppList = new ArrayList<>();
    private ThemeAdapter themeAdapter;

    /**
     * Set only when the contact app is installed; stays null otherwise.
     */
    private UtilDataTheme utilDataTheme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // When permissions are still missing, initView is deferred to onRequestPermissionsResult.
        if (checkPermission()) {
            initView();
        }
    }


    /**
     * Returns true when nothing needs requesting: always below API 23, and on newer versions only
     * when both storage permissions are already granted. Otherwise it asks for just the denied
     * ones with request code 0 and returns false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                mPermissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                mPermissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (mPermissionList.size() != 0) {
                String[] strPers = new String[mPermissionList.size()];
                int i = 0;
                for (String p : mPermissionList) {
                    strPers[i] = p;
                    i++;
                }
                ActivityCompat.requestPermissions(this, strPers, 0);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied permission returns before initView, so the apply button never gets its
        // listener and the list stays empty.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        // Initialise once, and only when the request was not cancelled
        if (grantResults.length > 0) {
            initView();
        }
    }

    private void initView() {
        Log.d(TAG, "nameFolder2: " + nameFolder);
        Wallpaper.Init(this);
        // Without the contact app only the store prompt is shown, and none of the views or fields
        // below are set up.
        if (!isPackageExisted(CONTACT_PACKAGE_NAME)) {
            showAlertDialog();
        } else {
            utilDataTheme = UtilDataTheme.getInstance(FirebaseDatabase.getInstance(),FirebaseStorage.getInstance());
            uploadTheme();
            // copyAssets writes under nameFolder, so it must be set before applyTheme can run.
            // Example: <storage>/ContactAndDialer/<this package>.
            this.nameFolder = PATH + File.separator + getPackageName();
            File file = new File(nameFolder);
            // mkdirs also creates PATH itself if that is missing.
            if (!file.exists()) {
                file.mkdirs();
            }
            dialog = new ProgressDialog(this);
            dialog.setMessage("Saving...");
            this.btnApply = findViewById(R.id.btn_apply);
            btnApply.setOnClickListener(this);

            recyclerView = findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            themeAdapter = new ThemeAdapter(themeAppList);
            themeAdapter.setiThemeAdapter(new ThemeAdapter.IThemeAdapter() {
                @Override
                public void showApp(ThemeApp themeApp) {
                    // A null launch intent means the package is not installed or has no launcher
                    // activity, so the store page is shown instead.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(themeApp.getPackageName());
                    if (launchIntent == null) {
                        showMarket(themeApp);
                    } else {
                        startActivity(launchIntent);
                    }
                }

                @Override
                public void showMarket(ThemeApp themeApp) {
                    showStorePage(themeApp.getPackageName());
                }
            });
            recyclerView.setAdapter(themeAdapter);
            utilDataTheme.getListTheme(new UtilDataTheme.IGetListTheme() {
                @Override
                public void onChildAdded(ThemeApp themeApp) {
                    // Example: a theme whose package is p is marked installed when
                    // <storage>/ContactAndDialer/p exists.
                    File file = new File(pathFolder + File.separator + themeApp.getPackageName());
                    Log.d(TAG, "file: "+ file.toString());
                    // This app's own entry shows as installed only after applyTheme has created its
                    // folder.
                    if (file.exists()) {
                        themeApp.setInstal(true);
                    }else {
                        themeApp.setInstal(false);
                    }
                    themeAppList.add(themeApp);
                    // Each reported entry triggers a full refresh of the list.
                    themeAdapter.notifyDataSetChanged();
                }
            });

            Log.d(TAG, "nameFolder3: " + nameFolder);
        }
    }


    @Override
    public void onBackPressed() {
        // If showRate reports that it opened, the back press is consumed and the activity stays.
        boolean open = RateDialog.build(this).showRate();
        if (!open) {
            super.onBackPressed();
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This app is only used for the Contact app\nPlease download this app to be able to use");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes opens the store for the contact app; No closes this activity, so
                        // nothing else is initialised.
                        showStorePage(CONTACT_PACKAGE_NAME);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tries the store app through the market scheme first; if no activity handles that, the same
     * package is opened through the web store address.
     */
    private void showStorePage(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens as its own document task and is not kept in the back stack once the user
        // leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Linear scan over the installed applications, comparing package names exactly; returns false
     * when none match.
     */
    public boolean isPackageExisted(String targetPackage) {
        boolean existed = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                existed = true;
                break;
            }
        }
        return existed;
    }

    private void uploadTheme() {
        // The name must equal the asset folder used in applyTheme and the folder named in
        // sendBroadCast.
        ThemeApp themeApp = new ThemeApp("Theme_FOR_ELDERLY",getPackageName(),"");
        utilDataTheme.putData(this,themeApp,R.drawable.icon_theme);
    }

    /**
     * Copies the files directly inside one asset folder to nameFolder/<same relative path>.
     * Existing files are overwritten. A failed file is logged, the loop moves on to the next, and
     * false is returned.
     */
    private boolean copyAssets(String nameFolderAssets) {
        boolean copied = true;
        Log.d(TAG, "nameFolder4: " + nameFolder);
        Log.d(TAG, "copyAssets: " + nameFolderAssets);
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // If listing fails, files stays null, the loop is skipped and true is returned.
            files = assetManager.list(nameFolderAssets);
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            Log.d(TAG, "filename" + nameFolderAssets + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(nameFolderAssets + File.separator + filename);
                File outFile = new File(nameFolder + File.separator + nameFolderAssets);
                // Checked for each file, although the folder is the same for every file of one
                // call.
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }

                out = new FileOutputStream(nameFolder + File.separator + nameFolderAssets + File.separator + filename);
                Log.d(TAG, "FileOutputStream" + nameFolder + File.separator + nameFolderAssets + File.separator + filename);

                copyFile(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
                copied = false;
            } finally {
                // Both streams are closed on every path; close errors are ignored so they cannot
                // change the result.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
        return copied;
    }

    /**
     * Streams in 1024-byte chunks until read returns -1, writing only the bytes actually read, and
     * leaves closing to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the apply button is handled; clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.btn_apply:
                applyTheme();
                break;

        }
    }

    private void applyTheme() {
        Log.d(TAG, "nameFolder1: " + nameFolder);
        // The dialog stays up until onPostExecute dismisses it, on success or failure.
        dialog.show();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                AssetManager assetManager = getAssets();
                String[] files = null;
                try {
                    files = assetManager.list("Theme_FOR_ELDERLY");
                } catch (IOException e) {
                    Log.e("tag", "Failed to get asset file list.", e);
                }
                boolean copied = true;
                if (files != null) for (String nameFolderAssets : files) {
                    // &= does not short-circuit, so every subfolder is still copied after a
                    // failure. Example: results true, false, true leave copied false. If the
                    // top-level listing fails, nothing is copied and true is returned.
                    copied &= copyAssets("Theme_FOR_ELDERLY/" + nameFolderAssets);
                }
                return copied;
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                super.onPostExecute(copied);
                // Runs after every copy has finished. A failed copy is reported here and neither
                // broadcast nor relaunched, so the receiver only sees complete files.
                if (!copied) {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, R.string.apply_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                sendBroadCast();
                dialog.dismiss();
                // The new-task flags start the contact app in a fresh task, clearing any
                // activities it already had.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(CONTACT_PACKAGE_NAME);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            }
        }.execute();

    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(action);
        // The path is relative to the ContactAndDialer folder. Example: <this
        // package>/Theme_FOR_ELDERLY, which is the folder copyAssets filled under nameFolder.
        intent.putExtra(Const.PATH_THEME, getPackageName()+File.separator + "Theme_FOR_ELDERLY");
        sendBroadcast(intent);
    }

}
