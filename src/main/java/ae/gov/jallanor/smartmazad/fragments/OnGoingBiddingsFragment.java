/*
 * Shows the signed-in user's remaining tenders in a pull-to-refresh list and opens a details
 * screen when a row is tapped. The list is fetched through WebcallManager for the user kept in
 * SecurePreferences, stored in mTenderDetails, then bound by populateControls and the message
 * areas updated by prepareTenderDetailsGUI. Taps are gated by isAllowedToClick, which reads the
 * stored user and pending-payment record again on every tap. onActivityCreated marks the ongoing
 * tab as selected and fetches; onStart then binds views, wires listeners and fetches again, so
 * each start issues its own request.
 */
package ae.gov.jallanor.smartmazad.fragments;

import ae.gov.jallanor.smartmazad.OngoingBiddingDetailsActivity;
import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.adapter.TenderDetailsAdapter;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
import ae.gov.jallanor.smartmazad.pojo.PendingPayment;
import ae.gov.jallanor.smartmazad.pojo.SMPaymentDetails;
import ae.gov.jallanor.smartmazad.pojo.TenderDetails;
import ae.gov.jallanor.smartmazad.pojo.User;
import ae.gov.jallanor.smartmazad.securepreferences.SecurePreferences;
import ae.gov.jallanor.smartmazad.webcall.WebcallManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OnGoingBiddingsFragment extends Fragment {

    /**
     * Starts as an empty list so the null and size checks pass before the first response; each
     * non-null web result replaces it wholesale, and row positions index straight into it.
     */
    private List<TenderDetails> mTenderDetails = new ArrayList<>();
    private TenderDetailsAdapter mTenderDetailsAdapter;
    private ListView lstOngoingBiddings;
    private TextView lblEmptyMessage;
    private LinearLayout layoutMessage;
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout swipeToRefreshOngoing;
    private boolean isFragmentLoaded = false;

    public OnGoingBiddingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up only once the fragment is started, because initializeControls
        // searches the activity's window, where this fragment's layout is present by now;
        // initializeEvents must follow, since it attaches listeners only to views that were found.
        initializeControls();
        initializeEvents();
        // onActivityCreated runs before onStart and also fetches, so a first display sends two
        // requests and the later response decides what is shown.
        webCallGetRemainingTenders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ongoing_biddings, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the private child fragment manager field on Fragment by reflection after
        // detaching; if the field is not found or cannot be written, the checked exception is
        // rethrown unchecked and detaching fails.
        try {
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SecurePreferences secureDataStore = new SecurePreferences(this.getContext());
        SecurePreferences.Editor editor = secureDataStore.edit();
        // The flag is written only when an editor is obtained; commit writes it synchronously
        // before the fetch starts.
        if (editor != null) {
            editor.putBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, true);
            editor.commit();
        }
        isFragmentLoaded = true;
        webCallGetRemainingTenders();
    }

    private void initializeControls() {
        // Searches the whole activity hierarchy rather than this fragment's root, so a missing id
        // leaves the field null; the later uses mostly check for null before touching it.
        layoutMessage = (LinearLayout) getActivity().findViewById(R.id.layoutMessage);
        lstOngoingBiddings = (ListView) getActivity().findViewById(R.id.lstOngoingBiddings);
        if (lstOngoingBiddings != null) {
            lstOngoingBiddings.setVerticalScrollBarEnabled(false);
        }
        lblEmptyMessage = (TextView) getActivity().findViewById(R.id.lblEmptyMessage);
        swipeToRefreshOngoing =
                (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeToRefreshOngoing);
    }


    /**
     * Variant that searches only the given root view instead of the activity.
     */
    private void initializeControls(View view) {
        layoutMessage = (LinearLayout) view.findViewById(R.id.layoutMessage);
        lstOngoingBiddings = (ListView) view.findViewById(R.id.lstOngoingBiddings);
        if (lstOngoingBiddings != null) {
            lstOngoingBiddings.setVerticalScrollBarEnabled(false);
        }
        lblEmptyMessage = (TextView) view.findViewById(R.id.lblEmptyMessage);
        swipeToRefreshOngoing =
                (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefreshOngoing);
    }

    private void initializeEvents() {
        if (swipeToRefreshOngoing != null) {
            // Pull-to-refresh reruns the remaining-tenders fetch; each path of that method shown
            // here turns the spinner off again.
            swipeToRefreshOngoing.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webCallGetRemainingTenders();
                }
            });
        }

        if (lstOngoingBiddings != null) {
            lstOngoingBiddings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Taps are ignored unless the stored registration state permits them; position
                    // is used directly as an index into mTenderDetails, so the list and the
                    // adapter's rows must stay in step.
                    if (isAllowedToClick()) {
                        if (mTenderDetails != null && mTenderDetails.size() > 0) {
                            // redirect to details page
                            Intent intent = new Intent(getContext(), OngoingBiddingDetailsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // The chosen tender is handed over through the secure store rather
                            // than as an intent extra, and is written before the details activity
                            // starts.
                            SecurePreferences secureDataStore = new SecurePreferences(getContext());
                            SecurePreferences.Editor editor = secureDataStore.edit();
                            CommonFunctions.SetTenderDetails(mTenderDetails.get(position), editor);
                            startActivity(intent);
                        }
                    }

                }

            });
        }


    }

    private void populateControls() {

        // A non-empty list hides the empty label and binds a new adapter built over the current
        // list; an empty or null list clears the adapter and shows the label.
        if (mTenderDetails != null && mTenderDetails.size() >0) {

            if (lstOngoingBiddings != null) {
                if (lblEmptyMessage != null) {
                    lblEmptyMessage.setVisibility(View.GONE);
                }
                // A fresh adapter is made on every refresh because mTenderDetails is replaced, not
                // mutated, by each response.
                mTenderDetailsAdapter = new TenderDetailsAdapter(getContext(),mTenderDetails);
                if (mTenderDetailsAdapter != null) {
                    lstOngoingBiddings.setAdapter(mTenderDetailsAdapter);
                }
            }
        }
        else {
            if (lblEmptyMessage != null) {
                lstOngoingBiddings.setAdapter(null);
                lblEmptyMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Gives the answer from the stored user and pending-payment record; no user, no record or no
     * status means false. Status strings are compared ignoring case.
     */
    private Boolean isAllowedToClick()
    {
        User user = CommonFunctions.GetUser(new SecurePreferences(getContext()));
        if (user == null)
        {
            return false;
        }

        PendingPayment mPendingPayment = CommonFunctions.GetPendingPayment(new SecurePreferences(getContext()));
        if (mPendingPayment == null || mPendingPayment.getRegisterationStatus() == null)
        {
            return false;
        }

        // "PEN", "VER" and "APR" share one rule: false only when an entry of type "REG" has its
        // fee unpaid. Example: status "ver" with details [{type "REG", paid false}] gives false;
        // with paid true, or with only non-"REG" unpaid entries, it gives true.
        if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("PEN"))
        {
            // Check if the registration fee is paid.
            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){
                if (!mSMPaymentDetail.getFeePaid())
                {
                    if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                        // registration fee not paid yet
                        return false;
                    }
                }
            }
            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("VER"))
        {
            // Check if the registration fee is paid.
            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){
                if (!mSMPaymentDetail.getFeePaid())
                {
                    if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                        // registration fee not paid yet
                        return false;
                    }
                }
            }
            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("APR"))
        {
            // Check if the registration fee is paid.
            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){
                if (!mSMPaymentDetail.getFeePaid())
                {
                    if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                        // registration fee not paid yet
                        return false;
                    }
                }
            }
            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("PAD"))
        {
            // registration fee paid
            if(mPendingPayment != null) {
                if (mPendingPayment.getSMPaymentDetails() == null)
                {
                    return false;
                }
                for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){
                    if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                        break;
                    }
                }
            }

            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("EXP"))
        {

            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){

                if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                    return false;
                }
            }
            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("REJ"))
        {
            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){

                if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                    return false;
                }
            }
            return true;
        }
        else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("DIS"))
        {
            if (mPendingPayment.getSMPaymentDetails() == null)
            {
                return false;
            }
            for (SMPaymentDetails mSMPaymentDetail:mPendingPayment.getSMPaymentDetails()){

                if(mSMPaymentDetail.getPaymentType().equalsIgnoreCase("REG")){
                    return false;
                }
            }
            return true;
        }

        // Any status outside the seven listed codes disallows taps.
        return false;
    }


    /**
     * Binds the list to the data returned by TenderDetails.GetTenderDetails instead of a web
     * response.
     */
    private void populateControlsSample() {

        if (lstOngoingBiddings != null) {
            prepareTenderDetailsData();
            mTenderDetailsAdapter = new TenderDetailsAdapter(getContext(), mTenderDetails);
            lstOngoingBiddings.setAdapter(mTenderDetailsAdapter);
        }
    }

    /**
     * Unlike the remaining-tenders fetch, this one shows the modal progress dialog and hides it in
     * the success callback; a null result leaves the list unchanged.
     */
    private void webCallGetTenderDetails () {
        if (!CommonFunctions.IsInternetAvailable(getContext())) {
            CommonFunctions.ShowMessageBox(getActivity(), R.string.no_network_connection);
        } else {
            SecurePreferences secureDataStore = new SecurePreferences(getContext());
            SecurePreferences.Editor editor = secureDataStore.edit();
            WebcallManager mWebcallManager = new WebcallManager(this.getActivity(), secureDataStore, editor);
            showProgress();
            mWebcallManager.GetTenderDetails(new WebcallManager.IGetTenderDetails() {
                @Override
                public void onSuccess(List<TenderDetails> JSONDetails) {
                    hideProgress();
                    if (JSONDetails != null) {
                        mTenderDetails = JSONDetails;
                        populateControls();
                        prepareTenderDetailsGUI();
                    }
                }
            });
        }
    }

    private void webCallGetRemainingTenders() {
        // Without a connection the spinner is stopped and a message shown, but the message layout
        // and empty label are still refreshed from the list already held.
        if (!CommonFunctions.IsInternetAvailable(getContext())) {
            if (swipeToRefreshOngoing != null) {
                swipeToRefreshOngoing.setRefreshing(false);
            }
            CommonFunctions.ShowMessageBox(getActivity(), R.string.no_network_connection);
            prepareTenderDetailsGUI();
        } else {
            SecurePreferences secureDataStore = new SecurePreferences(getContext());
            SecurePreferences.Editor editor = secureDataStore.edit();

            User user = CommonFunctions.GetUser(secureDataStore);
            // With no stored user, the method returns before any request is made, after stopping
            // the swipe spinner.
            if (user == null)
            {
                if (swipeToRefreshOngoing != null) {
                    swipeToRefreshOngoing.setRefreshing(false);
                }
                return;
            }

            WebcallManager mWebcallManager = new WebcallManager(this.getActivity(), secureDataStore, editor);
            // Requests are keyed by the stored user's id.
            mWebcallManager.GetRemainingTenders(user.getUserId(), new WebcallManager.IGetRemainingTenders() {
                @Override
                public void onSuccess(List<TenderDetails> JSONDetails) {
                    if (swipeToRefreshOngoing != null) {
                        swipeToRefreshOngoing.setRefreshing(false);
                    }
                    // A null response keeps the previous list and leaves the view as it was, apart
                    // from stopping the spinner.
                    if (JSONDetails != null) {
                        mTenderDetails = JSONDetails;
                        populateControls();
                        prepareTenderDetailsGUI();
                    }
                }
            });
        }
    }

    private void prepareTenderDetailsGUI() {
        // The registration message is skipped while the fragment has no context or no message
        // layout; the empty label below is still updated.
        if (layoutMessage != null && getContext() != null) {
            SecurePreferences secureDataStore = new SecurePreferences(getContext());
            User mUser = CommonFunctions.GetUser(secureDataStore);
            if (mUser != null) {
                PendingPayment mPendingPayment = CommonFunctions.GetPendingPayment(secureDataStore);
                if (mPendingPayment != null) {
                    if (mPendingPayment.getRegisterationStatus() != null) {
                        // The message stays visible for every registration status except "PAD".
                        if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("PEN")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("VER")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("APR")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("PAD")) {
                            layoutMessage.setVisibility(View.GONE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("EXP")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("REJ")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else if (mPendingPayment.getRegisterationStatus().equalsIgnoreCase("DIS")) {
                            layoutMessage.setVisibility(View.VISIBLE);
                        } else {
                            layoutMessage.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // A record without a status, a missing record and a missing user all leave
                        // the message visible.
                        layoutMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutMessage.setVisibility(View.VISIBLE);
                }
            }
            else {
                layoutMessage.setVisibility(View.VISIBLE);
            }
        }

        // The empty label follows the list size on its own, so it is right even when
        // populateControls could not find the list view.
        if (lblEmptyMessage != null) {
            if (mTenderDetails != null && mTenderDetails.size() > 0) {
                lblEmptyMessage.setVisibility(View.GONE);
            }
            else
            {
                lblEmptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void prepareTenderDetailsData() {
        // Replaces the list, then refreshes the message areas to match it.
        mTenderDetails = new TenderDetails().GetTenderDetails();
        prepareTenderDetailsGUI();
    }

    private void showProgress() {
        try {
            // One dialog is reused while shown; hideProgress drops it, so the next call builds a
            // new one for the current context. Errors while showing are printed and otherwise
            // ignored.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this.getContext());
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(this.getContext(), R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);

            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {

            // Dismisses only a showing dialog; otherwise the existing reference is kept for reuse.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-method callback type that receives a PendingPayment result.
     */
    public interface UpdateDataCallback {
        void onSuccess(PendingPayment mPendingPayment);
    }
}
