/*
 * Runs an activity through a chain of runtime permission requests: fine location, then storage
 * (the permission checked depends on the SDK level), then notifications. Each step checks whether
 * its permission is already granted and, if so, calls the next step directly. Otherwise it asks
 * the system with its own request code and stops. The chain then resumes only when the activity
 * passes the result to onRequestPermissionsResult, which uses the code to pick the next step. All
 * steps read the single activity field, which is set in the constructor and cleared by detach.
 */
package com.norrevik.fabi.bussiness.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class PermissionHelper{

    private static final String TAG = "e0";

    private static final int REQUEST_LOCATION = 1;

    private static final int REQUEST_STORAGE = 2;

    private static final int REQUEST_MANAGE_STORAGE = 3;

    private static final int REQUEST_NOTIFICATION = 4;

    private static final int REQUEST_ALL_FILES_ACCESS = 2296;

    private Activity activity;

    /**
     * The result array is not read. Each finished request moves on regardless of the user's
     * choice: location, then storage, then notifications. Codes 2 and 2296 share the storage path,
     * code 3 re-runs its own step, and code 4 ends the chain.
     */
    public void onRequestPermissionsResult(int[] result, int requestCode){

        switch (requestCode){

            case REQUEST_LOCATION:{

                requestStoragePermission();

                break;
            }

            case REQUEST_STORAGE:
            case REQUEST_ALL_FILES_ACCESS:{

                requestNotificationPermission();
                break;
            }

            case REQUEST_MANAGE_STORAGE:{

                requestStoragePermission();
                break;
            }

            case REQUEST_NOTIFICATION:{

                break;
            }
        }
    }

    public PermissionHelper(Activity activity){

        this.activity = activity;
    }

    /**
     * Entry point of the chain. A granted location permission skips straight to storage. Otherwise
     * the request uses code 1, so storage is only reached once the result comes back through
     * onRequestPermissionsResult.
     */
    public void requestLocationPermission(){

        if(ContextCompat.checkSelfPermission(activity,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            // When ActivityCompat.shouldShowRequestPermissionRationale returns true, nothing is requested and the chain stops here.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.ACCESS_FINE_LOCATION)){

                ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,},REQUEST_LOCATION);
            }
        }else{

            requestStoragePermission();
        }
    }

    public void requestStoragePermission(){

        // On R and above, Environment.isExternalStorageManager being true is enough to move on to
        // notifications. Otherwise the step falls back to READ_EXTERNAL_STORAGE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

            if(Environment.isExternalStorageManager()){

                requestNotificationPermission();
            }else{

                if(ContextCompat.checkSelfPermission(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE)){

                        ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_STORAGE);
                    }
                }else{

                    requestNotificationPermission();
                }
            }
        }else{

            // This covers the SDK levels above P and below R, which check READ_EXTERNAL_STORAGE. P
            // and below check WRITE_EXTERNAL_STORAGE instead. Every storage branch requests with
            // REQUEST_STORAGE, so any storage result leads to the notification step.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){

                if(ContextCompat.checkSelfPermission(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.READ_EXTERNAL_STORAGE)){

                        ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_STORAGE);
                    }
                }else{

                    requestNotificationPermission();
                }
            }else{

                if(ContextCompat.checkSelfPermission(activity,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                        ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE);
                    }
                }else{

                    requestNotificationPermission();
                }
            }
        }
    }

    /**
     * Last step of the chain. If the permission is already granted, or a rationale should be
     * shown, nothing happens. A request uses code 4, whose result ends the chain.
     */
    public void requestNotificationPermission(){

        if(ContextCompat.checkSelfPermission(activity,android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){

            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,android.Manifest.permission.POST_NOTIFICATIONS)){

                ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.POST_NOTIFICATIONS},REQUEST_NOTIFICATION);
            }
        }
    }

    /**
     * Sets the activity field to null. Any request method called after this passes a null activity
     * to ContextCompat and ActivityCompat.
     */
    public void detach(){

        activity = null;
    }
}
