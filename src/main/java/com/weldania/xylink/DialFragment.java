/*
 * Shows a dial screen that reads a conference id and password, checks the call permission, and
 * starts a call through the NemoSDK singleton. Views are looked up in onViewCreated, so
 * setLocalNumber must be called before then for the number to appear. setListener and
 * setCallerName must be called before the call button is pressed, because placeCall passes the id
 * and caller name to the listener before dialing. Without the permission, the session is logged
 * out and the host activity closes. showEnteringState later swaps the connecting panel for the
 * entering one.
 */
package com.weldania.xylink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.otf.NemoSDK;
import com.weldania.R;
import com.weldania.xylink.utils.BaseFragment;
import com.weldania.xylink.utils.PermissionHelper;

public class DialFragment extends BaseFragment {

    /**
     * Receives the conference id and caller name on every dial; placeCall calls it without a null
     * check, so it must be set first.
     */
    private DialListener listener;

    private EditText conferenceIdInput;
    private EditText passwordInput;
    /**
     * Set from the input text each time placeCall runs.
     */
    private String conferenceId;
    private Button makeCallButton;
    private Button logoutButton;
    private String localNumber;
    private String callerName;

    private PermissionHelper permissions;

    private View connectingLayout;
    private View enteringLayout;

    /**
     * Never asks for the permission here: if it is missing, it logs out, closes the activity and
     * shows a toast; otherwise it dials at once.
     */
    private void requireCallPermission() {
        if (!permissions.hasCallPermission()) {
            NemoSDK.getInstance().logout();
            getActivity().finish();
            Toast.makeText(getActivity(), getString(R.string.conference_permission_denied), Toast.LENGTH_LONG).show();
        } else {
            placeCall();
        }
    }

    private void placeCall() {
        // -1 is the unspecified orientation, so the system chooses it from here on.
        getActivity().setRequestedOrientation(-1);
        // Shows the connecting panel, hides logout and greys out the disabled call button, so
        // further taps do nothing while this call starts.
        connectingLayout.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.GONE);
        makeCallButton.setEnabled(false);
        makeCallButton.setBackgroundColor(getResources().getColor(R.color.xylink_gray_light));

        conferenceId = conferenceIdInput.getText().toString();

        // The listener gets the id and caller name before makeCall runs.
        listener.onConferenceIdSet(conferenceId);
        listener.onCallerNameSet(callerName);

        NemoSDK.getInstance().makeCall(conferenceId, passwordInput.getText().toString());
        // The recording lookup uses the same untrimmed id that was dialed.
        NemoSDK.getInstance().getRecordingUri(conferenceId);
    }

    /**
     * Public so code outside the fragment can switch from the connecting panel to the entering
     * panel.
     */
    public void showEnteringState() {
        enteringLayout.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.GONE);
    }

    public void setListener(DialListener listener) {
        this.listener = listener;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dial_fragment_layout, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // Handles only request code 101 with a non-empty result, and re-checks the permission
        // through the helper instead of reading grantResults; if it is still missing, nothing
        // happens.
        if (requestCode == 101 && grantResults.length > 0) {
            if (permissions.hasCallPermission()) {
                placeCall();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Created before the click handlers, so requireCallPermission always has a helper.
        permissions = new PermissionHelper(getActivity());
        if (localNumber != null) {
            ((TextView) view.findViewById(R.id.local_number)).setText(localNumber + "");
        }
        conferenceIdInput = ((EditText) view.findViewById(R.id.number));
        passwordInput = ((EditText) view.findViewById(R.id.password));
        connectingLayout = view.findViewById(R.id.connectLayout);
        enteringLayout = view.findViewById(R.id.enteringLayout);
        makeCallButton = (Button) view.findViewById(R.id.make_call);
        logoutButton = (Button) view.findViewById(R.id.bt_logout);
        makeCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only ids show a toast instead of dialing; placeCall reads
                // the untrimmed text, so " 123 " is dialed with its spaces.
                if (conferenceIdInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.empty_conference_id), Toast.LENGTH_SHORT).show();
                } else {
                    requireCallPermission();
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout ends the SDK session and closes the host activity, not just this
                // fragment.
                Toast.makeText(getActivity(), R.string.disconnecting, Toast.LENGTH_SHORT).show();
                NemoSDK.getInstance().logout();
                getActivity().finish();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the host to receive each dialed conference id and the caller name.
     */
    public interface DialListener {
        void onConferenceIdSet(String s);

        void onCallerNameSet(String s);
    }
}
