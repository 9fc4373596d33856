/*
 * Base Cocos2d-x activity that forwards its lifecycle callbacks, from onCreate through
 * onNewIntent, to ThirdPartyManager, catching and printing any exception so the activity's own
 * lifecycle still runs. It also runs two runtime-permission flows that share request code 0x400.
 * The startup or share flow checks REQ_PERMISSIONS and ends in onCreateSucc. The download flow
 * checks storage only and ends in the Runnable given to requestDownloadPermission. The static
 * isDownloadCheck flag records which flow is pending, so onRequestPermissionsResult can route the
 * answer. If the user is sent to the system settings page, isGoToOpenPermission makes the next
 * onResume re-run the download check.
 */
package com.base;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.draralia.utils.CTelephoneInfo;
import com.draralia.utils.LQDeviceID;
import com.draralia.utils.UIThread;
import com.valtano.ThirdPartyManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivityBase extends Cocos2dxActivity {
    /**
     * Set in onCreate after super.onCreate; getInstance returns it typed as Object.
     */
    private static GameActivityBase sInstance;

    private static final String TAG = GameActivityBase.class.getSimpleName();

    /**
     * isShareCheck and shareCheckCB are set by requestSharePermissions and consumed once by
     * onCreateSucc.
     */
    private static boolean isShareCheck = false;
    private static ShareCheckCallback shareCheckCB = null;

    public static Application app = null;

    /**
     * Set only after the app-details settings screen is opened; onResume clears it and repeats the
     * storage check.
     */
    public static boolean isGoToOpenPermission = false;

    /**
     * Runnable run once storage access is confirmed; it is replaced on every
     * requestDownloadPermission call.
     */
    private static Runnable downloadCheckCB;
    /**
     * True while the storage check is pending, false for the startup or share check;
     * onRequestPermissionsResult branches on it.
     */
    private static boolean isDownloadCheck;

    public static Object getInstance() {
        return sInstance;
    }

    public static void setInstance(GameActivityBase instance) {
        GameActivityBase.sInstance = instance;
    }

    /**
     * 0x400 is 1024, shared by both flows, so the code alone cannot tell them apart.
     */
    private static final int TAG_REQUEST_CODE = 0x400;

    /**
     * Starts empty, so on API 23+ the check finds nothing lacking and calls onCreateSucc at once,
     * unless updateCheckPermissions or requestSharePermissions replaces it first.
     */
    private static String[] REQ_PERMISSIONS = new String[] {

           
    };

    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate so the manager sees the launch intent before the
            // Cocos2d-x setup.
            ThirdPartyManager.getInstance().beforeActivityOnCreate(getIntent());
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setInstance(this);
        UIThread.init();
        
        try {
                ThirdPartyManager.getInstance().onCreate(this);
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        try {
                // Runs last, after the instance, UI thread helper and ThirdPartyManager are ready,
                // because onCreateSucc may use them.
                checkAndRequestPermission();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
    }
   
    protected void onPause() {
        try {
                ThirdPartyManager.getInstance().onPause();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        try {
                if (isGoToOpenPermission)
                {
                    // Cleared before the re-check, so a later resume repeats it only if the
                    // settings dialog is used again.
                    isGoToOpenPermission = false;
                    downloadRequestPermission();
                }
                ThirdPartyManager.getInstance().onResume(this);
        } catch (Exception ex) {
                ex.printStackTrace();
        }
    }

    protected void onDestroy() {
        try {
                ThirdPartyManager.getInstance().onDestroy();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        super.onDestroy();
    }

    protected void onStop() {
        try {
                ThirdPartyManager.getInstance().onStop();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        super.onStop();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
                ThirdPartyManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        Log.d(TAG, "onActivityResult req:" + requestCode + " res:" + resultCode);    
    }

    protected void onStart() {
        super.onStart();
        try {
                ThirdPartyManager.getInstance().onStart();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
    }

    public void onRestart() {
        try {
                ThirdPartyManager.getInstance().onRestart();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            ThirdPartyManager.getInstance().onNewIntent(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void checkAndRequestPermission() {
        Log.d(TAG, "checkAndRequestPermission:");
        // Routes the coming permission result to onCreateSucc rather than to the download
        // callback.
        isDownloadCheck = false;

        // Below Android 6.0 (API 23), permissions are granted at install, so setup proceeds
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onCreateSucc();
            return;
        }

        List<String> lackedPermission = new ArrayList<String>();
        for (String item : REQ_PERMISSIONS) {
            Log.d(TAG, "checkAndRequestPermission: permission = " + item);
            if (ContextCompat.checkSelfPermission(this, item) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(item);
            }
        }

        if (lackedPermission.isEmpty()) { 
            onCreateSucc();
            return;
        }

        String[] requestPermissions = new String[lackedPermission.size()];
        lackedPermission.toArray(requestPermissions);
        // The answer arrives asynchronously in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, requestPermissions, TAG_REQUEST_CODE);
    }

    /**
     * Finishes startup: records telephony info, then, outside the OAID channel, sends the game
     * device ID as a user step and passes it to native code. It also fires a pending share
     * callback exactly once.
     */
    void onCreateSucc() {
        CTelephoneInfo.getInstance(this).setCTelephoneInfo();

        if (!ThirdPartyManager.getInstance().isOAIDChannel()) {
            String uuid =   LQDeviceID.getGameUDID(this);
            SendUserStep.sendStep(uuid);
            LQDeviceID.nativeUpdateDeviceID(uuid);
        }

        if (isShareCheck) {
            // Reset before the callback so a later startup check does not fire it again.
            isShareCheck = false;
            if (shareCheckCB != null) {
                shareCheckCB.OnRespond();
            }
        }
    }

    /**
     * True when no entry is DENIED. An empty array yields true, but the caller rejects empty
     * results first.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        boolean ret = true;
        for(int i=0;i<grantResults.length;i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ret = false;
            }
        }
        return ret;
    }

    private void downloadRequestPermission()
    {
        // Marks the pending request as the download flow before the result can arrive.
        isDownloadCheck = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadRequestPermissionSuccess();
            return;
        }

        List<String> lackedPermission = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (lackedPermission.isEmpty()) {
            downloadRequestPermissionSuccess();
            return;
        }

        String[] requestPermissions = new String[lackedPermission.size()];
        lackedPermission.toArray(requestPermissions);
        ActivityCompat.requestPermissions(this, requestPermissions, TAG_REQUEST_CODE);
    }

    private void downloadRequestPermissionSuccess()
    {
        if (null != downloadCheckCB) {
            downloadCheckCB.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called for every request code and is not wrapped in try/catch, unlike the lifecycle
        // forwards.
        ThirdPartyManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, such as an interrupted request, triggers neither onCreateSucc nor the
        // download callback.
        if (grantResults.length > 0) {
            if (requestCode == TAG_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
                if (isDownloadCheck){
                    downloadRequestPermissionSuccess();
                } else {
                    onCreateSucc();
                }
            } else {
                // On a download denial, show a toast, then either ask again or offer the settings
                // page. The return keeps onCreateSucc from running for this flow.
                if (isDownloadCheck){
                    Toast.makeText(this, "游戏缺少手机存储权限！不能正常更新", Toast.LENGTH_LONG).show();
                    // Only permissions[0] is checked, since the download flow asks for one
                    // permission. False here means the user chose not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        downloadRequestPermission();
                    } else {
                        new AlertDialog.Builder(this).setMessage("游戏缺少手机存储权限！不能正常更新").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName()); 
                                intent.setData(uri);
                                startActivity(intent);
                                // Makes onResume repeat downloadRequestPermission when the user
                                // comes back from settings.
                                isGoToOpenPermission = true;
                            }
                        }).setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        }).show();
                    }
                    return;
                }
                // A startup or share denial still continues into onCreateSucc, so the game starts
                // without the missing permissions.
                if (requestCode == TAG_REQUEST_CODE) {
                    Toast.makeText(this, "游戏缺少必要的权限！请及时打开所需要的权限。", Toast.LENGTH_LONG).show();
                }
                onCreateSucc();
            }
        }
    }

    public void requestDownloadPermission(Runnable r) {
        // Stores the callback before checking; if storage is already granted, it runs
        // synchronously inside this call.
        downloadCheckCB = r;

        downloadRequestPermission();
    }
 
    public void updateCheckPermissions(String [] permissions)
    {
        // Only replaces the list for the next checkAndRequestPermission call; it starts no check
        // itself.
        REQ_PERMISSIONS = permissions;
    }

    public interface ShareCheckCallback {
        void OnRespond();
    }

    public void requestSharePermissions(ShareCheckCallback cb)
    {
        isShareCheck = true;
        shareCheckCB = cb;
         // This overwrites REQ_PERMISSIONS for good, so later startup checks also ask only for
         // storage.
         REQ_PERMISSIONS = new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE"
         };
        checkAndRequestPermission();
    }
}
