/*
 * Shared base for the surgery-calendar screens: it caches the shared ADSurgeryDataContainer, sends
 * diary, reference, delete and reorder requests through ADSurgeryReuqestsManager with the stored
 * token, and routes each response into overridable hooks. A diary response is stored in the
 * container, then onNeedRefreshDiariesData runs, then the progress bar stops. A parse failure
 * becomes an error dialog built from the server's error code and description. Static helpers fill
 * patient and diary views and bind catalog maps to spinners. policyManager is only created in
 * onCreate, so subclasses must call super.onCreate before they use it.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.android.utils.ui.CwcUIUtils;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.activities.AssutaDoctorsBaseActivity;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobPatientInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobProcedureInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryPolicyManager;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryCatalogLoader;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryMobDiariesResponse;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryReuqestsManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class ADSurgeryBaseActivity<T> extends AssutaDoctorsBaseActivity<T> implements  ADSurgeryCatalogLoader.ADSurgeryCatalogLoaderListener 
{
    /**
     * Null until onCreate runs; built with this activity as its argument.
     */
    protected ADSurgeryPolicyManager  policyManager;

    
    /**
     * Holds the container singleton after the first getDataContainer call; read it only through
     * that getter.
     */
    private ADSurgeryDataContainer dataContainer; 

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        policyManager = new ADSurgeryPolicyManager(this);
    }
    
    public ADSurgeryDataContainer getDataContainer()
    {
        // Lazy lookup, so the singleton is fetched once per activity instance rather than on every
        // call.
        if (this.dataContainer==null)
        {
            // Get the container
            this.dataContainer = ADSurgeryDataContainer.getInstance();
        }
        
        return this.dataContainer;
    }
    
    /* *********************************************************************** 
     *                  UTILITY METHODS 
     * ***********************************************************************
     */
    
    public static View createPatientDetailsView(LayoutInflater inflater, ADSurgeryMobPatientInfo patientInfo)
    {
        // Inflated with no parent, so the caller must attach the returned view itself.
        View elementView =inflater.inflate(R.layout.adsurgery_reference_element, null);
        
        updatePatientDetailsView(elementView, patientInfo);
        return elementView;
    }

    public static View createPatientDetailsEditView(LayoutInflater inflater, ADSurgeryMobPatientInfo patientInfo)
    {
        View elementView =inflater.inflate(R.layout.adsurgery_reference_edit_element, null);
        
        updatePatientDetailsView(elementView, patientInfo);
        return elementView;
    }
    
    /**
     * Writes the diary name into the date view and the site name into the location view. A null
     * diary blanks both views. A null view, or a layout missing either text view, leaves
     * everything unchanged. The view is returned so callers can chain the call.
     */
    public static View updateDateAndLocationTitleView(Context context, View view, ADSurgeryMobDiaryInfo diaryInfo)
    {
        TextView    dateTxtView;
        TextView    locationTxtView;
        
        if (view!=null)
        {
            dateTxtView     = (TextView) view.findViewById(R.id.reference_fragment_date_textview);
            locationTxtView = (TextView) view.findViewById(R.id.reference_fragment_location_textview);
            if ((dateTxtView!=null) && (locationTxtView!=null))
            {
                if (diaryInfo!=null)
                {
                    dateTxtView.setText(CwcUIUtils.formatStringForDisplay(context, diaryInfo.getDiaryName(), false));
                    locationTxtView.setText(CwcUIUtils.formatStringForDisplay(context, diaryInfo.getSiteName(), false));
                }
                else
                {
                    dateTxtView.setText("");
                    locationTxtView.setText("");
                }
            }
        }
        
        return view;
    }
    
    public static View updatePatientDetailsView(View view, ADSurgeryMobPatientInfo patientInfo)
    {
       // Only a patient with a non-blank ID fills the view. For example, an ID of "  " trims to
       // empty, so the view keeps whatever it showed before.
       if ((patientInfo!=null) && (patientInfo.getIdNum()!=null) && (!patientInfo.getIdNum().trim().equals("")))
       {
           // The first-name and last-name views are cast and used without checks, so the layout
           // must contain them. The ID, age and call-button views are optional.
           if (view!=null)
           {
               ((TextView)view.findViewById(R.id.reference_element_name_textview)).setText(patientInfo.getFirstName());
               ((TextView)view.findViewById(R.id.reference_element_lastname_textview)).setText(patientInfo.getLastName());
               
               TextView txtView = (TextView)view.findViewById(R.id.reference_element_id_textview);
               if (txtView!=null)
               {
                   txtView.setText(patientInfo.getIdNum());
               }
               
               txtView=(TextView)view.findViewById(R.id.reference_element_age_textview);
               if (txtView!=null)
               {
                   txtView.setText(patientInfo.getAge());
               }
               
               View   tempView = view.findViewById(R.id.search_result_element_call_button);
               if (tempView!=null)
               {
                   // Stores the patient on the button so onCallButtonPressed can read its phone
                   // number from the tag.
                   tempView.setTag(patientInfo);
               }
           }
           
       }
       
       return view;
    }
    
    protected String getADSurgeryToken()
    {
        ADSurgeryDataContainer  cont = this.getDataContainer();
        // Falls back to an empty token when there is no container.
        return (cont!=null) ? cont.getToken() : "";
    }
    
    
    /* *********************************************************************** 
     *                 METHODS FOR USE BY SUBS 
     * ***********************************************************************
     */
    
    protected void requestDiaries(Date fromDate, Date toDate)
    {
        // Each of the three outcomes is forwarded to a package-private handler that subclasses may
        // override. The progress bar is shown after the request is queued.
        ADSurgeryReuqestsManager.requestDiaries(this, this.getADSurgeryToken(), fromDate, toDate, new CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobDiariesResponse>()
        {

            @Override
            public void onDataReady(Object tag, ADSurgeryMobDiariesResponse data)
            {
                ADSurgeryBaseActivity.this.onDiariesDataReady(tag, data);
            }

            @Override
            public void onParsingError(Object tag, CwcParser<ADSurgeryMobDiariesResponse> parser, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesParsingError(tag, parser, errorCode);
            }

            @Override
            public void onRequestError(Object tag, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesRequestError(tag, errorCode);
            }
        });
        
        super.showProgressBar();
    }
    

    protected void requestRefs(String queryString, Date fromDate, Date toDate)
    {
        // The reference search reuses the diary response type and the same handlers, so its result
        // overwrites the container's diary list just as a diary fetch does.
        ADSurgeryReuqestsManager.requestRefs(this, this.getADSurgeryToken(), fromDate, toDate, queryString, new CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobDiariesResponse>()
        {

            @Override
            public void onDataReady(Object tag, ADSurgeryMobDiariesResponse data)
            {
                ADSurgeryBaseActivity.this.onDiariesDataReady(tag, data);
            }

            @Override
            public void onParsingError(Object tag, CwcParser<ADSurgeryMobDiariesResponse> parser, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesParsingError(tag, parser, errorCode);
            }

            @Override
            public void onRequestError(Object tag, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesRequestError(tag, errorCode);
            }
        });
        
        super.showProgressBar();
    }    
    
    
    /* *********************************************************************** 
     *                  EVENTS AND EVENT HANDLERS 
     * ***********************************************************************
     */
    
    public static Collection<? extends ADSurgeryCatalog> bindSpinnerToCatalogData (Activity activity, Spinner spinner, Map<String, ADSurgeryCatalog> catalog, String emptyString)
    {
        // Stays null and is returned as null when the spinner or the catalog is null. Otherwise it
        // holds the sorted catalog values. For example, three entries with emptyString "Select"
        // produce four spinner items, with the placeholder at position 0 ahead of the sorted
        // three.
        Vector<? extends ADSurgeryCatalog> catGeneralArray = null;
        
        if (spinner!=null)
        {
            // Connect the catalog to the spinner (locations)
            // Reuse adapter, if one already exist
            ArrayAdapter<ADSurgeryCatalog> locationAdapter = (ArrayAdapter<ADSurgeryCatalog>) spinner.getAdapter();
            
            if (locationAdapter==null)
            {
                locationAdapter = new ArrayAdapter<ADSurgeryCatalog>(activity, android.R.layout.simple_list_item_1);
                spinner.setAdapter(locationAdapter);
            }
            else
            {
               locationAdapter.clear(); 
            }
            
            if (catalog!=null)
            {
                catGeneralArray = new Vector<>(catalog.values());
                
                //Sort, using the ordering defined by ADSurgeryCatalog
                Collections.sort(catGeneralArray);
                
                if (emptyString != null && emptyString.length() > 0)
                {   // add empty element if the popup list is needed. 
                    // The placeholder uses the key "empty" and is added before the sorted items,
                    // and only when emptyString is non-empty.
                    ADSurgeryCatalog empty =new ADSurgeryCatalog("empty",emptyString);
                    if(locationAdapter.getPosition(empty)<0) 
                    {
                            locationAdapter.add(empty);
                    }
                }
                
                locationAdapter.addAll(catGeneralArray);
            }
            
            // Called even when the catalog is null, so a cleared adapter also refreshes the
            // spinner to empty.
            locationAdapter.notifyDataSetChanged();
        }
        
        return catGeneralArray;
    }
    
    /**
     * data must be non-null. The list is stored first so the refresh hook sees the new data, and
     * the progress bar stops last.
     */
    void onDiariesDataReady(Object tag, ADSurgeryMobDiariesResponse data)
    {
        ADSurgeryDataContainer  cont = this.getDataContainer();
        if (cont!=null)
        {
            cont.setDiaryInfoList(data.getDiariesInfoList());
        }
        
        this.onNeedRefreshDiariesData();
                
        super.stopProgressBar();
    }

    /**
     * Hook run after diary data is stored and after a reference is deleted or reordered. The
     * default does nothing.
     */
    protected void onNeedRefreshDiariesData() 
    {
        // Do nothing, override if needed
    }
    
    protected void onNeedRefreshPatsDocsData() 
    {
        // Do nothing, override if needed
    }
    
    /**
     * Expects the parser to be an AssutaDoctorsBaseParser. If the cast fails or the parser is
     * null, the exception is only printed and no message is shown.
     */
    void onDiariesParsingError(Object tag, CwcParser<ADSurgeryMobDiariesResponse> parser, int errorCode)
    {
        try
        {
            String              title;
            String              message;
            int                 svrErroCode = ((AssutaDoctorsBaseParser)parser).getServerErrorCode();
            // The server's error code is inserted into the title. When the server gives no
            // description, the message falls back to a formatted string that also carries that
            // code.
            title   = String.format(super.getString(R.string.title_error_general), svrErroCode);
            
            message = ((AssutaDoctorsBaseParser)parser).getServerErrorDescription();
            if ((message==null)||(message.length()==0))
            {
                message = String.format(super.getString(R.string.registration_error_message), svrErroCode);
            }
            
            this.showMessageAndStopProgress(title, message);
        }
        catch (NullPointerException ex)
        {
           ex.printStackTrace();            
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
    }

    void onDiariesRequestError(Object tag, int errorCode)
    {
        // Hands transport failures to the base class's generic request-error handling.
        super.onRequestError(tag, errorCode);
    }
    
    
    void refreshDiaryListAfterRefEdit(ADSurgeryMobProcedureInfo mobProcedureInfo)
    {
        // Delegates to the static updater on the referrings display activity.
        ADSurgerReferringsDisplayActivity.updateDiaryInfoListAfterRefEdit(mobProcedureInfo); 
                
    }


    /* *********************************************************************** 
     *                  EVENTS and EVENT HANDLERS for REFERENCES
     * ***********************************************************************
     */
    
    public void onCallButtonPressed(View view)
    {
        // The tag is set by updatePatientDetailsView. A view without a patient tag is ignored.
        if ((view!=null) && (view.getTag() instanceof ADSurgeryMobPatientInfo))
        {
            this.callPhoneNumber(((ADSurgeryMobPatientInfo)view.getTag()).getCallingPhoneNumber());
        }
    }
    
    protected void deleteRef(final String refId)
    {
        // No progress bar is shown here, but a success stops it. On success the reference is
        // removed from the container and onRefDeletedOrChangeOrderId is called. A parse failure
        // reuses the diary error dialog through a raw cast, and a request failure goes to the base
        // handler.
        ADSurgeryReuqestsManager.deleteRef(this, this.getADSurgeryToken(), refId, new CwcRequestHandler.CwcRequestHandlerListener<Object>()
        {

            @Override
            public void onDataReady(Object tag, Object data)
            {
                ADSurgeryBaseActivity.this.stopProgressBar();
                ADSurgeryDataContainer  cont = ADSurgeryBaseActivity.this.getDataContainer();
                cont.removeRef(refId);
                ADSurgeryBaseActivity.this.onRefDeletedOrChangeOrderId(refId);
            }

            @Override
            public void onParsingError(Object tag, CwcParser<Object> parser, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesParsingError(tag, (CwcParser) parser, errorCode);
            }

            @Override
            public void onRequestError(Object tag, int errorCode)
            {
                ADSurgeryBaseActivity.this.onRequestError(tag, errorCode);
            }
        });
    }
    
    protected void changeOrderRef(final String refId, int newDairyId, int newRowId, final boolean typeMove)
    {
        // Follows the same pattern as deleteRef. On success the container reorders the reference
        // locally using the typeMove flag, and then the same post-change hook runs.
        ADSurgeryReuqestsManager.setRefOrder(this, this.getADSurgeryToken(), refId, newDairyId, newRowId, new CwcRequestHandler.CwcRequestHandlerListener<Object>()
        {

            @Override
            public void onDataReady(Object tag, Object data)
            {
                ADSurgeryBaseActivity.this.stopProgressBar();
                ADSurgeryDataContainer  cont = ADSurgeryBaseActivity.this.getDataContainer();
                cont.changeOrderRef(refId, typeMove);
                ADSurgeryBaseActivity.this.onRefDeletedOrChangeOrderId(refId);
            }

            @Override
            public void onParsingError(Object tag, CwcParser<Object> parser, int errorCode)
            {
                ADSurgeryBaseActivity.this.onDiariesParsingError(tag, (CwcParser) parser, errorCode);
            }

            @Override
            public void onRequestError(Object tag, int errorCode)
            {
                ADSurgeryBaseActivity.this.onRequestError(tag, errorCode);
            }
        });
    }
    
    protected void onRefDeletedOrChangeOrderId(String  refId)
    {
        // By default a delete or reorder just triggers the diary refresh hook.
        this.onNeedRefreshDiariesData();
    }
    
    /* *********************************************************************** 
     *                  EVENTS AND EVENT HANDLERS for CATALOGS... reference 
     * ***********************************************************************
     */
    
    protected void loadAllCatalogs()
    {
        // The progress bar is shown before loading starts. Both loader callbacks stop it, whether
        // the load succeeds or fails.
        this.showProgressBar();
        ADSurgeryCatalogLoader     surgeryCatLoader = new ADSurgeryCatalogLoader(this);
        surgeryCatLoader.loadAllCatalogs(this, this);
    }
    
    @Override
    public void onCatalogsLoadError()
    {
        super.stopProgressBar();        
    }
    
    @Override
    public void onCatalogsLoadDone()
    {
        super.stopProgressBar();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        
        return super.onCreateOptionsMenu(menu);
    }
}
