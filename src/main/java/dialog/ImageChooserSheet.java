/*
 * A bottom sheet whose three buttons each hand the shared ImageChooser the same callback,
 * onChosen, which closes the sheet and forwards the boolean outcome to the listener given at
 * construction. A back press or outside tap goes through onCancel instead and reports false
 * without calling dismiss. The activity and context are held only to be passed on to the chooser.
 */
package dialog;

import app.hybrid.ImageChooser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrazo.ezmobilehybrid.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet ImageChooser shows from API 33: camera, gallery or photo picker. Each choice closes
 * the sheet and passes its outcome on to the chooser's listener; closing it unchosen passes false.
 */
public class ImageChooserSheet extends BottomSheetDialogFragment {
    private final Activity activity;
    private final Context context;
    private final ImageChooser.ResultListener resultListener;

    public ImageChooserSheet(Activity activity, Context context, ImageChooser.ResultListener resultListener) {
        this.activity = activity;
        this.context = context;
        this.resultListener = resultListener;
    }

    /**
     * Dismisses before reporting, so the listener runs with the sheet already closing; a null
     * listener is allowed and only skips the report.
     */
    private void onChosen(boolean result) {
        dismiss();
        if (resultListener != null) resultListener.onResult(result);
    }

    /**
     * The dialog is already closing on cancel, so only the false outcome is sent; dismiss() from
     * onChosen does not lead here, because a DialogFragment dismiss is not a cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (resultListener != null) resultListener.onResult(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_image_chooser, container, false);
        ImageChooser chooser = ImageChooser.getInstance();
        // Only the camera path needs the stored context; all three paths pass onChosen, so
        // whichever path runs the callback also closes the sheet.
        view.findViewById(R.id.choose_camera).setOnClickListener(v -> chooser.requestCameraPermission(context, activity, this::onChosen));
        view.findViewById(R.id.choose_gallery).setOnClickListener(v -> chooser.openGallery(activity, this::onChosen));
        view.findViewById(R.id.choose_picker).setOnClickListener(v -> chooser.openPhotoPicker(activity, this::onChosen));
        return view;
    }
}
