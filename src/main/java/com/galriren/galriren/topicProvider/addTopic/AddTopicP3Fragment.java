/*
 * Lets the user fill three photo slots. Tapping a slot checks storage read permission through
 * Dexter and, once it is granted, passes that slot's request code to the parent fragment's
 * listener. The picked image comes back through onActivityResult, where the request code picks the
 * slot that displays it, and a path derived from its Uri is stored. The stored strings live on the
 * fragment, so onCreateView shows them again when the view is rebuilt. getImage reads them back by
 * slot until resetForm clears all three.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.utils.TypefaceUtils;
import com.google.android.gms.common.util.Strings;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class AddTopicP3Fragment extends Fragment {

    /**
     * Request codes double as slot numbers: code 2 is photo2 in onActivityResult and slot 2 in
     * getImage.
     */
    private static final int SELECT_PICTURE_1 = 1;
    private static final int SELECT_PICTURE_2 = 2;
    private static final int SELECT_PICTURE_3 = 3;
    @BindView(R.id.photo_1)
    protected ImageView photo1;
    @BindView(R.id.photo_2)
    protected ImageView photo2;
    @BindView(R.id.photo_3)
    protected ImageView photo3;
    private Context mContext;
    private AddTopicFragmentListener listener;
    private String photo1UriString, photo2UriString, photo3UriString;

    /**
     * Slots 1 to 3 map to the stored strings. Any other slot, or a slot not yet picked or cleared
     * by resetForm, gives null.
     */
    String getImage(int slot) {
        switch (slot) {
            case 1:
                return photo1UriString;
            case 2:
                return photo2UriString;
            case 3:
                return photo3UriString;
            default:
                return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing, and an OK result without a Uri is ignored. An unknown
        // request code falls through the switch and leaves every slot untouched.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri == null)
                return;

            switch (requestCode) {
                case SELECT_PICTURE_1:
                    photo1.setImageURI(data.getData());
                    photo1UriString = TypefaceUtils.getPathFromUri(mContext, selectedImageUri);
                    break;
                case SELECT_PICTURE_2:
                    photo2.setImageURI(data.getData());
                    photo2UriString = TypefaceUtils.getPathFromUri(mContext, selectedImageUri);
                    break;
                case SELECT_PICTURE_3:
                    photo3.setImageURI(data.getData());
                    photo3UriString = TypefaceUtils.getPathFromUri(mContext, selectedImageUri);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_topic_p3, container, false);

        ButterKnife.bind(this, view);
        mContext = view.getContext();

        // The parent fragment must implement AddTopicFragmentListener or this cast throws
        // ClassCastException; pickImage relies on it after permission is granted.
        listener = (AddTopicFragmentListener) getParentFragment();

        photo1.setOnClickListener(v -> {
            pickImage(SELECT_PICTURE_1);
        });
        photo2.setOnClickListener(v -> {
            pickImage(SELECT_PICTURE_2);
        });
        photo3.setOnClickListener(v -> {
            pickImage(SELECT_PICTURE_3);
        });

        // Re-shows images picked before the view was last destroyed. Null or blank strings leave
        // the slot as laid out.
        if (photo1UriString != null && !Strings.isEmptyOrWhitespace(photo1UriString)) {
            photo1.setImageURI(Uri.parse(photo1UriString));
        }
        if (photo2UriString != null && !Strings.isEmptyOrWhitespace(photo2UriString)) {
            photo2.setImageURI(Uri.parse(photo2UriString));
        }
        if (photo3UriString != null && !Strings.isEmptyOrWhitespace(photo3UriString)) {
            photo3.setImageURI(Uri.parse(photo3UriString));
        }
        return view;
    }

    public void pickImage(final int request) {
        // Only a grant hands the request code on. A denial shows a long toast, and the rationale
        // callback does nothing, so the request is neither continued nor cancelled there.
        // onSameThread has Dexter call this listener on the thread that ran check().
        Dexter.withActivity(getActivity())
                .withPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        listener.onSelectImage(request);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(mContext, R.string.request_permission_message, Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                }).onSameThread().check();
    }

    /**
     * Clears the pictures and the stored strings, so getImage returns null for every slot. The
     * bound photo views must still exist when this runs.
     */
    public void resetForm() {
        photo1.setImageURI(null);
        photo2.setImageURI(null);
        photo3.setImageURI(null);

        photo1UriString = null;
        photo2UriString = null;
        photo3UriString = null;
    }

}
