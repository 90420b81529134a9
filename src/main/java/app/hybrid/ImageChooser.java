/*
 * Starts image selection for a host activity: a gallery picker, the camera, or a chooser offering
 * both. Activities are launched with request code 1, so results reach the activity's
 * onActivityResult, except the photo picker, which goes through the activity's own launcher.
 * Permission requests run first through PermissionHelper, and their callbacks decide what
 * launches. Below API 33, openChooserForVersion requests storage permissions and then builds the
 * chooser from whatever is actually granted; from API 33 it shows a bottom sheet instead. One
 * shared instance keeps captureUri, the output location of the most recently built camera intent,
 * for the result handler to read back through getCaptureUri.
 */
package app.hybrid;

import callback.PermissionListener;

import request.PermissionHelper;

import dialog.ImageChooserSheet;

import app.permission.PermissionGroup;

import app.device.auth.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooser {
    /**
     * Created lazily on the first getInstance call and then shared, so every caller sees the same
     * captureUri.
     */
    private static ImageChooser instance;
    /**
     * Overwritten each time a camera intent is built, including by launchChooser when the camera
     * is only one option, so it still holds a capture location even if the user then picks from
     * the gallery.
     */
    private Uri captureUri;

    public static ImageChooser getInstance() {
        if (instance == null) instance = new ImageChooser();
        return instance;
    }

    private void requestPermissions(String[] permissions, PermissionListener permissionListener) {
        PermissionHelper.PermissionBuilder permissionBuilder = PermissionHelper.create();
        permissionBuilder.setPermissions(permissions);
        permissionBuilder.setPermissionListener(permissionListener);
        permissionBuilder.check();
    }

    /**
     * The chooser launches whether the permissions are granted or denied; launchChooser then
     * checks camera and storage grants separately and leaves out whatever is not granted.
     */
    private void requestStoragePermission(Context context, Activity activity, ResultListener resultListener) {
        PermissionListener storageRequestCallback = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                launchChooser(context, activity, resultListener);
            }
            @Override
            public void onPermissionDenied(List list) {
                launchChooser(context, activity, resultListener);
            }
        };
        String[] permissions = PermissionGroup.getRequiredPermissions();
        requestPermissions(permissions, storageRequestCallback);
    }

    /**
     * Unlike the storage path, a denial has no fallback: the listener gets false and no activity
     * starts.
     */
    public void requestCameraPermission(Context context, Activity activity, ResultListener resultListener) {
        PermissionListener cameraRequestCallback = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                launchCamera(context, activity, resultListener);
            }
            @Override
            public void onPermissionDenied(List list) {
                resultListener.onResult(false);
            }
        };
        String[] permissions = PermissionGroup.camera.getPermissions();
        requestPermissions(permissions, cameraRequestCallback);
    }

    /**
     * Points the camera app at a new file in the public DCIM directory, named from
     * System.currentTimeMillis() plus .png. The file is not created here; the camera writes it
     * through the content URI. The authority must match a FileProvider declared for the app, and
     * getUriForFile throws IllegalArgumentException if that provider's paths do not cover the
     * file.
     */
    private Intent createCameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/");
        File file = new File(path, System.currentTimeMillis() + ".png");
        captureUri = FileProvider.getUriForFile(context, (context.getPackageName() + ".Util.HybridFileProvider"), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        return intent;
    }

    /**
     * The document picker with multiple selection allowed; the same intent is launched directly by
     * openGallery and used by launchChooser either as the chooser target or as an extra entry.
     */
    private Intent createGalleryIntent() {
        Intent intentGallery = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intentGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentGallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intentGallery;
    }

    private void launchCamera(Context context, Activity activity, ResultListener resultListener) {
        Intent intentCamera = createCameraIntent(context);
        // The listener reports true as soon as the camera activity starts, not when a photo is
        // taken; the photo itself is written to captureUri.
        activity.startActivityForResult(intentCamera, 1);
        if (resultListener != null) resultListener.onResult(true);
    }

    /**
     * With storage granted, the chooser wraps an ACTION_PICK intent and lists the document picker,
     * plus the camera if granted, as extra entries. Without storage, it wraps the document picker
     * and lists only the camera, if granted. For example, camera granted and storage denied gives
     * the document picker plus one camera entry; both denied gives the document picker alone.
     */
    private void launchChooser(Context context, Activity activity, ResultListener resultListener) {
        boolean cameraPermissionGranted = PermissionGroup.camera.isGranted(context);
        boolean storagePermissionGranted = PermissionGroup.storage.isGranted(context);
        Logger.logDebug( "permission? camera : " + cameraPermissionGranted + " / storage : " + storagePermissionGranted );
        List<Intent> intentList = new ArrayList<>();
        Intent intentGallery = createGalleryIntent();
        if ( cameraPermissionGranted ) {
            Intent intentCamera = createCameraIntent(context);
            intentList.add(intentCamera);
        }

        Intent intentChooser;
        if ( storagePermissionGranted ) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intentList.add(intentGallery);
            intentChooser = Intent.createChooser(intent, "");
        } else {
            intentChooser = Intent.createChooser(intentGallery, "");
        }

        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
        activity.startActivityForResult(intentChooser, 1);

        if (resultListener != null) resultListener.onResult(true);
    }

    public Uri getCaptureUri() {
        return captureUri;
    }

    public void openChooser(Context context, Activity activity) {
        openChooserForVersion(context, activity, null);
    }

    /**
     * On API 33 (TIRAMISU) and up, the storage permission request is skipped and the choice goes
     * to ImageChooserSheet with the same listener; the null listener passed by openChooser means
     * no result is reported.
     */
    public void openChooserForVersion(Context context, Activity activity, ResultListener resultListener) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showBottomSheet( context, activity, resultListener );
        } else {
            requestStoragePermission(context, activity, resultListener);
        }
    }

    private void showBottomSheet(Context context, Activity activity, ResultListener resultListener) {
        // The activity must be the hybrid activity subclass or the cast throws ClassCastException;
        // the sheet is shown with that activity's fragment manager under the tag
        // imageChooserBottomSheet.
        ImageChooserSheet bottomSheet = new ImageChooserSheet(activity, context, resultListener);
        bottomSheet.show(((BelrazoHybridActivity) activity).getSupportFragmentManager(), "imageChooserBottomSheet");
    }

    public void openGallery(Activity activity, ResultListener resultListener) {
        Intent intentGallery = createGalleryIntent();
        activity.startActivityForResult(intentGallery, 1);

        if (resultListener != null) resultListener.onResult(true);
    }
    
    /**
     * Asks the system photo picker for images only, through the activity's
     * multipleFilePickerLauncher, so the selection arrives in that launcher's callback rather than
     * with request code 1.
     */
    public void openPhotoPicker(Activity activity, ResultListener resultListener){

        PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder();
        builder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
        ((BelrazoHybridActivity)activity).multipleFilePickerLauncher.launch(builder.build());
        
        if (resultListener != null) resultListener.onResult(true);
    }

    /**
     * Receives true once a picker, chooser or camera activity has been started, and false only
     * when camera permission is denied.
     */
    public interface ResultListener {
        void onResult(boolean result);
    }
}
