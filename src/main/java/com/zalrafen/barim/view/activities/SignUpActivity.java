/*
 * Runs the first sign-up screen, where the user either types an email, password and confirmation
 * or signs up through Facebook. On each resume, three debounced text streams are combined into one
 * validity check. That check shows inline errors and toggles whether Continue is clickable, and
 * onPause clears it again. Continue, or a completed Facebook profile request, calls the presenter,
 * whose results come back through render and onError. mIsFromFacebook and the Facebook flag in
 * ManagerPreferences record which path started the request, so renderData can hand Facebook user
 * data on to SignupDetailsActivity.
 */
package com.zalrafen.barim.view.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.FacebookUserData;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.barim.presenter.SignUpPresenter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.widgets.BackWidget;
import com.zalrafen.infrastructure.mvi.model.BaseViewState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SignUpActivity extends BarimBaseActivity<SignUpPresenter> implements View.OnClickListener, BackWidget.BackListener, SignUpPresenter.SignUpView {


    /**
     * Read permission requested by the login button, so the Graph profile request can return the
     * user's email field.
     */
    private static final String EMAIL = "email";
    private TextView mSignInNowButton;
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;
    private TextView mTextViewError;
    private Button mContinueButton;
    private LinearLayout mLinearLayoutLoginNow;
    private RelativeLayout mFacebookButton;
    private BackWidget mBackSignUp;

    private LoginButton loginButton;
    /**
     * Holds the validation subscription made in validation(); onPause clears it and the next
     * onResume builds a new one.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Facebook SDK callback hub: initFBButton registers the login callback on it, and
     * onActivityResult forwards login results into it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Set true just before the presenter's Facebook validation and false when Continue starts the
     * email path; render passes it to renderData to choose how to navigate.
     */
    private boolean mIsFromFacebook = false;
    /**
     * Tracks whether the inline error text is visible; renderError skips the generic dialog while
     * it is true.
     */
    private boolean textViewErrorShown = false;
    /**
     * Rebuilt in setObservables on every onResume, because onPause drops the old subscription.
     */
    private Observable<CharSequence> emailObservable, passwordObservable, passwordConfirmObservable;
    /**
     * Filled through setUserData; when it is non-null on the Facebook path, it is passed on to
     * SignupDetailsActivity.
     */
    private FacebookUserData userData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must exist before init(), because initFBButton registers its login callback on this
        // manager.
        mCallbackManager = CallbackManager.Factory.create();

        init();
        initOnClick();

        // Logs a Base64 SHA digest of each signing certificate of the app package under the tag
        // KeyHash. A missing package or algorithm only logs a fixed text, and the screen goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.zalrafen.barim",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash:", "fghfgh");
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash:", "fghfgh");
        }


    }


    /**
     * Binds every view first, so initOnClick, which onCreate calls next, can attach listeners to
     * non-null views.
     */
    public void init() {
        mSignInNowButton = findViewById(R.id.signInNowButton);
        mEditTextEmail = findViewById(R.id.editTextEmail);
        mEditTextPassword = findViewById(R.id.editTextPassword);
        mEditTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        mTextViewError = findViewById(R.id.textViewError);
        mContinueButton = findViewById(R.id.continueButton);
        mBackSignUp = findViewById(R.id.backSignUp);
        mLinearLayoutLoginNow = findViewById(R.id.linearLayoutLoginNow);
        mFacebookButton = findViewById(R.id.facebookButton);
        initFBButton();
    }

    /**
     * Restyles the SDK login button to match the layout, with a custom background and text, no
     * icon and 10 dp of vertical padding. It requests the email permission and sends a successful
     * login's token to getDataFromFacebook. Clicks also reach onClick, which sets the Facebook
     * flag.
     */
    private void initFBButton() {
        loginButton = findViewById(R.id.login_button_face);
        loginButton.setBackgroundResource(R.drawable.rectangle_4_1);
        loginButton.setText(getResources().getString(R.string.sign_up_facebook));
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int paddingButton = LayoutUtils.dpToPx(this, 10);
        loginButton.setPadding(0, paddingButton, 0, paddingButton);
        loginButton.setOnClickListener(this);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        loginButton.registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getDataFromFacebook(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("Facebook Signup", "dfgdfg");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("Facebook Signup", error.getMessage());
                    }
                });
    }

    private void getTokenFadcebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
    }

    /**
     * Registers the same three callbacks on the LoginManager singleton rather than on the button;
     * a success again leads to getDataFromFacebook.
     */
    private void setUpCallbackFromFacebook() {
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getDataFromFacebook(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("Facebook Signup", "dfgdfg");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("Facebook Signup", error.getMessage());
                    }
                });
    }

    /**
     * Sends an asynchronous Graph "me" request with the listed fields. Its callback reads the id,
     * email, first and last name and the large picture URL, then calls the presenter's Facebook
     * validation. A null JSON body does nothing. A missing key throws JSONException, which is only
     * printed, so the presenter is never called.
     */
    public void getDataFromFacebook(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        JSONObject json = response.getJSONObject();
                        try {
                            if (json != null) {
                                String id = json.getString("id");
                                String email = json.getString("email");
                                // The picture.data.url path matches the shape of the
                                // picture.type(large) field requested below.
                                FacebookUserData user = new FacebookUserData(json.getString("first_name"), json.getString("last_name"),
                                        json.getJSONObject("picture").getJSONObject("data").getString("url"));
                                // Set before the presenter call so that renderData() sees the
                                // Facebook path.
                                mIsFromFacebook = true;
                                ManagerPreferences.getInstance().setIsFaceBook(mIsFromFacebook);
                                mPresenter.getValidationByFacebook(id, email, user);
                                Log.d("tavor", id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,first_name,last_name,gender,birthday,location,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * The Facebook login returns here; only RESULT_OK results are passed to mCallbackManager,
     * which then calls the registered FacebookCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The login button's listener is set in initFBButton, so it is not repeated here.
     */
    private void initOnClick() {
        mLinearLayoutLoginNow.setOnClickListener(this);
        mBackSignUp.setListener(this);
        mContinueButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the validation streams that onPause cleared, and hides any loader left from a
     * request that was still running when the screen was left.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setObservables();
        renderLoading(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the validation subscription built in onResume, so only one runs at a time.
        mSubscriptions.clear();
    }

    /**
     * skip(1) drops the current text that textChanges emits on subscribe, so no check runs before
     * the user types. debounce waits until a field has been idle for 1000 ms. observeOn moves
     * results to the main thread, because the combiner changes views.
     */
    private void setObservables() {
        emailObservable = RxTextView.textChanges(mEditTextEmail).skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        passwordObservable = RxTextView.textChanges(mEditTextPassword).skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        passwordConfirmObservable = RxTextView.textChanges(mEditTextConfirmPassword).skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        validation();
    }


    private void validation() {
        final Subscription subscription = Observable.combineLatest(
                emailObservable,
                passwordObservable,
                passwordConfirmObservable,
                (email, password, confirmPassword) -> {
                    boolean emailValid = false;
                    boolean passwordValid = false;
                    boolean emptyDetailsValid = false;
                    boolean isEqualpasswordAndConfirmation = isEqualpasswordAndConfirmation();             // check if password and Confirm Password Equal
                    if (!isEqualpasswordAndConfirmation) {
                        mTextViewError.setText(getResources().getString(R.string.not_match_password));
                        mTextViewError.setVisibility(View.VISIBLE);
                        textViewErrorShown = true;
                        return isEqualpasswordAndConfirmation;
                    }
                    // The pattern needs at least one ASCII letter, at least one digit and a length
                    // of at least 6. abc123 passes, abc12 is too short and 123456 has no letter.
                    if (mEditTextPassword.getText().toString().matches("^(?=.*?[A-Za-z])(?=.*?[0-9]).{6,}$") && mEditTextConfirmPassword.getText().toString().matches("^(?=.*?[A-Za-z])(?=.*?[0-9]).{6,}$"))             //password must contain letters and numbers, at least 6 characters
                        passwordValid = true;
                    if (!passwordValid && mEditTextPassword.length() != 0) {
                        mTextViewError.setText(getResources().getString(R.string.password_must_contain));
                        mTextViewError.setVisibility(View.VISIBLE);
                        textViewErrorShown = true;
                        return passwordValid;
                    } else if (passwordValid && mEditTextPassword.length() == 0) {
                        mTextViewError.setVisibility(View.GONE);
                        textViewErrorShown = false;
                    }
                    // Uses Android's built-in email pattern; an empty email fails before matching.
                    if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())            // email Must be valid
                        emailValid = true;
                    if (!emailValid) {
                        mTextViewError.setText(getResources().getString(R.string.email_not_valid));
                        mTextViewError.setVisibility(View.VISIBLE);
                        textViewErrorShown = true;
                        return emailValid;
                    }
                    emptyDetailsValid = checkIfEmptyAll();                           // all details not empty
                    return emailValid && passwordValid && emptyDetailsValid;
                }
        ).subscribe(executeSubscriber());
        // Adding the subscription here is what lets onPause unsubscribe it with clear().
        mSubscriptions.add(subscription);
    }

    private boolean isEqualpasswordAndConfirmation() {
        // String.valueOf turns the Editable into text before comparing; two empty fields count as
        // equal.
        return String.valueOf(mEditTextPassword.getText()).equals(String.valueOf(mEditTextConfirmPassword.getText()));
    }

    /**
     * true makes Continue clickable and hides the error; false blocks clicks and shows the error
     * view with whatever text the combiner set. After onError the Rx stream ends, so validation
     * stops until the next onResume builds a new one.
     */
    public Subscriber executeSubscriber() {
        return new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onError", "onError: " + e.getMessage());
            }

            @Override
            public void onNext(Boolean valid) {
                if (valid) {
                    mContinueButton.setClickable(true);
                    mTextViewError.setVisibility(View.GONE);
                    textViewErrorShown = false;
                } else if (!valid) {
                    mContinueButton.setClickable(false);
                    mTextViewError.setVisibility(View.VISIBLE);
                    textViewErrorShown = true;
                }

            }
        };
    }

    @Override
    protected SignUpPresenter getPresenter() {
        return new SignUpPresenter(this);
    }


    @Override
    String getActivityName() {
        return getClass().getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button_face:
                ManagerPreferences.getInstance().setIsFaceBook(true);
                break;
            case R.id.continueButton:
                // Continue is the email path, even after a Facebook attempt on this screen.
                mIsFromFacebook = false;
                ManagerPreferences.getInstance().setIsFaceBook(mIsFromFacebook);
                if (checkIfEmptyAll()) {
                    mTextViewError.setVisibility(View.GONE);
                    textViewErrorShown = false;
                    mPresenter.getValidationByEmail(mEditTextEmail.getText().toString().toLowerCase(Locale.ROOT),
                            mEditTextPassword.getText().toString());
                } else {
                    mTextViewError.setText(getResources().getString(R.string.one_of_details_wrong));
                    mTextViewError.setVisibility(View.VISIBLE);
                    textViewErrorShown = true;
                }
                break;
            case R.id.linearLayoutLoginNow:
                NavigationUtils.navigateBetweenActivity(this, LoginActivity.class, false);
                break;
        }

    }

    /**
     * Returns true only when all three fields have text. A single space counts as text, because
     * TextUtils.isEmpty checks length only.
     */
    private boolean checkIfEmptyAll() {
        final String email = mEditTextEmail.getText().toString();
        final String password = mEditTextPassword.getText().toString();
        final String confirmPassword = mEditTextConfirmPassword.getText().toString();
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword);
    }


    /**
     * The back widget closes this screen.
     */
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


    /**
     * Dispatches on the view state subtype. Data items are read as a list of validation responses
     * and passed on with the current Facebook flag.
     */
    @Override
    public void render(BaseViewState viewState) {
        if (viewState instanceof BaseViewState.Loading) {
            renderLoading(true);
        } else if (viewState instanceof BaseViewState.Data) {
            renderData(((BaseViewState.Data<ArrayList<ValidationDetailsResponse>>) viewState).getItems(), mIsFromFacebook);
        } else if (viewState instanceof BaseViewState.Error) {
            renderError(((BaseViewState.Error) viewState));
        }
    }

    private void renderLoading(boolean loading) {
        toggleLoader(loading);
    }

    /**
     * A server message of exactly one digit is parsed as an error code. Code 1 means the email
     * exists. Code 2 means the Facebook user exists, and it also logs out of Facebook. Any other
     * message falls through to the generic network dialog.
     */
    private void renderError(BaseViewState.Error error) {
        renderLoading(false);
        Boolean showErrorDialog = true;
        String resultServer = error.getError().getMessage();
        int errorType = 0;
        String errorMessage = getResources().getString(R.string.error_netWork_message);
        // \d matches exactly one digit: "2" becomes error type 2, while "12", null or any text
        // keeps type 0 and the network message.
        if (resultServer != null && resultServer.matches("\\d")) {
            errorType = Integer.parseInt(resultServer);
        }

        switch (errorType) {
            case 1:
                mTextViewError.setText(getResources().getString(R.string.email_exists));
                mTextViewError.setVisibility(View.VISIBLE);
                textViewErrorShown = true;
                showErrorDialog = false;

                break;
            case 2:
                mTextViewError.setText(getResources().getString(R.string.facebook_user_already_exists));
                mTextViewError.setVisibility(View.VISIBLE);
                LoginManager.getInstance().logOut();
                textViewErrorShown = true;

                showErrorDialog = false;
                break;
        }
        // The dialog is also suppressed when an inline error from the earlier validation is still
        // visible.
        if (showErrorDialog && !textViewErrorShown)
            DialogError.newInstance(errorMessage).show(getFragmentManager(), "error");
    }

    /**
     * Clears the inline error and reads the error code of the first response. Code 0 moves to
     * SignupDetailsActivity, with userData when it is on the Facebook path and set. Code 2 shows
     * the email-exists text. Any other code leaves the screen with no error showing.
     */
    private void renderData(ArrayList<ValidationDetailsResponse> data, boolean isFromFaceBook) {
        mTextViewError.setVisibility(View.GONE);
        textViewErrorShown = false;
        renderLoading(false);
        int errorCode = data.get(0).getValidationRes().getErrorCode();
        if (errorCode == 0) {
            if (!isFromFaceBook) {
                NavigationUtils.navigateBetweenActivity(this, SignupDetailsActivity.class, false);
            } else {
                if (userData != null)
                    NavigationUtils.navigateBetweenActivity(this, SignupDetailsActivity.class, false, userData);
                else
                    NavigationUtils.navigateBetweenActivity(this, SignupDetailsActivity.class, false);
            }
        } else if (errorCode == 2) {
            mTextViewError.setText(getResources().getString(R.string.email_exists));
            mTextViewError.setVisibility(View.VISIBLE);
            textViewErrorShown = true;
        }
    }

    @Override
    public void onError(String error) {
        // Wraps presenter errors so they share the server-error path. A one-digit message such
        // as "1" shows the inline email-exists text.
        Exception e = new Exception(error);
        render(new BaseViewState.Error(e));
    }

    /**
     * Stores the profile that renderData forwards on the Facebook path.
     */
    @Override
    public void setUserData(FacebookUserData userData) {
        this.userData = userData;

    }


}
