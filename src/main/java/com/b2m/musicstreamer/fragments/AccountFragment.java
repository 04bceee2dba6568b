/*
 * Shows account details from the backend: onCreateView inflates the layout, init binds the views
 * and builds the Retrofit service, and loadAccount then requests the details asynchronously and
 * fills the image, name, details and creation date when the answer arrives. A failed call or a
 * non-2xx response is shown as a short Snackbar on the root layout instead. init must run before
 * loadAccount, since the request and its callback use the fields init sets.
 */
package com.b2m.musicstreamer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.b2m.musicstreamer.models.Account;
import com.b2m.musicstreamer.models.AccountQuery;
import com.b2m.musicstreamer.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {
    private LinearLayout mParentView;
    private CircleImageView mCiv_accountImage;
    private TextView mTv_accountName, mTv_accountCreatedDate, mTv_accountDetails;
    private ApiInterface mApiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        init(view);
        loadAccount();
        return view;
    }

    /**
     * Load Account Details.
     */
    private void loadAccount() {
        // The IDEN header comes from Utils.getUserIdentity for the current context; enqueue sends
        // the request off the main thread, and Retrofit on Android delivers the callback on the
        // main thread, where the views can be touched.
        Call<AccountQuery> call = mApiInterface.getAccountDetails("YOUR_API_AUTH_KEY", Utils.getUserIdentity(getContext()));
        call.enqueue(new Callback<AccountQuery>() {
            @Override
            public void onResponse(Call<AccountQuery> call, Response<AccountQuery> response) {
                if (response.isSuccessful()) {
                    AccountQuery accountQuery = response.body();
                    Account account = accountQuery.getAccount();
                    // A fragment that was left before the answer has no activity to load into.
                    if (account != null && getActivity() != null) {
                        Glide.with(getActivity()).load(account.getImage_url())
                                .placeholder(R.drawable.default_image).into(mCiv_accountImage);
                        mTv_accountName.setText("Name: " + account.getName());
                        mTv_accountDetails.setText("Details: " + account.getDetails());
                        // The pattern gives weekday, day, short month name, year and 12-hour time
                        // with an AM or PM marker, in the device's default locale.
                        DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aaa");
                        // The catch stops a created value that cannot become a Date or be
                        // formatted from ending the callback; the date line then stays as it was.
                        try {
                            Date date = new Date(account.getCreated());
                            mTv_accountCreatedDate.setText("Created Date: " + dateFormat.format(date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // response.message() is the HTTP reason phrase, which can be empty, for
                    // example over HTTP/2.
                    Snackbar.make(mParentView, response.message(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AccountQuery> call, Throwable t) {
                Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Init Views and helper objects
     */
    private void init(View view) {
        mParentView = view.findViewById(R.id.layout_account);
        mCiv_accountImage = view.findViewById(R.id.account_image);
        mTv_accountName = view.findViewById(R.id.account_name);
        mTv_accountCreatedDate = view.findViewById(R.id.account_created);
        mTv_accountDetails = view.findViewById(R.id.account_details);

        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }
}
