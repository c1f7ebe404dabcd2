/*
 * Binds a list of DocsInfo to list rows and reports taps on them. getView inflates a row once and
 * caches its views in a ViewHolder kept in the row's tag. On every bind it also stores the row's
 * DocsInfo in the clickable area's tag. The adapter itself listens to that area, so onClick reads
 * the document straight from the tapped view. A tap marks the document read, redraws the list so
 * the unread icon hides, and gives the listener a cursor holding the document and whether this tap
 * changed its read flag.
 */
package com.melmerix.assuta_doctors.archive.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;

import java.util.ArrayList;

public class DocsAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private ArrayList<DocsInfo> mDocs = new ArrayList<DocsInfo>();
    private ArrayList<ViewHolder> mViews;
    private OnDocSelectListener mDocSelect_lsnr;
    private DocsInfo mSelectedDoc;

    public DocsAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mViews = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, not a copy, so a null list makes getCount throw
     * NullPointerException.
     */
    public void setData(ArrayList<DocsInfo> docs) {
        mDocs = docs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDocs.size();
    }

    @Override
    public DocsInfo getItem(int position) {
        return mDocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after setData swaps the list an id can name a different document.
        return position;
    }

    public void setOnDocSelectListener(OnDocSelectListener list) {
        this.mDocSelect_lsnr = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocsInfo item = getItem(position);
        ViewHolder vh;

        // Holder and click listener are set up only when a row is first inflated; recycled rows
        // keep both and are only rebound below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_archive_docs, null, false);
            vh =  new ViewHolder();
            vh.name_doc_tv = (TextView)convertView.findViewById(R.id.item_docs_name_tv );
            vh.date_doc_tv = (TextView)convertView.findViewById(R.id.item_docs_date_tv );
            vh.is_viewed_doc_iv = (ImageView)convertView.findViewById(R.id.item_docs_viewed_iv );
            vh.clickableArea_fl = (FrameLayout)convertView.findViewById(R.id.item_alert_clickablearea_fl);
            vh.clickableArea_fl.setOnClickListener(this);
            convertView.setTag(vh);
            mViews.add(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }
        //Заполняем текстами
        vh.name_doc_tv.setText(item.documentName);
        vh.date_doc_tv.setText(item.documentDate);

        //Картинки
        if (item.wasRead){
            vh.is_viewed_doc_iv.setVisibility(View.INVISIBLE);
        }
        else
            vh.is_viewed_doc_iv.setVisibility(View.VISIBLE);

        // Must be reset on every bind, or a recycled row would still report the document it showed
        // before.
        vh.clickableArea_fl.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_alert_clickablearea_fl:
                mSelectedDoc = ((DocsInfo)v.getTag());

                // True only on the first tap of an unread document: wasRead false gives true here
                // and then sets wasRead, so a second tap gives false.
                boolean isChangeWasRead = false;
                if (!mSelectedDoc.wasRead) {
                    isChangeWasRead = true;
                }
                // Changes the object inside the adapter's list, so the read state stays for as
                // long as that list is shown.
                mSelectedDoc.wasRead = true;
                this.notifyDataSetChanged();

                // With no listener set, a tap only marks the document read.
                if (mDocSelect_lsnr != null){
                    mDocSelect_lsnr.onDocSelected(new DocsListCursor(mSelectedDoc, isChangeWasRead));
                }
                break;
        }
    }

    public interface OnDocSelectListener {
        public void onDocSelected(IDocsListCursor cursor);
    }

    private class ViewHolder{
        public TextView name_doc_tv;
        public TextView date_doc_tv;
        public ImageView is_viewed_doc_iv;
        public FrameLayout clickableArea_fl;

    }

    /**
     * Handed to the listener once per tap: the tapped document, and whether that tap flipped it
     * from unread to read.
     */
    public interface IDocsListCursor{
        DocsInfo getCurrDoc();
        boolean getIsWasReadChange();
    }

    private class DocsListCursor implements  IDocsListCursor
    {
        private DocsInfo mCurrDoc;
        private boolean mIsChangeWasRead = false;

        private DocsListCursor(DocsInfo selectedDoc, boolean isChangeWasRead) {
            mCurrDoc = selectedDoc;
            mIsChangeWasRead = isChangeWasRead;
        }

        @Override
        public DocsInfo getCurrDoc() {
            return mCurrDoc;
        }

        @Override
        public boolean getIsWasReadChange() {
            return mIsChangeWasRead;
        }
    }
}
