/*
 * Signs a user in with email and password or through Facebook, then sends the result to the home
 * screen, to sign-up details or to an error message. Both paths end in a presenter call whose
 * results come back through render, and render acts only while the stored log-out flag is false.
 * The Facebook path runs from the SDK button's callback to a Graph request for the profile, and
 * from there to the presenter. If the server answers with error code 1 there, onError asks for a
 * Facebook validation, and a validation result with code 0 opens sign-up details. While the screen
 * is resumed, debounced Rx streams over both fields drive the inline error text.
 */
package com.zalrafen.barim.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.FacebookUserData;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.network.user.request.LoginWithEmailRequest;
import com.zalrafen.barim.network.user.request.LoginWithFacebookRequest;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.barim.presenter.LoginPresenter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.widgets.BackWidget;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginActivity extends BarimBaseActivity<LoginPresenter> implements View.OnClickListener,
        BackWidget.BackListener, LoginPresenter.LoginView {
    /**
     * Read permission asked of Facebook; without it the Graph response has no email field,
     * getString("email") throws and the flow stops in the catch block.
     */
    private static final String EMAIL = "email";
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private Button mContinueButton;
    private TextView mTextViewForgotPassword;
    private TextView mTextViewError;
    private BackWidget mBackSignUp;
    private LinearLayout mGoSignupButton;
    /**
     * Name, surname and picture URL from the Graph response, or handed in by the presenter through
     * setUserData; passed to sign-up details when present.
     */
    private FacebookUserData userData;
    private Observable<CharSequence> emailObservable;
    private Observable<CharSequence> passwordObservable;
    /**
     * Holds the validation subscription of the current resumed period only.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Set when the Facebook button is tapped or a validation result arrives, and reset after a
     * validation is requested; decides whether error code 1 starts a Facebook validation or shows
     * the no-user toast.
     */
    private boolean mIsFromFacebook = false;
    private LoginButton loginButton;
    private static final String MANAGER = "user";
    private static final String EMPLOYEE = "employee";
    private CallbackManager mCallbackManager;
    /**
     * Facebook id and email from the last Graph response, kept so onError can send them with the
     * validation request.
     */
    String id;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must exist before initView, because initFBButton registers the login callback with it
        // and onActivityResult forwards to it.
        mCallbackManager = CallbackManager.Factory.create();
        initView();
        initLoginWithFaceBook();
        clearData();
    }

    private void clearData() {
        // Runs on every creation of the screen, before any login can start.
        mPresenter.deleteRealmData();
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    private void initView() {
        mContinueButton = findViewById(R.id.continueButton);
        mContinueButton.setOnClickListener(this);
        mEditTextEmail = findViewById(R.id.editTextEmail);
        mEditTextPassword = findViewById(R.id.editTextPassword);
        mTextViewError = findViewById(R.id.textViewError);
        mBackSignUp = findViewById(R.id.backSignUp);
        mGoSignupButton = findViewById(R.id.goSignupButton);
        loginButton = findViewById(R.id.login_button_face);
        mTextViewForgotPassword = findViewById(R.id.textViewForgotPassword);
        mTextViewForgotPassword.setOnClickListener(this);
        mGoSignupButton.setOnClickListener(this);
        mBackSignUp.setListener(this);
        loginButton.setOnClickListener(this);


        // Requests the email permission so the Graph request in getDataFromFacebook can read the
        // address.
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        initFBButton();
    }

    private void initFBButton() {
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Facebook", "success");
                getDataFromFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("Facebook", e.getMessage());
            }
        });
    }

    /**
     * Restyles the SDK button as a plain text button with the app background; dpToPx turns 10 dp
     * into pixels for the screen density, used as top and bottom padding.
     */
    public void initLoginWithFaceBook() {
        loginButton = findViewById(R.id.login_button_face);
        loginButton.setBackgroundResource(R.drawable.rectangle_4_1);
        loginButton.setText(getResources().getString(R.string.login_facebook));
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int paddingButton = LayoutUtils.dpToPx(this, 10);
        loginButton.setPadding(0, paddingButton, 0, paddingButton);
        loginButton.setOnClickListener(this);
    }

    private void getTokenFadcebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            boolean isExpired = accessToken.isExpired();
        }
    }

    /**
     * Requests the signed-in Facebook profile asynchronously; the lambda runs when the response
     * arrives, and a null JSON body ends the flow with no message.
     */
    public void getDataFromFacebook(AccessToken accessToken) {
        GraphRequest request =
                GraphRequest.newMeRequest(
                        accessToken,
                        (object, response) -> {
                            JSONObject json = response.getJSONObject();
                            if (json != null) {
                                try {
                                    id = json.getString("id");
                                    email = json.getString("email");
                                    String name = json.getString("first_name");
                                    String lastName = json.getString("last_name");
                                    // The picture URL sits at picture.data.url because the fields
                                    // list asks for picture.type(large); any missing key throws
                                    // JSONException and no login request is sent.
                                    JSONObject picObject = json.getJSONObject("picture");
                                    JSONObject dataObject = picObject.getJSONObject("data");
                                    String urlToImage = dataObject.getString("url");
                                    userData = new FacebookUserData(name, lastName, urlToImage);
                                    LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
                                    loginWithFacebookRequest.setFbId(id);
                                    loginWithFacebookRequest.setEmail(email);
                                    // Sends the device token kept in preferences along with the
                                    // Facebook id and email.
                                    loginWithFacebookRequest.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());
                                    mPresenter.loginByFacebook(getBaseContext(), loginWithFacebookRequest, email);
                                    Log.d("FacebookLogin", id);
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
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Forwarding is needed so the Facebook SDK can hand the login result to the callback
        // registered in initFBButton.
        mCallbackManager.onActivityResult(requestCode, responseCode, data);
        super.onActivityResult(requestCode, responseCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, and each new subscription is added to mSubscriptions, which
        // onPause clears.
        setObservables();
        toggleLoader(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear() ends the validation stream but leaves the composite usable, so the next onResume
        // can add a new one; unsubscribe() would close it for good.
        mSubscriptions.clear();
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    private void setObservables() {
        // skip(1) drops the current text that textChanges emits on subscribe, so no error shows
        // before typing; debounce waits for 1 s without a keystroke, and observeOn returns to the
        // main thread because the combiner and subscriber change views.
        emailObservable = RxTextView.textChanges(mEditTextEmail)
                .skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        passwordObservable = RxTextView.textChanges(mEditTextPassword)
                .skip(1)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        validation();
    }

    private void validation() {
        // combineLatest emits only once both fields have each produced a debounced value, then on
        // every later change of either; typing an email alone shows nothing until the password is
        // edited too.
        Subscription subscription = Observable.combineLatest(emailObservable, passwordObservable,
                (email, password) -> {
                    boolean isEmailValid = !TextUtils.isEmpty(email) &&
                            Patterns.EMAIL_ADDRESS.matcher(email).matches();
                    // The generic message, unless the email is what is wrong.
                    mTextViewError.setText(getResources().getString(R.string.one_of_details_wrong));
                    if (!isEmailValid) {
                        mTextViewError.setText(getResources().getString(R.string.email_not_valid));
                        mTextViewError.setVisibility(View.VISIBLE);
                    }
                    boolean isPasswordValid = !TextUtils.isEmpty(password);
                    // True only when the email matches the pattern and the password is not empty.
                    return !(!isEmailValid || !isPasswordValid);
                }).subscribe(executeSubscriber());
        mSubscriptions.add(subscription);
    }

    /**
     * Receives the combined validity and toggles only visibility; after a stream error, which is
     * just logged, validation stays off until the next resume subscribes again.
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
                // The combiner has set the text; only the visibility depends on the result.
                if (valid) {
                    mTextViewError.setVisibility(View.GONE);
                } else if (!valid) {
                    mTextViewError.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueButton:
                ManagerPreferences.getInstance().setIsFaceBook(mIsFromFacebook);
                // True only when both fields hold text; the email format is checked only by the
                // debounced stream, not here.
                if (checkIfEmptyAll()) {
                    mTextViewError.setVisibility(View.GONE);
                    final LoginWithEmailRequest loginWithEmailRequest = buildRequestByEmail();
                    // render ignores every state while the log-out flag is set, so it is cleared
                    // before the request goes out.
                    ManagerPreferences.getInstance().setIsLogOut(false);
                    mPresenter.loginByEmail(this, loginWithEmailRequest);
                } else {
                    mTextViewError.setText(getResources().getString(R.string.one_of_details_wrong));
                    mTextViewError.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.textViewForgotPassword:
                NavigationUtils.navigateBetweenActivity(this,
                        RecoveryPasswordActivity.class, false);
                break;
            case R.id.goSignupButton:
                ManagerPreferences.getInstance().setIsLogOut(false);
                ManagerPreferences.getInstance().setIsFaceBook(mIsFromFacebook);
                NavigationUtils.navigateBetweenActivity(this,
                        SignUpActivity.class, false);
                break;
            case R.id.login_button_face:
                // Only marks the Facebook path; the SDK button itself starts the login and reports
                // through the callback from initFBButton.
                mIsFromFacebook = true;
                ManagerPreferences.getInstance().setIsLogOut(false);
                break;
        }
    }

    public LoginWithEmailRequest buildRequestByEmail() {
        LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest();
        loginWithEmailRequest.setEmail(String.valueOf(mEditTextEmail.getText()).toLowerCase(Locale.ROOT));
        loginWithEmailRequest.setPassword(String.valueOf(mEditTextPassword.getText()));
        loginWithEmailRequest.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());
        return loginWithEmailRequest;
    }

    private boolean checkIfEmptyAll() {
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        return !(TextUtils.isEmpty(email) || TextUtils.isEmpty(password));
    }

    @Override
    public void setOnClickListenerBack() {
        finish();
    }

    @Override
    public void render(ViewStateBase viewStateBase) {
        // With the log-out flag set, loading, error and result states are all dropped.
        if(!ManagerPreferences.getInstance().getIsLogOut()) {
            if (viewStateBase.isLoading()) {
                toggleLoader(true);
            } else if (viewStateBase.getError() != null) {
                toggleLoader(false);
                try {
                    // The HTTP error body is handed to onError to parse; an error that is not an
                    // HttpException or has no body lands in the catch, and "5" falls to the
                    // default network-error dialog.
                    HttpException error = (HttpException) viewStateBase.getError();
                    String responseError = error.response().errorBody().string();
                    onError(responseError);
                } catch (Exception e) {
                    onError("5");
                }

            } else if (viewStateBase.getResult() != null) {
                toggleLoader(false);
                mTextViewError.setVisibility(View.GONE);
                // The type of the first element picks the branch: a User finishes the login, a
                // ValidationDetailsResponse answers a Facebook validation, anything else is
                // ignored.
                List list = viewStateBase.getResult();
                if (!list.isEmpty()) {
                    if (list.get(0) instanceof User) {
                        ArrayList users = (ArrayList) viewStateBase.getResult();
                        // Privileges and server id are saved before home opens, so they are stored
                        // by the time the next screen starts.
                        ManagerPreferences.getInstance().setPrivileges
                                (((User) users.get(0)).getPrivileges());
                        final String idServer = ((User) users.get(0)).getIdServer();
                        ManagerPreferences.getInstance().setIdServer(idServer);
                        NavigationUtils.navigateBetweenActivity(this,
                                HomeActivity.class, true);
                    } else if (list.get(0) instanceof ValidationDetailsResponse) {
                        ArrayList details = (ArrayList) viewStateBase.getResult();
                        int errorCode = ((ValidationDetailsResponse) details.get(0))
                                .getValidationRes().getErrorCode();
                        mIsFromFacebook =true;
                        ManagerPreferences.getInstance().setIsFaceBook(mIsFromFacebook);
                        // Code 0 opens sign-up details, carrying the Facebook profile when one was
                        // read; any other code leaves this screen as it is.
                        if (errorCode == 0) {
                            if (userData != null) {
                                NavigationUtils.navigateBetweenActivity(this,
                                        SignupDetailsActivity.class, false, userData);
                            } else {
                                NavigationUtils.navigateBetweenActivity(this,
                                        SignupDetailsActivity.class, false);
                            }
                        }
                    }
                }

            }
        }
    }
    @Override
    public void onError(String error) {
        toggleLoader(false);
        // Signs out of Facebook on every error, so a retry starts a fresh Facebook login.
        LoginManager.getInstance().logOut();
        // Takes the first run of digits in the text as the code, e.g. "error 3: wrong" gives 3 and
        // "5" gives 5; text with no digits makes nextInt throw.
        int code = new Scanner(error).useDelimiter("\\D+").nextInt();
        switch (code){
            case 1:
                if(mIsFromFacebook){
                    // Resetting the flag after the request makes a second code 1 show the no-user
                    // toast instead of another validation.
                    mPresenter.getValidationByFacebook(id, email, userData);
                    mIsFromFacebook = false;
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Toast.makeText(this, getResources().getString(R.string.passowrd_incorrect), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, getResources().getString(R.string.user_was_deleted), Toast.LENGTH_SHORT).show();
                break;
            default:
                DialogError.newInstance(getResources().getString(R.string.error_netWork_message)).show(getFragmentManager(), "error");
                break;
        }
    }
    @Override
    String getActivityName() {
        return getClass().getName();
    }

    @Override
    public void setUserData(FacebookUserData userData) {
        // Lets the presenter supply the profile used when opening sign-up details.
        this.userData = userData;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the loader whenever the screen leaves view, even if a request is still under way.
        toggleLoader(false);
    }
}
