/*
 * Shows the messages of one correspondence for a patient and lets the doctor reply to it. onCreate
 * picks the correspondence, either straight from an intent extra or by finding which
 * correspondence holds a given message id. It then marks that correspondence's messages read, both
 * on the server and in the local data. refreshRootDataDisplay lists every message of the
 * correspondence, and both the menu item and the add button open SendMessageActivity for the same
 * admission and correspondence. Every lookup goes through the data manager singleton, keyed by the
 * correspondenceId field.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.Correspondence;
import com.melmerix.assuta_doctors.document.CorrespondenceMessage;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

public class PatientMessageActivity extends AssutaDoctorsBasePatientActivity<RootData> {
    /**
     * An intent carries either a correspondence id or a message id, set by the two factory methods
     * below.
     */
    final static String EXTRA_CORRESPONDENCE_ID = "correspondence_id";
    final static String EXTRA_MESSAGE_ID = "message_id";
    final static String TAG = "PatientMessageActivity";
    
    /**
     * Stays null when neither extra leads to a correspondence, and markMessagesRead then does
     * nothing.
     */
    String correspondenceId = null;

    public static Intent getIntentWithCorrespondence(Context context, String patientId, String correspondeceId) {
        Intent intent = AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientMessageActivity.class);
        intent.putExtra(EXTRA_CORRESPONDENCE_ID, correspondeceId);
        return intent;
    }
    
    public static Intent getIntentWithMessage(Context context, String patientId, String messageId) {
        Intent intent = AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        return intent;
    }
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        
        super.onCreate(savedInstanceState);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.setContentView( R.layout.activity_patient_messages);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The correspondence id extra takes priority. The message id is read only when that extra
        // is absent, and a message id that cannot be found just logs a warning.
        correspondenceId = super.getIntent().getStringExtra(EXTRA_CORRESPONDENCE_ID);
        if (correspondenceId == null) {
            String msgId = super.getIntent().getStringExtra(EXTRA_MESSAGE_ID);
            Correspondence correspondence = AssutaDoctorsDataManager.getInstance(this).findNurseMessageCorrespondence(msgId);
            if (correspondence != null) {
                correspondenceId = correspondence.getCorrespondenceId();
            } else {
                Log.w(TAG, "Message was not found for  message id: " + msgId);
            }
        }
        // Called from onCreate, so messages are marked read once per creation of the activity, not
        // on every return to the screen.
        markMessagesRead();
    }

    
    /**
     * Sends one read update to the server, using only the first message's id and no listener, then
     * flags every locally held message of the correspondence as read. A missing correspondence, or
     * a null or empty message list, skips both steps.
     */
    void markMessagesRead() {
        if (correspondenceId != null) {
            Correspondence correspondence = AssutaDoctorsDataManager.getInstance(this).getCorrespondence(correspondenceId);
            
            if (correspondence != null && correspondence.getMessages() != null && correspondence.getMessages().size() > 0) {
                AssutaDoctorsNetworkManager.getInstance().updateMessageRead(this, correspondence.getMessages().get(0).getMessageId(), null);
                
                for (CorrespondenceMessage message : correspondence.getMessages()) {
                    message.setWasRead(true);
                }
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_menu, menu);
        // Returning true shows the menu. Unlike the other patient screens, this one does not call
        // the base class's onCreateOptionsMenu.
        return true;
    }
    
    @Override
    public void refreshRootDataDisplay() {
        Correspondence correspondence = AssutaDoctorsDataManager.getInstance(this).getCorrespondence(correspondenceId);
        ViewGroup mainLayout = (ViewGroup)super.findViewById(R.id.patient_general_scrollLayout);
        
        // Clears the layout first so each refresh redraws the full list. If the correspondence is
        // missing, the screen is left empty.
        mainLayout.removeAllViews();
        
        if (correspondence != null) {
            if (correspondence.getMessages() != null && correspondence.getMessages().size() != 0) {
                for (CorrespondenceMessage message : correspondence.getMessages()) {
                    
                    ViewGroup messageelement = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_messages_message_layout, null);
                    
                    ((TextView)messageelement.findViewById(R.id.patient_message_from_textview)).setText(message.getFrom() );
                    ((TextView)messageelement.findViewById(R.id.patient_message_title_textview)).setText(message.getText());
                    ((TextView)messageelement.findViewById(R.id.patient_message_date_textview)).setText(message.getMessageTimeString());
                    
                    // INVISIBLE rather than GONE keeps the flag's space, so urgent and non-urgent
                    // rows stay aligned.
                    if (message.isUrgent() == false) {
                        messageelement.findViewById(R.id.patient_message_flag_imageview).setVisibility(View.INVISIBLE);
                    }
                    
                    mainLayout.addView(messageelement);
                }
            }
        }
    }
    /**
     * The action bar item and the on-screen add button both lead to the same reply path.
     */
    @Override
    public boolean onMenuNewMessageClick(MenuItem menuItem) {
        replyToMessage();
        return true;
    }
    
    public void onAddMessageButtonClick(View v) {
        replyToMessage();
    }

    /**
     * Opens the send screen for the patient's admission. Without a patient, nothing happens.
     */
    protected void replyToMessage() {

        Correspondence correspondence = AssutaDoctorsDataManager.getInstance(this).getCorrespondence(correspondenceId);
        Patient patient = super.getPatient();
        
        if (patient != null) {
            // a correspondence that isn't found: a new message of the admission
            Intent intent = SendMessageActivity.getIntent(this, patient.getAdmissionId(),
                    correspondence != null ? correspondence.getCorrespondenceId() : null);
            super.startActivity( intent);
        }
    }
}
