/*
 * Shows the current account. onCreateView inflates the layout, init binds the image and text views
 * and builds the Retrofit API, and only then does loadAccount enqueue getAccountDetails, whose
 * callback fills the views. HTTP or network failures appear as a Snackbar on the root layout and
 * leave the views unchanged.
 */
package com.tallerio.official.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.models.Account;
import com.tallerio.official.models.AccountQuery;
import com.tallerio.official.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {
    private CircleImageView mCiv_accountImage;
    private TextView mTv_accountName, mTv_accountCreatedDate, mTv_accountDetails;
    private LinearLayout mParentView;
    private ApiInterface mApiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        init(view);
        // Must follow init, because loadAccount uses mApiInterface and the view fields that init
        // assigns.
        loadAccount();

        return view;
    }

    private void loadAccount() {
        mApiInterface.getAccountDetails("YOUR_AUTH_TOKEN", Utils.getUserIdentity(getContext()))
                .enqueue(new Callback<AccountQuery>() {
                    @Override
                    public void onResponse(Call<AccountQuery> call, Response<AccountQuery> response) {
                        // Only 2xx responses reach here; a null account leaves the views at their
                        // layout defaults.
                        if (response.isSuccessful()) {
                            Account account = response.body().getAccount();

                            // A fragment that was left before the answer has no activity to load into.
                            if (account != null && getActivity() != null) {
                                // Glide shows default_image while the remote image is still
                                // loading.
                                Glide.with(getActivity()).load(account.getImage_url())
                                        .placeholder(R.drawable.default_image)
                                        .into(mCiv_accountImage);

                                mTv_accountName.setText("Name: " + account.getName());
                                mTv_accountDetails.setText("Details: " + account.getDetails());

                                // The pattern gives the abbreviated weekday, the day, the
                                // abbreviated month, a four-digit year and a 12-hour time with an
                                // AM/PM marker, all in the default locale.
                                DateFormat dateTime = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aaa");

                                // If the created value cannot become a Date, only the created-date
                                // text stays unset; the name, details and image are already shown.
                                try {
                                    Date createdDate = new Date(account.getCreated());
                                    mTv_accountCreatedDate.setText("Created Date: " + dateTime.format(createdDate));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Non-2xx responses show the HTTP status message from the server.
                            Snackbar.make(mParentView, response.message(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountQuery> call, Throwable t) {
                        // Called for network errors or for responses that cannot be converted to
                        // AccountQuery.
                        Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Looks views up by id inside the inflated view, so it must run after inflate.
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
