/*
 * Runs the passenger-count page of the picker dialog: it builds a working copy of the passenger
 * types from its arguments and shows them in a RecyclerView through PaxTypeAdapter. Each change
 * from the adapter replaces the static sharedPaxTypes copy, which the dialog reads on Done, and
 * pushes the new total into the dialog header through PaxCabinDialogFragment.setHeaderLabels. The
 * PassengerSelectionListener must be set before onCreateView, where it is passed to the adapter.
 * As the adapter's PaxExtraInfoListener, the page also opens info dialogs held in the single
 * messageDialog field.
 */
package com.dalrotia.merci.app.search.ui;

import static com.dalrotia.merci.app.AppUtils.translate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.callbacks.PassengerSelectionListener;
import com.dalrotia.merci.app.callbacks.PaxExtraInfoListener;
import com.dalrotia.merci.app.search.SearchRestrictions;
import com.dalrotia.merci.app.search.adapter.PaxTypeAdapter;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.ui.ConfirmDialog;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaxTypeFragment extends Fragment implements PaxExtraInfoListener {

    public static final String TAG = "f";
    /**
     * Static, so the dialog reads the latest selection without a reference to this page; it is
     * replaced in onCreateView and again on every adapter change.
     */
    public static ArrayList<PaxTypeObject> sharedPaxTypes;
    public int totalPaxCount = 0;
    RecyclerView recyclerView;
    ArrayList<PaxTypeObject> paxTypeList;
    PaxTypeAdapter paxTypeAdapter;
    Bundle arguments;
    private Context context;
    private ConfirmDialog messageDialog;
    private PassengerSelectionListener listener;
    private int minAdultCount;
    private int maxTotalPax;

    public static PaxTypeFragment newInstance(ArrayList<PaxTypeObject> paxTypeObject, ArrayList<PaxExtraInfo> paxExtraInfoObject, int minAdultPaxCnt, int maxTotalPax) {
        PaxTypeFragment paxTypeFragment = new PaxTypeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PAX_TYPE_OBJECT", paxTypeObject);
        args.putParcelableArrayList("PAX_EXTRA_INFO_OBJ", paxExtraInfoObject);
        args.putInt("MIN_ADT_PAX_COUNT", minAdultPaxCnt);
        args.putInt("MAX_TOTAL_PAX_COUNT", maxTotalPax);
        paxTypeFragment.setArguments(args);
        return paxTypeFragment;
    }

    /**
     * Must be called before onCreateView, because the adapter receives the listener only once,
     * when it is created.
     */
    public void setListener(PassengerSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        arguments = getArguments();
        if (arguments != null) {
            // The page works on the list returned by copyPaxTypes, not on the argument list
            // itself.
            paxTypeList = MerciUtilities.copyPaxTypes(arguments.getParcelableArrayList("PAX_TYPE_OBJECT"));
            if (paxTypeList != null) {
                for (PaxTypeObject paxType : paxTypeList) {
                    // Counts that fail to parse are logged and skipped. Example: "2", "1" and "x"
                    // give a total of 3.
                    try {
                        int count = Integer.parseInt(paxType.getPaxTypeCount());
                        totalPaxCount += count;
                    } catch (NumberFormatException exception) {
                        timber.log.Timber.v(exception, exception.toString());
                    }
                }
                PaxCabinDialogFragment.setHeaderLabels(String.valueOf(totalPaxCount), null);
            }
            minAdultCount = arguments.getInt("MIN_ADT_PAX_COUNT");
            maxTotalPax = arguments.getInt("MAX_TOTAL_PAX_COUNT");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pax, container, false);
        recyclerView = view.findViewById(R.id.pax_type_list);
        context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Seeds the shared copy so the dialog's Done button has data even if the user never
        // changes a count.
        sharedPaxTypes = MerciUtilities.copyPaxTypes(paxTypeList);
        ArrayList<PaxExtraInfo> paxExtraInfos = SearchRestrictions.instance.getPaxExtraInfos();
        paxTypeAdapter = new PaxTypeAdapter(getContext(),
                paxTypeList,
                minAdultCount,
                maxTotalPax,
                new PaxTypeAdapter.PaxChangeListener() {
                    @Override
                    public void onPaxTypesChanged(ArrayList<PaxTypeObject> paxTypes) {
                        // Rebuilds the total from 0 on each change. The header is written inside
                        // the loop, so with counts 2, 1 and 0 it shows 2, then 3, then 3, and the
                        // last write holds the full total.
                        sharedPaxTypes = MerciUtilities.copyPaxTypes(paxTypes);
                        totalPaxCount = 0;
                        for (PaxTypeObject paxType : paxTypes) {
                            totalPaxCount += Integer.parseInt(paxType.getPaxTypeCount());
                            PaxCabinDialogFragment.setHeaderLabels(String.valueOf(totalPaxCount), null);
                        }
                    }

                },
                listener, paxExtraInfos,this);
        recyclerView.setAdapter(paxTypeAdapter);
        return view;
    }

    /**
     * Dismisses any open info dialog when the fragment stops, so it does not outlive this
     * fragment.
     */
    @Override
    public void onStop() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Before the view and adapter exist this does nothing, so the new cabin is not applied to a
     * page that has not been created yet.
     */
    public void refreshCabinClass(final CabinClassObject cabinClassObject, final HashMap<String, ArrayList<String>> paxTypeRestrictions) {
        if (paxTypeAdapter != null) {
            paxTypeAdapter.applyCabinRestrictions(cabinClassObject , paxTypeRestrictions);
        }
    }

    @Override
    public void onPaxExtraInfoUpdated(PaxExtraInfo paxExtraInfo, boolean shouldShow) {
        if(shouldShow && !TextUtils.isEmpty(paxExtraInfo.getInfoMsgString())){
            // Replaces messageDialog, so onStop and the button handlers act only on the most
            // recently opened dialog.
            messageDialog = new ConfirmDialog(getContext());
            HashMap<ConfirmDialog.DialogKey, Object> rule = new HashMap<ConfirmDialog.DialogKey, Object>() {{
                put(ConfirmDialog.DialogKey.DIALOG_ID, 103);
                put(ConfirmDialog.DialogKey.TITLE, MerciUtilities.capitalizeWords(translate("tx_merci_text_booking_apis_information")));
                put(ConfirmDialog.DialogKey.MESSAGE, translate(paxExtraInfo.getInfoMsgString()));
                put(ConfirmDialog.DialogKey.OK, translate("tx_merci_awd_ok"));
            }};

            messageDialog.show(rule, new ConfirmDialog.DialogListener() {
                @Override
                public void onPositiveClick(int dialogID) {
                    if(messageDialog != null){
                        messageDialog.dismiss();
                    }
                }

                @Override
                public void onNegativeClick(int dialogID) {

                }
            });
        }


    }

    @Override
    public void onPaxExtraInfo(PaxExtraInfo paxExtraInfo) {
        // Uses the context saved in onCreateView, so this needs the view to exist. OK opens the
        // more-info URL and Cancel dismisses the dialog.
        messageDialog = new ConfirmDialog(context);
        HashMap<ConfirmDialog.DialogKey, Object> rule = new HashMap<ConfirmDialog.DialogKey, Object>() {{
            put(ConfirmDialog.DialogKey.DIALOG_ID, 104);
            put(ConfirmDialog.DialogKey.MESSAGE, translate(paxExtraInfo.getMoreInfoMsgString()));
            put(ConfirmDialog.DialogKey.OK, MerciUtilities.getStringByName("tx_merciapps_view_more", context));
            put(ConfirmDialog.DialogKey.CANCEL, translate("tx_merciapps_cancel"));
        }};

        messageDialog.show(rule, new ConfirmDialog.DialogListener() {
            @Override
            public void onPositiveClick(int dialogID) {
                NavigationHelper.openExternalUrl(paxExtraInfo.getMoreInfoURL(), context);
            }

            @Override
            public void onNegativeClick(int dialogID) {
                if(messageDialog != null){
                    messageDialog.dismiss();
                }
            }
        });
    }
}
