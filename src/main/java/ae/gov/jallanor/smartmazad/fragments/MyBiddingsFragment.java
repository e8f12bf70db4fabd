/*
 * Shows the signed-in user's tenders in a list, lets five buttons filter it, and opens a details
 * screen for a tapped tender. webCallGetMyTenders fetches the full list into mMyTenders.
 * populateControls(Integer) filters that list by the code in the static
 * Constants.SELECTED_MY_TENDER_STATUS, keeps the result in mSelectedTenders and gives it to a new
 * MyBiddingsAdapter. Each filter button stores its code in SecurePreferences and the static field,
 * then refilters the list already held without a new request. Views are looked up through the host
 * activity in onStart, and the item click handler depends on mSelectedTenders matching the
 * adapter's rows.
 */
package ae.gov.jallanor.smartmazad.fragments;

import ae.gov.jallanor.smartmazad.BidLostActivity;
import ae.gov.jallanor.smartmazad.BidWonActivity;
import ae.gov.jallanor.smartmazad.MyBiddingDetailsActivity;
import ae.gov.jallanor.smartmazad.R;
import ae.gov.jallanor.smartmazad.SubmittedBidDetailsActivity;
import ae.gov.jallanor.smartmazad.adapter.MyBiddingsAdapter;
import ae.gov.jallanor.smartmazad.common.CommonFunctions;
import ae.gov.jallanor.smartmazad.common.Constants;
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
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyBiddingsFragment extends Fragment {
    /**
     * Filter buttons, with the codes their click handlers assign: btnAllBiddings 0, btnWonBiddings
     * 1, btnOnProgressBiddings 2, btnLostBiddings 3, btnNotBiddedBiddings 4.
     */
    private LinearLayout btnWonBiddings, btnLostBiddings, btnAllBiddings, btnOnProgressBiddings, btnNotBiddedBiddings;
    private TextView lblMessage;
    private TableLayout layoutButtons;
    private ListView lstMyBiddings;
    private MyBiddingsAdapter mMyBiddingsAdapter;
    /**
     * Full list from the last successful fetch. Every filter starts from this list, so switching
     * buttons never needs the network.
     */
    private List<TenderDetails> mMyTenders = new ArrayList<>();
    /**
     * The filtered list last given to the adapter. The item click handler indexes it by row
     * position, so it must be replaced together with the adapter.
     */
    private List<TenderDetails> mSelectedTenders = new ArrayList<>();
    /**
     * Becomes true the first time the tab is shown with a context. It does not gate the fetch.
     */
    private boolean isFragmentLoaded = false;
    /**
     * Created in onStart. The filter buttons use these two fields to store the chosen code; while
     * they are null, a click still refilters using the current static code.
     */
    private SecurePreferences.Editor mEditor;
    private SecurePreferences mSecurePreferences;
    private SwipeRefreshLayout swipeToRefreshLayout;
    /**
     * Underline bars under the filter buttons. showHideSelectedUnderlineView keeps one of them
     * visible.
     */
    private View viewUnderlineAll, viewUnderlineWon, viewUnderlineOnProgress, viewUnderlineLost, viewUnderlineNotBidded;

    /**
     * Created lazily by showProgress and dropped by hideProgress once dismissed.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; finding views and wiring listeners happen later in onStart.
        return inflater.inflate(R.layout.fragment_my_biddings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so views are looked up again and each listener is replaced rather
        // than added.
        initializeControls();
        initializeEvents();
        mSecurePreferences = new SecurePreferences(getContext());
        if (mSecurePreferences != null) {
            mEditor = mSecurePreferences.edit();
            if (mEditor != null) {
                // Writes the current static code to storage and then reads it back, so the stored
                // and static values agree; here the static value is the source, not the stored
                // one.
                mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, Constants.SELECTED_MY_TENDER_STATUS);
                mEditor.commit();
            }
            Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, Constants.SELECTED_MY_TENDER_STATUS);
        }
        // Fetches again on each start, independently of the fetch in setUserVisibleHint.
        webCallGetMyTenders();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager by reflection when the
            // fragment detaches. If that field is absent or inaccessible in the library in use,
            // the wrapped RuntimeException is thrown out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        if (isVisibleToUser && getContext() != null) {
            // Each time this tab becomes visible, it records that the on-going tab is no longer
            // the selected one, then reloads the tenders. Before the fragment is attached there is
            // no context yet; onStart loads the tenders then.
            SecurePreferences.Editor mEditor = new SecurePreferences(getContext()).edit();
            if (mEditor != null) {
                mEditor.putBoolean(Constants.KEY_IS_ON_GOING_TAB_SELECTED, false);
                mEditor.commit();
            }
            isFragmentLoaded = true;
            webCallGetMyTenders();
        }
    }

    /**
     * Looks up every control in the host activity's view hierarchy, so getActivity() must not be
     * null and the fragment's layout must already be attached. If another view in the activity
     * uses one of these ids, the first match found is taken. Any control not found stays null, and
     * later code checks for null before use.
     */
    private void initializeControls() {
        lblMessage = (TextView) getActivity().findViewById(R.id.lblMessage);
        layoutButtons = (TableLayout) getActivity().findViewById(R.id.layoutButtons);
        lstMyBiddings = (ListView) getActivity().findViewById(R.id.lstMyBiddings);
        if (lstMyBiddings != null) {
            lstMyBiddings.setVerticalScrollBarEnabled(false);
        }
        btnAllBiddings = (LinearLayout) getActivity().findViewById(R.id.btnAllBiddings);
        btnWonBiddings = (LinearLayout) getActivity().findViewById(R.id.btnWonBiddings);
        btnOnProgressBiddings = (LinearLayout) getActivity().findViewById(R.id.btnOnProgressBiddings);
        btnLostBiddings = (LinearLayout) getActivity().findViewById(R.id.btnLostBiddings);
        btnNotBiddedBiddings = (LinearLayout) getActivity().findViewById(R.id.btnNotBiddedBiddings);
        swipeToRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeToRefreshLayout);
        viewUnderlineAll = getActivity().findViewById(R.id.viewUnderlineAll);
        viewUnderlineWon = getActivity().findViewById(R.id.viewUnderlineWon);
        viewUnderlineOnProgress = getActivity().findViewById(R.id.viewUnderlineOnProgress);
        viewUnderlineLost = getActivity().findViewById(R.id.viewUnderlineLost);
        viewUnderlineNotBidded = getActivity().findViewById(R.id.viewUnderlineNotBidded);
    }

    /**
     * Performs the same lookups scoped to the given view, so it needs neither the activity nor
     * attachment.
     */
    private void initializeControls(View view) {
        lblMessage = (TextView) view.findViewById(R.id.lblMessage);
        layoutButtons = (TableLayout) view.findViewById(R.id.layoutButtons);
        lstMyBiddings = (ListView) view.findViewById(R.id.lstMyBiddings);
        if (lstMyBiddings != null) {
            lstMyBiddings.setVerticalScrollBarEnabled(false);
        }
        btnAllBiddings = (LinearLayout) view.findViewById(R.id.btnAllBiddings);
        btnWonBiddings = (LinearLayout) view.findViewById(R.id.btnWonBiddings);
        btnOnProgressBiddings = (LinearLayout) view.findViewById(R.id.btnOnProgressBiddings);
        btnLostBiddings = (LinearLayout) view.findViewById(R.id.btnLostBiddings);
        btnNotBiddedBiddings = (LinearLayout) view.findViewById(R.id.btnNotBiddedBiddings);
        swipeToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefreshLayout);
        viewUnderlineAll = view.findViewById(R.id.viewUnderlineAll);
        viewUnderlineWon = view.findViewById(R.id.viewUnderlineWon);
        viewUnderlineOnProgress = view.findViewById(R.id.viewUnderlineOnProgress);
        viewUnderlineLost = view.findViewById(R.id.viewUnderlineLost);
        viewUnderlineNotBidded = view.findViewById(R.id.viewUnderlineNotBidded);
    }

    /**
     * Shows one of the five underlines for codes 0 to 4, in the order All, Won, OnProgress, Lost,
     * NotBidded. Any other code underlines All, matching populateControls, which treats unknown
     * codes as All. Nothing changes unless all five views were found. status must not be null,
     * because comparing it with an int unboxes it.
     */
    private void showHideSelectedUnderlineView(Integer status) {
        if (viewUnderlineAll != null && viewUnderlineWon != null && viewUnderlineOnProgress != null
                && viewUnderlineLost != null && viewUnderlineNotBidded != null) {
            if (status == 0) {
                viewUnderlineAll.setVisibility(View.VISIBLE);
                viewUnderlineWon.setVisibility(View.INVISIBLE);
                viewUnderlineOnProgress.setVisibility(View.INVISIBLE);
                viewUnderlineLost.setVisibility(View.INVISIBLE);
                viewUnderlineNotBidded.setVisibility(View.INVISIBLE);
            } else if (status == 1) {
                viewUnderlineAll.setVisibility(View.INVISIBLE);
                viewUnderlineWon.setVisibility(View.VISIBLE);
                viewUnderlineOnProgress.setVisibility(View.INVISIBLE);
                viewUnderlineLost.setVisibility(View.INVISIBLE);
                viewUnderlineNotBidded.setVisibility(View.INVISIBLE);
            } else if (status == 2) {
                viewUnderlineAll.setVisibility(View.INVISIBLE);
                viewUnderlineWon.setVisibility(View.INVISIBLE);
                viewUnderlineOnProgress.setVisibility(View.VISIBLE);
                viewUnderlineLost.setVisibility(View.INVISIBLE);
                viewUnderlineNotBidded.setVisibility(View.INVISIBLE);
            } else if (status == 3) {
                viewUnderlineAll.setVisibility(View.INVISIBLE);
                viewUnderlineWon.setVisibility(View.INVISIBLE);
                viewUnderlineOnProgress.setVisibility(View.INVISIBLE);
                viewUnderlineLost.setVisibility(View.VISIBLE);
                viewUnderlineNotBidded.setVisibility(View.INVISIBLE);
            } else if (status == 4) {
                viewUnderlineAll.setVisibility(View.INVISIBLE);
                viewUnderlineWon.setVisibility(View.INVISIBLE);
                viewUnderlineOnProgress.setVisibility(View.INVISIBLE);
                viewUnderlineLost.setVisibility(View.INVISIBLE);
                viewUnderlineNotBidded.setVisibility(View.VISIBLE);
            } else {
                viewUnderlineAll.setVisibility(View.VISIBLE);
                viewUnderlineWon.setVisibility(View.INVISIBLE);
                viewUnderlineOnProgress.setVisibility(View.INVISIBLE);
                viewUnderlineLost.setVisibility(View.INVISIBLE);
                viewUnderlineNotBidded.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Filters mMyTenders by code: 0 keeps all, 1 keeps WON, 2 INP, 3 LOS, 4 both NBD and BBR, and
     * any other code keeps all. Matching ignores case, and tenders with a null or empty status are
     * dropped even under 0. For statuses WON, INP, "", BBR, code 4 gives [BBR] and code 0 gives
     * [WON, INP, BBR].
     */
    private void populateControls(Integer status) {
        List<TenderDetails> tenderDetailsList = new ArrayList<>();
        // With no tenders at all, the underline and mSelectedTenders stay as they were, and the
        // empty list goes on to show the message.
        if (mMyTenders != null && mMyTenders.size() > 0) {
            showHideSelectedUnderlineView(status);
            for (TenderDetails tenderDetails : mMyTenders) {
                if (tenderDetails != null) {
                    String biddingStatus = tenderDetails.getBiddingStatus();
                    if (biddingStatus != null && !biddingStatus.isEmpty()) {
                        if (status == 0) {
                            tenderDetailsList.add(tenderDetails);
                        } else if (status == 1) {
                            if (biddingStatus.equalsIgnoreCase("WON")) {
                                tenderDetailsList.add(tenderDetails);
                            }
                        } else if (status == 2) {
                            if (biddingStatus.equalsIgnoreCase("INP")) {
                                tenderDetailsList.add(tenderDetails);
                            }
                        } else if (status == 3) {
                            if (biddingStatus.equalsIgnoreCase("LOS")) {
                                tenderDetailsList.add(tenderDetails);
                            }
                        } else if (status == 4) {
                            if (biddingStatus.equalsIgnoreCase("NBD")) {
                                tenderDetailsList.add(tenderDetails);
                            } else if (biddingStatus.equalsIgnoreCase("BBR")) {
                                tenderDetailsList.add(tenderDetails);
                            }
                        } else {
                            tenderDetailsList.add(tenderDetails);
                        }
                    }
                }
            }

            // Kept in step with the list the adapter receives below, since item clicks index it by
            // position.
            mSelectedTenders = tenderDetailsList;
        }
        populateControls(tenderDetailsList);
    }

    private void initializeEvents() {
        // Pull-to-refresh refetches from the server. The spinner is stopped in the success
        // callback or in the offline branch.
        if (swipeToRefreshLayout != null) {
            swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webCallGetMyTenders();
                }
            });
        }

        // Each button writes its code and reads it back into the static field, so later fetches
        // and onStart filter by the same code. A read with no stored value falls back to 0.
        if (btnAllBiddings != null) {
            btnAllBiddings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecurePreferences != null) {
                        if (mEditor != null) {
                            mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                            mEditor.commit();
                        }
                        Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                    }
                    populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                }
            });
        }
        if (btnWonBiddings != null) {
            btnWonBiddings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecurePreferences != null) {
                        if (mEditor != null) {
                            mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 1);
                            mEditor.commit();
                        }
                        Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                    }
                    populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                }
            });
        }
        if (btnOnProgressBiddings != null) {
            btnOnProgressBiddings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecurePreferences != null) {
                        if (mEditor != null) {
                            mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 2);
                            mEditor.commit();
                        }
                        Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                    }
                    populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                }
            });
        }
        if (btnLostBiddings != null) {
            btnLostBiddings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecurePreferences != null) {
                        if (mEditor != null) {
                            mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 3);
                            mEditor.commit();
                        }
                        Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                    }
                    populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                }
            });
        }

        if (btnNotBiddedBiddings != null) {
            btnNotBiddedBiddings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecurePreferences != null) {
                        if (mEditor != null) {
                            mEditor.putInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 4);
                            mEditor.commit();
                        }
                        Constants.SELECTED_MY_TENDER_STATUS = mSecurePreferences.getInt(Constants.KEY_SELECTED_MY_TENDER_STATUS, 0);
                    }
                    populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                }
            });
        }

        if (lstMyBiddings != null) {
            lstMyBiddings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is a row of the adapter built from mSelectedTenders, so the two
                    // lists must hold the same items in the same order.
                    if (mSelectedTenders != null && mSelectedTenders.size() > 0) {
                        TenderDetails selectedTender = mSelectedTenders.get(position);
                        if (selectedTender != null) {
                            String biddingStatus = selectedTender.getBiddingStatus();
                            if (biddingStatus != null && !biddingStatus.isEmpty()) {
                                // Chooses the screen from the status: WON opens BidWonActivity,
                                // LOS opens BidLostActivity, INP and BBR open
                                // SubmittedBidDetailsActivity, and NBD or any other status opens
                                // MyBiddingDetailsActivity. Every branch replaces the intent built
                                // on this line.
                                Intent iMyBiddingDetailsActivity = new Intent(getContext(), MyBiddingDetailsActivity.class);
                                if (biddingStatus.equalsIgnoreCase("WON")) {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), BidWonActivity.class);
                                } else if (biddingStatus.equalsIgnoreCase("LOS")) {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), BidLostActivity.class);
                                } else if (biddingStatus.equalsIgnoreCase("INP")) {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), SubmittedBidDetailsActivity.class);
                                } else if (biddingStatus.equalsIgnoreCase("NBD")) {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), MyBiddingDetailsActivity.class);
                                } else if (biddingStatus.equalsIgnoreCase("BBR")) {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), SubmittedBidDetailsActivity.class);
                                } else {
                                    iMyBiddingDetailsActivity = new Intent(getContext(), MyBiddingDetailsActivity.class);
                                }

                                // A null closing-date flag is treated as not passed, so the tender
                                // opens.
                                if (selectedTender.getClosingDatePassed() != null) {
                                    if (selectedTender.getClosingDatePassed() && biddingStatus.equalsIgnoreCase("NBD")) {
                                        // Not-bidded tenders whose closing date has passed cannot be opened
                                    } else {
                                        iMyBiddingDetailsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        // The tender is saved through a fresh SecurePreferences
                                        // editor before the activity starts.
                                        CommonFunctions.SetTenderDetails(selectedTender, new SecurePreferences(getContext()).edit());
                                        startActivity(iMyBiddingDetailsActivity);
                                    }
                                } else {
                                    iMyBiddingDetailsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    CommonFunctions.SetTenderDetails(selectedTender, new SecurePreferences(getContext()).edit());
                                    startActivity(iMyBiddingDetailsActivity);
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds the full, unfiltered list without touching mSelectedTenders or the underlines. With no
     * tenders, it shows the message and hides the buttons.
     */
    private void populateControls() {
        if (mMyTenders != null && mMyTenders.size() > 0) {
            if (lstMyBiddings != null) {
                mMyBiddingsAdapter = new MyBiddingsAdapter(getContext(), mMyTenders);
                if (mMyBiddingsAdapter != null) {
                    lstMyBiddings.setAdapter(mMyBiddingsAdapter);
                }
            }
        } else {
            if (lblMessage != null && layoutButtons != null) {
                lblMessage.setVisibility(View.VISIBLE);
                layoutButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a new adapter for a non-empty list and shows the buttons. Otherwise the list is
     * cleared, and the message replaces the buttons only when no tenders were fetched at all, so
     * an empty filter still leaves the buttons to pick another. A detached fragment with no
     * context takes the clearing path even when the list has rows.
     */
    private void populateControls(List<TenderDetails> tenderDetailsList) {
        if (getContext() != null && tenderDetailsList != null && tenderDetailsList.size() > 0) {
            if (lstMyBiddings != null) {
                if (lblMessage != null && layoutButtons != null) {
                    lblMessage.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.VISIBLE);
                }
                mMyBiddingsAdapter = new MyBiddingsAdapter(getContext(), tenderDetailsList);
                if (mMyBiddingsAdapter != null) {
                    lstMyBiddings.setAdapter(mMyBiddingsAdapter);
                }
            }
        } else {
            if (lstMyBiddings != null) {
                lstMyBiddings.setAdapter(null);
            }
            if (lblMessage != null && layoutButtons != null) {
                if (mMyTenders != null && mMyTenders.size() > 0) {
                    lblMessage.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.VISIBLE);
                } else {
                    lblMessage.setVisibility(View.VISIBLE);
                    layoutButtons.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches the user's tenders and refilters them with the current static code. When offline, it
     * stops the refresh spinner, shows a message and refilters the list already held, so the last
     * fetched data stays visible.
     */
    private void webCallGetMyTenders() {
        if (!CommonFunctions.IsInternetAvailable(getContext())) {
            if (swipeToRefreshLayout != null) {
                swipeToRefreshLayout.setRefreshing(false);
            }
            CommonFunctions.ShowMessageBox(getActivity(), R.string.no_network_connection);
            populateControls(Constants.SELECTED_MY_TENDER_STATUS);
        } else {
            // These locals shadow the fields of the same names and are built fresh for each call.
            SecurePreferences mSecurePreferences = new SecurePreferences(getContext());
            SecurePreferences.Editor mEditor = mSecurePreferences.edit();
            User mUser = CommonFunctions.GetUser(mSecurePreferences);
            // With no stored user, no request is made.
            if (mUser != null) {
                WebcallManager mWebcallManager = new WebcallManager(getActivity(), mSecurePreferences, mEditor);
                mWebcallManager.GetMyTenders(mUser.getUserId(), new WebcallManager.IGetMyTenders() {
                    @Override
                    public void onSuccess(List<TenderDetails> result) {
                        if (swipeToRefreshLayout != null) {
                            swipeToRefreshLayout.setRefreshing(false);
                        }
                        if (result != null) {
                            // mSelectedTenders is first set to the full list; when any tenders
                            // came back, populateControls then replaces it with the filtered list.
                            // A null result keeps the previous data.
                            mMyTenders = result;
                            mSelectedTenders = mMyTenders;
                            populateControls(Constants.SELECTED_MY_TENDER_STATUS);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces mMyTenders with the list from TenderDetails.GetTenderDetails without rebuilding the
     * adapter or mSelectedTenders, so nothing on screen changes until populateControls is called.
     */
    private void prepareTenderDetailsData() {
        mMyTenders = new TenderDetails().GetTenderDetails();
        prepareTenderDetailsGUI();
    }

    private void prepareTenderDetailsGUI() {
    }

    /**
     * Reuses one dialog across calls, setting a localized wait message and an indeterminate
     * spinner each time. Any exception is printed instead of thrown, and the dialog may then not
     * be shown.
     */
    private void showProgress() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
            }
            mProgressDialog.setMessage(CommonFunctions.LoadLocalizedResource(getContext(), R.string.please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and drops the dialog only if it is showing. A dialog that exists but is not
     * showing is kept for the next showProgress.
     */
    private void hideProgress() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
