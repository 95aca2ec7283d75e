/*
 * Collects the signup details form (photo, full name, ID number, phone, gender, birthday and
 * place), checks it, and sends it to SignUpDetailsPresenter.getValidationAdvanced along with an
 * image URL. When the launching intent carries FacebookUserData, that user's image URL and name
 * fill the form and the URL is sent as is. Otherwise the photo picked through EasyImage is first
 * uploaded to Firebase Storage and its download URL is sent. The presenter answers through render
 * or onError, which either move on to SignUpFormActivity or show a message. The loader is shown on
 * submit and hidden again in onResume, on upload failure and when a result or error arrives.
 */
package com.zalrafen.barim.view.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.GeoDataClient;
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
import com.zalrafen.barim.model.FacebookUserData;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.barim.presenter.SignUpDetailsPresenter;
import com.zalrafen.barim.view.adapters.PlaceAutocompleteAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.widgets.BackWidget;
import com.zalrafen.infrastructure.mvi.model.BaseViewState;
import com.zalrafen.infrastructure.permissions.PermissionsManager;
import com.zalrafen.barim.view.model.ConstantKeyWord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.Observable;

public class SignupDetailsActivity extends BarimBaseActivity<SignUpDetailsPresenter> implements BackWidget.BackListener, SignUpDetailsPresenter.SignUpDetailsView {
    private String mResultAutoCom;
    private ImageView mGalleryButton;
    private EditText mEditTextFullName, mEditTextIdNumber, mEditTextPhone, mPlaceText;
    private Button mContinueSignUp;
    private BackWidget mBackSignUp;
    private Spinner mSpinnerGender;
    private AutoCompleteTextView mAutocompleteView;
    private PlaceAutocompleteAdapter mAdapterAuto;
    protected GeoDataClient mGeoDataClient;
    /**
     * Holds the picked birthday. The date listener writes into it, so the dialog reopens on the
     * last chosen date instead of today.
     */
    private Calendar mCalander;
    private EditText mBirthdayDateText;
    private DatePickerDialog.OnDateSetListener mDate;
    /**
     * Image URL sent to the presenter on the prefilled path. fillInformation sets it from the
     * intent data.
     */
    private String mUrlImage;

    private static final LatLngBounds BOUNDS_GREATER = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    /**
     * The photo chosen in the picker. It stays null until onPhotosReturned runs, and null fails
     * the picture check unless the data came from the intent.
     */
    private File mFile;
    /**
     * Set only by fillInformation. It lets validation skip the photo check and makes submit reuse
     * mUrlImage instead of uploading.
     */
    private boolean gotDataFromFB = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_details);
        initView();
        // The extra is optional. Without it the form starts empty and a photo must be picked
        // before submit.
        Serializable data = getIntent().getSerializableExtra(ConstantKeyWord.USERDATA);
        if (data != null) {
            fillInformation((FacebookUserData) data);
        }
    }

    private void fillInformation(FacebookUserData userData) {
        gotDataFromFB = true;
        mUrlImage = userData.getImageURL();
        ImageLoader.getInstance().displayImage(userData.getImageURL(), mGalleryButton);
        mEditTextFullName.setText(userData.getFullName());
    }

    private void initView() {
        mGalleryButton = findViewById(R.id.galleryButton);
        mSpinnerGender = findViewById(R.id.genderSpinner);
        mContinueSignUp = findViewById(R.id.continueDetailsButton);
        mEditTextPhone = findViewById(R.id.editTextPhone);
        mEditTextIdNumber = findViewById(R.id.editTextIdNumber);
        mEditTextFullName = findViewById(R.id.editTextFullName);
        mBirthdayDateText = findViewById(R.id.birthdayDateText);
        mPlaceText = findViewById(R.id.editTextPlace);
        mContinueSignUp.setOnClickListener(view -> handleContinueBtn());
        mGalleryButton.setOnClickListener(view -> handleGallaryBtnClick());
        mBackSignUp = findViewById(R.id.backSignUp);
        mBackSignUp.setListener(this);
        LayoutUtils.initSpinnerSignup(mSpinnerGender, R.array.gender_array, this);
        mCalander = Calendar.getInstance();
        setBirthDayPopUp();
    }

    public void initAutoComplete(Context context, AutocompleteFilter autocompleteFilter) {
    }

    @Override
    protected SignUpDetailsPresenter getPresenter() {
        return new SignUpDetailsPresenter(this);
    }

    private void handleGallaryBtnClick() {
        // Opening the image chooser is passed as a callback that runs once storage read and write
        // permissions are held. If they must be requested, onRequestPermissionsResult decides
        // whether it runs.
        PermissionsManager.verifyPermissions(this,
                () -> EasyImage.openChooserWithGallery(SignupDetailsActivity.this, getString(R.string.pick_image_source), 0),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one toast
     * at a time, always for the earliest wrong field.
     */
    private boolean validateFrom() {
        if (!didUserEnterPicture()) {
            Toast.makeText(this, getResources().getString(R.string.no_photo_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!checkEditTextIsEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.empty_form_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A full name needs at least two space-separated parts. "Dana Levi" splits into 2 and
        // passes; "Dana" splits into 1 and fails.
        if (mEditTextFullName.getText().toString().split(" ").length <= 1) {
            Toast.makeText(this, getResources().getString(R.string.not_full_name_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LayoutUtils.isValidIsraeliID(mEditTextIdNumber.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.id_number_not_valid_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Requires exactly ten digits starting with 0. "0521234567" passes, while "521234567"
        // (nine digits) or "052-1234567" (a dash) fail.
        if (!mEditTextPhone.getText().toString().matches("^0\\d{9}$")) {
            Toast.makeText(this, getResources().getString(R.string.phone_number_not_valid_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Position 0 of the gender spinner is rejected, so the user must pick another entry.
        if (mSpinnerGender.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.choose_gender), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mPlaceText.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.enter_place), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void handleContinueBtn() {
        if (!validateFrom()) {
            return;
        }

        // Spinner text equal to ConstantKeyWord.FEMALE_HEB or MALE_HEB is mapped to FEMALE or
        // MALE. Any other text leaves an empty string.
        String genderStr = "";
        if (mSpinnerGender.getSelectedItem().toString().equals(ConstantKeyWord.FEMALE_HEB))
            genderStr = ConstantKeyWord.FEMALE;
        else if (mSpinnerGender.getSelectedItem().toString().equals(ConstantKeyWord.MALE_HEB)) {
            genderStr = ConstantKeyWord.MALE;
        }
        String[] name = mEditTextFullName.getText().toString().split(" ");

        // The first word is the first name and every later word forms the last name, so "Dana Levi
        // Cohen" gives "Dana" and "Levi Cohen ".
        String lastName = appendSplitName(name);
        // The loader is shown before either branch. The upload-failure path and the presenter's
        // callbacks hide it.
        renderLoading(true);
        // Prefilled data already has a hosted image URL, so no upload is needed.
        if (gotDataFromFB) {
            mPresenter.getValidationAdvanced(mEditTextPhone.getText().toString(), mEditTextIdNumber.getText().toString(),
                    name[0], lastName, genderStr, mBirthdayDateText.getText().toString(), mPlaceText.getText().toString(), mUrlImage);

        } else {
            String firstName = name[0];
            uploadImageToFirebase(genderStr, firstName, lastName);
        }
    }

    /**
     * Uploads mFile under "images/" plus the name of the file returned by LayoutUtils.decodeFile,
     * then asks for its download URL and passes that to handleUploadSuccess.
     */
    private void uploadImageToFirebase(String genderStr, String fname, String lastName) {
        File file = LayoutUtils.decodeFile(mFile);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference photoRef = storage.getReference().child("images/" + file.getName());
        // The originally picked file is what gets uploaded. The decoded file only supplies the
        // storage name.
        UploadTask uploadTask = photoRef.putFile(Uri.fromFile(mFile));
        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing makes a failed upload fail the chained task. The listener below then
                // sees one failure for either step, and no URL is requested for an object that was
                // not stored.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return photoRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // Success here means both the upload and the URL lookup worked.
                if (task.isSuccessful()) {
                    Uri result = task.getResult();
                    Log.e("BFF2WORK", "Uploaded URI :" + result.toString());
                    handleUploadSuccess(result.toString(), genderStr, fname, lastName);
                } else {
                    Log.e("onError", "Uploaded URI Failed");
                    handleUploadError();
                }

            }
        });
    }

    /**
     * Shows the hosted image and submits the form with its download URL. The loader stays up until
     * the presenter answers.
     */
    private void handleUploadSuccess(String url, String genderStr, String fname, String lastName) {
        ImageLoader.getInstance().displayImage(url, mGalleryButton);
        mPresenter.getValidationAdvanced(mEditTextPhone.getText().toString(), mEditTextIdNumber.getText().toString(),
                fname, lastName, genderStr, mBirthdayDateText.getText().toString(), mPlaceText.getText().toString(), url);
    }

    /**
     * Ends the submit after a failed upload or URL lookup. Nothing is sent to the presenter.
     */
    private void handleUploadError() {
        renderLoading(false);
        Toast.makeText(this, getResources().getString(R.string.upload_photo_problem), Toast.LENGTH_SHORT).show();
    }

    private Observable uploadPhoto() {
        StorageHelper stoHelper = new StorageHelper();
        File file = LayoutUtils.decodeFile(mFile);
        return stoHelper.createFileObservable(new Pair<Integer, File>(0, file));
    }

    private void handleUploadSuccess(Object o, String genderStr, String fname, String lastName) {
        Pair resultPair = (Pair) o;
        mUrlImage = resultPair.second.toString();
        ImageLoader.getInstance().displayImage(mUrlImage, mGalleryButton);
        mPresenter.getValidationAdvanced(mEditTextPhone.getText().toString(), mEditTextIdNumber.getText().toString(),
                fname, lastName, genderStr, mBirthdayDateText.getText().toString(), mPlaceText.getText().toString(), mUrlImage);
    }


    /**
     * Joins name[1] onward, each followed by one space, so ["Dana","Levi"] gives "Levi ". A
     * one-word array gives an empty string.
     */
    private String appendSplitName(String[] name) {
        StringBuilder lastName = new StringBuilder();
        for (int i = 1; i < name.length; i++) {
            lastName.append(name[i]);
            lastName.append(" ");
        }
        return lastName.toString();
    }


    private void setBirthDayPopUp() {
        mDate = createListenerToBirthdayDate();
        mBirthdayDateText.setEnabled(true);
        mBirthdayDateText.setOnClickListener(view -> {
            DatePickerDialog data = new DatePickerDialog(SignupDetailsActivity.this, mDate, mCalander
                    .get(Calendar.YEAR), mCalander.get(Calendar.MONTH),
                    mCalander.get(Calendar.DAY_OF_MONTH));
            // The latest selectable date is now minus the presenter's minimum age, so no birthday
            // younger than that can be picked.
            data.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime() - mPresenter.getMinimumAgeInMilliSeconds());
            data.show();
            // The field is an EditText, so a tap may raise the keyboard. It is hidden while the
            // dialog shows.
            LayoutUtils.hideKeyboard(SignupDetailsActivity.this, mBirthdayDateText);
        });
    }

    private DatePickerDialog.OnDateSetListener createListenerToBirthdayDate() {
        // Assigns mDate as well as returning it. The listener stores the picked date in mCalander
        // and then rewrites the field text.
        return mDate = (datePicker, year, month, day) -> {
            mCalander.set(Calendar.YEAR, year);
            mCalander.set(Calendar.MONTH, month);
            mCalander.set(Calendar.DAY_OF_MONTH, day);
            updateLabelExitDate();
        };
    }


    /**
     * Calendar.MONTH counts from 0, hence the +1: 5 March 1990 is written "5/3/1990", with no zero
     * padding. Locale.ENGLISH fixes the digit format.
     */
    private void updateLabelExitDate() {
        mBirthdayDateText.setText(String.format(Locale.ENGLISH, "%d/%d/%d",
                mCalander.get(Calendar.DAY_OF_MONTH),
                mCalander.get(Calendar.MONTH) + 1,
                mCalander.get(Calendar.YEAR)));
    }

    /**
     * A prefilled user counts as having a picture even if none was picked.
     */
    private boolean didUserEnterPicture() {
        if (gotDataFromFB) {
            return true;
        }
        return mFile != null;
    }

    /**
     * Returns true only when every field, including birthday and place, has text. A null view
     * counts as empty.
     */
    private boolean checkEditTextIsEmpty() {
        if (mEditTextPhone == null || mEditTextPhone.getText().toString().isEmpty())
            return false;

        if (mEditTextIdNumber == null || mEditTextIdNumber.getText().toString().isEmpty())
            return false;

        if (mEditTextFullName == null || mEditTextFullName.getText().toString().isEmpty())
            return false;

        if (mSpinnerGender == null || mSpinnerGender.getSelectedItem().toString().isEmpty()) {
            return false;
        }
        if (mBirthdayDateText == null || mBirthdayDateText.getText().toString().isEmpty()) {
            return false;
        }

        if (mPlaceText == null || mPlaceText.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission, or an empty result array, shows the toast and leaves the pending
        // action unrun. Only a fully granted request reaches PermissionsManager.runCallback with
        // its request code.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_SHORT).show();
            return;
        }

        PermissionsManager.runCallback(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a loader still showing when the screen comes back to the front, for example after
        // the image chooser.
        renderLoading(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage checks whether this result belongs to its picker and reports the outcome
        // through the callback.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this,
                new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                        onPhotosReturned(imageFiles);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // A cancelled camera shot can still leave a file behind, which is deleted
                        // here.
                        if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SignupDetailsActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
    }

    private void onPhotosReturned(List<File> returnedPhotos) {
        // Only the first returned image is kept, and it replaces any earlier pick.
        mFile = returnedPhotos.get(0);
        Uri uri = Uri.fromFile(mFile);
        String url = uri.toString();
        ImageLoader.getInstance().displayImage(url, mGalleryButton);
    }

    /**
     * Decodes the image at reduced resolution in two passes. A bounds-only pass reads the size,
     * then the real decode uses the largest power-of-two divisor that keeps both sides at least
     * 100 px.
     */
    public Bitmap decodeBitmap(Uri selectedImage) throws IOException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, o);
        }

        // The new size we want to scale to
        final int REQUIRED_SIZE_SMALL = 100;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Worked example for 800x600: it halves to 400x300 (scale 2), then to 200x150 (scale 4).
        // It stops there because 150/2 = 75 is below 100, so the bitmap comes out 200x150.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE_SMALL || height_tmp / 2 < REQUIRED_SIZE_SMALL) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is reopened because the first pass consumed it.
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, o2);
        }
    }

    @Override
    public void setOnClickListenerBack() {
        finish();
    }


    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    @Override
    public void render(BaseViewState state) {
        if (state instanceof BaseViewState.Loading) {
            renderLoading(true);
        } else if (state instanceof BaseViewState.Data) {
            renderLoading(false);
            // Data states are cast to a list of ValidationDetailsResponse, and only the first
            // entry is read.
            renderData(((BaseViewState.Data<ArrayList<ValidationDetailsResponse>>) state).getItems());
        } else if (state instanceof BaseViewState.Error) {
            renderLoading(false);
            renderError(((BaseViewState.Error) state));
        }
    }

    private void renderLoading(boolean isShow) {
        toggleLoader(isShow);
    }

    private void renderError(BaseViewState.Error state) {
        Toast.makeText(this, getResources().getString(R.string.error_netWork_message), Toast.LENGTH_SHORT).show();
    }

    private void renderData(ArrayList<ValidationDetailsResponse> data) {
        int errorCode = data.get(0).getValidationRes().getErrorCode();
        // Code 0 moves on to SignUpFormActivity and 2 asks for all data. Code 1 and any other code
        // leave the screen unchanged.
        switch (errorCode) {
            case 0:
                NavigationUtils.navigateBetweenActivity(SignupDetailsActivity.this, SignUpFormActivity.class, false);
                break;
            case 1:
                break;
            case 2:
                Toast.makeText(this, getResources().getString(R.string.please_insert_all_data), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onError(String error) {
        toggleLoader(false);
        String errorMsg = getResources().getString(R.string.error_netWork_message);
        // A one-character error is read as a server code: 1 phone exists, 2 ID exists, 3 ID not
        // valid, 4 missing parameter. Anything else keeps the network-error text, and the message
        // is shown in a DialogError.
        if (error.length() == 1) {
            switch (Integer.parseInt(error)) {
                case 1:
                    errorMsg = getResources().getString(R.string.phone_exists);
                    break;
                case 2:
                    errorMsg = getResources().getString(R.string.user_id_already_exists);
                    break;
                case 3:
                    errorMsg = getResources().getString(R.string.user_id_not_valid);
                    break;
                case 4:
                    errorMsg = getResources().getString(R.string.missing_param_error_msg);
                    break;

            }
        }
        DialogError dialogErr = DialogError.newInstance(errorMsg);
        dialogErr.show(getFragmentManager(), "error");
    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }
}
