/*
 * Presenter for the sign-up details step. It renders Loading, converts the day/month/year birth
 * date to an ISO-style timestamp, and sends all fields to the repository for advanced validation.
 * A result is rendered as Data holding a one-element list. An error goes to handleError after
 * unsubscribing, so no error state is rendered here. It also exposes a fixed minimum-age value in
 * milliseconds for the view.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.infrastructure.mvi.model.BaseViewState;
import com.zalrafen.infrastructure.mvi.view.MVIBaseView;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import rx.Subscriber;

public class SignUpDetailsPresenter extends Presenter<SignUpDetailsPresenter.SignUpDetailsView> {

    private UserRepository mUserRepository;
    /**
     * Only returned by getMinimumAgeInMilliSeconds; no validation in this class reads it.
     */
    private Long MIN_AGE = 567648000000L;


    public SignUpDetailsPresenter(SignUpDetailsView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    public void getValidationAdvanced(String phone, String idNumber, String firstName, String lastName, String gender, String birthDate, String city, String profilePictureUrl) {
        // Loading is rendered before the date conversion and the request.
        mView.render(new BaseViewState.Loading());
        String ISOBirthDate = generateISODate(birthDate);
        mUserRepository.getValidationAdvanced(phone, idNumber, firstName, lastName, gender, ISOBirthDate, city, profilePictureUrl)
                .subscribe(new Subscriber<ValidationDetailsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unsubscribing first means no further signals reach this subscriber once
                        // an error has arrived.
                        unsubscribe();
                        handleError(e);
                    }

                    @Override
                    public void onNext(ValidationDetailsResponse validationDetailsResponse) {
                        ArrayList<ValidationDetailsResponse> list = new ArrayList<>();
                        list.add(validationDetailsResponse);
                        mView.render(new BaseViewState.Data<>(list));
                    }
                });
    }

    /**
     * Parses d/M/yyyy in the default locale and time zone, then formats local midnight with its
     * offset: a UTC+2 zone gives a value ending in T00:00:00+0200. SimpleDateFormat is lenient by
     * default, so a day past the month's end rolls into the next month. A ParseException prints
     * its stack trace and returns the input as is.
     */
    private String generateISODate(String birthDate) {
        SimpleDateFormat simpleDateFormatInput = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
        SimpleDateFormat simpleDateFormatOutput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

        try {

            return simpleDateFormatOutput.format(simpleDateFormatInput.parse(birthDate));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure falls back to the raw input
        }
        return birthDate;
    }

    public interface SignUpDetailsView extends MVIBaseView {
    }

    /**
     * Returns MIN_AGE unboxed to a long.
     */
    public long getMinimumAgeInMilliSeconds() {
        return MIN_AGE;
    }

}
