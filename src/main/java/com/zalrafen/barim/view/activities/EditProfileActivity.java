/*
 * Shows the user from the presenter in an editable form, checks the input and sends the changes
 * through EditUserProfilePresenter. onCreate finds the views, fills them from the presenter's user
 * and disables the fields that cannot change. Pressing save validates the form. If a new photo was
 * picked, it is first uploaded to Firebase Storage and its download URL goes into the request;
 * otherwise the stored URL is sent again. The presenter's results arrive in render, which confirms
 * and reloads the form only after a save started here, using a flag kept in ManagerPreferences.
 */
package com.zalrafen.barim.view.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.fcm.StorageHelper;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.network.user.request.EditUserRequest;
import com.zalrafen.barim.presenter.EditUserProfilePresenter;
import com.zalrafen.barim.view.adapters.PlaceAutocompleteAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.permissions.PermissionsManager;
import com.zalrafen.barim.view.model.ConstantKeyWord;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.Observable;

public class EditProfileActivity extends BarimBaseActivity<EditUserProfilePresenter> implements HeaderBarim.HeaderView,
        EditUserProfilePresenter.UserProfileView, View.OnClickListener {
    /**
     * Error code that onError matches after parsing the error string as an integer; it selects the
     * phone_exists message.
     */
    private static final int PHONE_EXISTS = 1;
    private HeaderBarim mHeaderBarim;
    private EditText mEditTextFullName;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextEmail;
    private EditText mEditTextIdNumber;
    private AutoCompleteTextView mAutocompleteCity;
    private EditText mEditTextCity;
    private Button mSaveChange;
    /**
     * The photo picked through the EasyImage chooser, or null until one is picked. While it is
     * null, saving skips the upload and keeps mUrlImage as it is.
     */
    private File mFile;
    private CircleImageView mGalleryButton;
    private PlaceAutocompleteAdapter mAdapterAuto;
    /**
     * Profile picture URL that buildRequest puts into the request. populateViews sets it from the
     * stored user, and handleUpload replaces it with the new download URL.
     */
    private String mUrlImage;
    /**
     * Message of the first failed check in checkEditProfileInput, shown in the error dialog when a
     * save is refused.
     */
    private String mErrorMsg = "";
    private Spinner mGenderSpinner;

    /**
     * Bounds handed to the PlaceAutocompleteAdapter built in initAutoComplete.
     */
    private static final LatLngBounds BOUNDS_GREATER = new LatLngBounds(
            new LatLng(-34.041458, 150.790100),
            new LatLng(-33.682247, 151.383362));

    /**
     * GeoDataClient wraps our service connection to Google Play Services and provides access
     * to the Google Places API for Android.
     */
    protected GeoDataClient mGeoDataClient;


    //*------------------------Outer methods------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // initView must run before initHeader, which calls methods on the mHeaderBarim found
        // there. populateViews comes last because it writes into the fields initHeader looks up
        // and into the spinner that initView fills.
        initView();
        initHeader();
        populateViews(mPresenter.getUserInfo());
        // Email, ID number and gender are shown but cannot be edited. Only name, phone, city and
        // picture can be changed; buildRequest sends them with the gender shown in the spinner.
        mEditTextEmail.setEnabled(false);
        mEditTextIdNumber.setEnabled(false);
        mGenderSpinner.setEnabled(false);
    }

    @Override
    protected EditUserProfilePresenter getPresenter() {
        return new EditUserProfilePresenter(this);
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    @Override
    String getActivityName() {
        // The fully qualified class name, for example
        // "com.zalrafen.barim.view.activities.EditProfileActivity".
        return this.getClass().getName();
    }


    //*------------------------Init methods------------------------*/

    public void initView() {
        mHeaderBarim = findViewById(R.id.headerProfile);
        mGenderSpinner = findViewById(R.id.genderSpinner);
        // setSpinner selects positions 0 and 1 for female and male, so the entries loaded from
        // gender_array must keep that order.
        LayoutUtils.initSpinner(mGenderSpinner, R.array.gender_array, this);
    }

    public void initAutoComplete(Context context, AutocompleteFilter autoCompleteFilter) {

        // mAutocompleteCity must already be assigned when this runs, because the adapter and the
        // text watcher are attached to it.
        mGeoDataClient = Places.getGeoDataClient(context, null);
        mAdapterAuto = new PlaceAutocompleteAdapter(context, mGeoDataClient, BOUNDS_GREATER,
                autoCompleteFilter);
        mAutocompleteCity.setAdapter(mAdapterAuto);
        mAutocompleteCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initHeader() {
        mHeaderBarim.setTitleText(getResources().getString(R.string.edit_profile));

        // Besides setting up the header, this finds the form fields. It registers this activity as
        // the click listener for save and for the photo button, and onClick dispatches both by
        // view id.
        mEditTextFullName = findViewById(R.id.editTextFullName);
        mEditTextCity = findViewById(R.id.mEditTextCity);
        mEditTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        mEditTextEmail = findViewById(R.id.editTextEmail);
        mSaveChange = findViewById(R.id.saveChangeButton);
        mEditTextIdNumber = findViewById(R.id.editTextIdNumber);
        mGalleryButton = findViewById(R.id.galleryButton);
        mSaveChange.setOnClickListener(this);
        mGalleryButton.setOnClickListener(this);
        // Only the large header image is shown. populateViews later replaces this default drawable
        // with the user's picture URL.
        mHeaderBarim.setVisibilitySmallImage(View.GONE);
        mHeaderBarim.setVisibilityBigImage(View.VISIBLE);
        mHeaderBarim.setmHeaderView(this);
        mHeaderBarim.setBigImageHeader(R.drawable.profile_pic_person);
    }


    //   *------------------------ Override methods------------------------*/


    @Override
    public void onClickBack() {
        // The header's back action opens ProfileActivity through NavigationUtils.
        NavigationUtils.navigateBetweenActivity(this, ProfileActivity.class, true);
    }

    @Override
    public void onClickSetting() {

    }

    @Override
    public void onClickBigImage() {

    }

    @Override
    public void render(ViewStateBase viewState) {
        if (viewState.isLoading()) {
            toggleLoader(true);
        } else if (viewState.getError() != null) {
            toggleLoader(false);

        } else if (viewState.getResult() != null) {

            toggleLoader(false);

            // onClick raises the flag on each save press, so the dialog and the reload follow a
            // save from this screen. Clearing the flag stops a later result from repeating them.
            // isDestroyed keeps the dialog off an activity that is already gone.
            if (!isDestroyed() && ManagerPreferences.getInstance().getFlagEditProfile()) {
                DialogStatus.newInstance(getResources().getString(R.string.changes_register), null).show(getFragmentManager(), "");
                ManagerPreferences.getInstance().setFlagEditProfile(false);
                populateViews(mPresenter.getUserInfo());
            }

        }
    }

    //*------------------------User Views Methods------------------------*/

    @Override
    public void onError(String error) {
        String message;
        try {
            // A numeric error is looked up: 1 gives the phone_exists text, and any other number,
            // say 404, gives an empty toast. Text that does not parse, such as the exception
            // string passed from the upload listener, gives the network error message.
            switch (Integer.parseInt(error)) {
                case PHONE_EXISTS:
                    message = getString(R.string.phone_exists);
                    break;
                default:
                    message = "";
            }

        } catch (NumberFormatException ex) {
            message = getString(R.string.error_netWork_message);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }


    //*------------------------Outer methods------------------------*/

    private void populateViews(User user) {
        // Every value is read from the user object. The picture URL is both shown in the header
        // and kept in mUrlImage, so an edit without a new photo sends the same URL again.
        mEditTextFullName.setText(user.getFullName());
        mEditTextPhoneNumber.setText(user.getPhone());
        mEditTextEmail.setText(user.getEmail());
        mEditTextIdNumber.setText(user.getIdNumber());
        mEditTextCity.setText(user.getCity());
        setSpinner(user.getGender());
        mHeaderBarim.setBigImageHeader(user.getProfilePictureUrl());
        mUrlImage = user.getProfilePictureUrl();
    }

    public void setSpinner(String spinnerEl) {
        // equals is called on the argument, so the gender must not be null. A value that matches
        // neither string leaves the spinner's current selection unchanged.
        if (spinnerEl.equals(getResources().getString(R.string.female_en)))
            mGenderSpinner.setSelection(0);
        if (spinnerEl.equals(getResources().getString(R.string.male_en)))
            mGenderSpinner.setSelection(1);

    }

    //*------------------------Click Methods------------------------*/

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.galleryButton:
                // The chooser is passed as a Runnable together with the storage read and write
                // permissions, and PermissionsManager decides when to run it.
                PermissionsManager.verifyPermissions(this, handleEasyImageChooser(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.saveChangeButton:
                // The flag is raised on every press, before validation; render reads it to decide
                // whether to show the success dialog and reload the form.
                ManagerPreferences.getInstance().setFlagEditProfile(true);
                if (!checkEditProfileInput()) {
                    DialogError.newInstance(mErrorMsg).show(getFragmentManager(), "error");
                } else {
                    toggleLoader(true);
                    // With a new photo, the request is built only after the upload finishes, so it
                    // carries the new URL. Without one, it is sent at once with the existing
                    // mUrlImage.
                    if (mFile != null) {
                        final File file = LayoutUtils.decodeFile(mFile);
                        // The storage path uses the name of the decoded file, for example
                        // images/photo.jpg, while the uploaded bytes come from mFile itself.
                        final StorageReference ref = FirebaseStorage.getInstance().getReference().child("images/" + file.getName());
                        final UploadTask uploadTask = ref.putFile(Uri.fromFile(mFile));
                        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                                // Rethrowing makes the chained task fail with the upload's
                                // exception, so onComplete takes its failure branch instead of
                                // asking for a download URL.
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }

                                // Continue with the task to get the download URL
                                Log.e("onError", "Uploaded URI Failed");
                                return ref.getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    Uri downloadUri = task.getResult();
                                    Log.e("BFF2WORK", "Uploaded URI :" + downloadUri.toString());
                                    // handleUpload must run before buildRequest, because
                                    // buildRequest reads mUrlImage and handleUpload sets it to the
                                    // new download URL. It also hides the loader before the
                                    // presenter call.
                                    handleUpload(downloadUri.toString());
                                    final EditUserRequest editUserRequest = buildRequest();
                                    mPresenter.updateUserInfo(EditProfileActivity.this,ManagerPreferences.getInstance().getIdServer(),editUserRequest);
                                } else {
                                    Log.e("onError", "Uploaded URI Failed");
                                    // Not a server code, so onError shows the network error.
                                    toggleLoader(false);
                                    onError(String.valueOf(task.getException()));
                                }
                            }
                        });


                    } else {
                        final EditUserRequest editUserRequest = buildRequest();
                        mPresenter.updateUserInfo(this, ManagerPreferences.getInstance().getIdServer(), editUserRequest);
                    }
                }
                break;
        }
    }

    private Runnable handleEasyImageChooser() {
        // The 0 passed as the type comes back as the type argument of the DefaultCallback methods
        // in onActivityResult.
        return () -> EasyImage.openChooserWithGallery(EditProfileActivity.this, getString(R.string.pick_image_source), 0);
    }

    private void handleUpload(Object uploadedUri) {
        // Expects a Pair whose second element is the URL, matching the Pair<Integer, Uri> type of
        // the observable from uploadPhoto; any other object makes the cast throw
        // ClassCastException.
        mUrlImage = ((Pair) uploadedUri).second.toString();
        ImageLoader.getInstance().displayImage(mUrlImage, mGalleryButton);
        toggleLoader(false);
        mSaveChange.setEnabled(true);
    }
    private void handleUpload(String uploadedUri) {
        // Besides storing the URL for buildRequest, this shows the picture on the photo button,
        // hides the loader and re-enables save, which uploadPhoto disables.
        mUrlImage = uploadedUri;
        ImageLoader.getInstance().displayImage(mUrlImage, mGalleryButton);
        toggleLoader(false);
        mSaveChange.setEnabled(true);
    }

    private Observable uploadPhoto() {
        StorageHelper storageHelper = new StorageHelper();
        final File file = LayoutUtils.decodeFile(mFile);
        // The Pair tags the decoded file with index 0 for StorageHelper. Save stays disabled from
        // here until a handleUpload call enables it again.
        final Observable<Pair<Integer, Uri>> observable = storageHelper.createFileObservable(new Pair<>(0, file));
        mSaveChange.setEnabled(false);
        return observable;
    }

    private boolean checkEditProfileInput() {
        // The checks run in order and stop at the first failure, so only one message is set even
        // when several fields are wrong.
        if (mEditTextCity.getText().toString().isEmpty()) {
            mErrorMsg = getString(R.string.enter_place);
            return false;
        }
        // The name is split on single spaces: "First Last" gives two parts and passes, while
        // "First" gives one and fails.
        if (mEditTextFullName.getText().toString().split(" ").length <= 1) {
            mErrorMsg = getString(R.string.not_full_name_msg);
            return false;
        }

        // Accepts exactly ten digits with a leading '0'. For example "0501234567" passes, while
        // the nine-digit "501234567" fails.
        if (!mEditTextPhoneNumber.getText().toString().matches("^0\\d{9}$")) {
            mErrorMsg = getString(R.string.phone_number_not_valid_msg);
            return false;
        }

        return true;
    }

    public EditUserRequest buildRequest() {
        EditUserRequest editUserProfileRequest = new EditUserRequest();
        editUserProfileRequest.setFullName(mEditTextFullName.getText().toString());
        String gender = null;
        // A spinner label that matches neither constant gives null, and an empty string is sent
        // instead. Choosing the female label sends ConstantKeyWord.FEMALE.
        if ((gender = translateGender()) != null)
            editUserProfileRequest.setGender(gender);
        else if (gender == null)
            editUserProfileRequest.setGender("");

        editUserProfileRequest.setPhone(mEditTextPhoneNumber.getText().toString());
        // This is the stored picture URL, or the new download URL once an upload has finished.
        editUserProfileRequest.setProfilePictureUrl(mUrlImage);
        editUserProfileRequest.setCity(mEditTextCity.getText().toString());

        return editUserProfileRequest;
    }

    // Maps the Hebrew spinner label to the English value sent to the server
    public String translateGender() {
        String toRet = null;
        // The selected label is compared by its text. A label matching neither constant leaves
        // null, which buildRequest turns into an empty string.
        if (mGenderSpinner.getSelectedItem().toString().equals(ConstantKeyWord.FEMALE_HEB))
            toRet = ConstantKeyWord.FEMALE;
        if (mGenderSpinner.getSelectedItem().toString().equals(ConstantKeyWord.MALE_HEB))
            toRet = ConstantKeyWord.MALE;
        return toRet;
    }

    public String translateGenderToHebrew(final String gender) {
        // Maps the stored English value back to its label. An unknown value gives an empty string
        // rather than null, and a null argument throws NullPointerException.
        String toRet = "";
        if (gender.equals(ConstantKeyWord.FEMALE))
            toRet = ConstantKeyWord.FEMALE_HEB;
        if (gender.equals(ConstantKeyWord.MALE))
            toRet = ConstantKeyWord.MALE_HEB;
        return toRet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the activity result and reports it through one of the three callbacks
        // below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                EditProfileActivity.this.onPhotosReturned(imageFiles);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // The file EasyImage created for a cancelled camera capture is deleted, if there
                // is one.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditProfileActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(List<File> returnedPhotos) {
        // Only the first returned file is kept, so the list must not be empty. The picture is
        // previewed from the local file and uploaded only when save is pressed.
        mFile = returnedPhotos.get(0);
        String uri = Uri.fromFile(mFile).toString();
        ImageLoader.getInstance().displayImage(uri, mGalleryButton);
    }

}
