/*
 * Keeps a local ObjectBox copy of a business's documents and moves document files between the
 * device and the server. parseAndSaveDocuments turns server JSON into PTDocumentObject rows and
 * replaces the stored set, either synchronously or on an executor. For uploads, getFileParts and
 * getFilePath resolve a Uri into a path, extension and name, and encodeFileToBase64 turns the file
 * into text. uploadFile then posts that text, and its reply reaches the ResultCallback through
 * getJSON under code 87. openFile hands a local file to a viewer app through a FileProvider Uri.
 */
package com.galvotec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.ViewGroup;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTDocumentObject;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentManager implements ApiTask.ApiCallback {

    public interface ResultCallback {
        void onResult(int resultCode, Object value);
    }
    private ResultCallback callback;
    /**
     * Used only for the no-network toast; the two-argument constructor must be used before
     * uploadFile or getJSON.
     */
    private Activity activity;

    public DocumentManager(){}

    public DocumentManager(Activity activity, ResultCallback callback){
        this.callback = callback;
        this.activity = activity;
    }

    public static ArrayList<PTDocumentObject> getDocuments(){
        List<PTDocumentObject> waitlistList = PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class).getAll();
        // Returns the stored list only when the store returns an ArrayList; any other List type
        // yields an empty list.
        return (waitlistList instanceof  ArrayList)? (ArrayList<PTDocumentObject>)waitlistList : new ArrayList<PTDocumentObject>();
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri, returning null when the resolver
     * gives no cursor. loadInBackground runs on the calling thread.
     */
    public static String getFilePath(Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(PaptapApplication.getAppContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result = null;
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally { cursor.close(); }
        }
        return result;
    }

    /**
     * Returns the path, the lowercased extension and the lowercased file name, or null. The path
     * must have a dot after its first character and after its last slash. For example,
     * "/docs/Report.PDF" gives "/docs/Report.PDF", "pdf" and "report.pdf", but "/a.b/file" fails
     * this check.
     */
    public static String[] getFileParts(Uri fileUri){
        String filePath = fileUri.getPath();
        if(!filePath.isEmpty() && filePath.lastIndexOf('.') > 0 && filePath.lastIndexOf('.') > filePath.lastIndexOf('/')){
            String[] fileParts = new String[3];
            fileParts[0] = filePath;
            fileParts[1] = (filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length())).toLowerCase();
            fileParts[2] = (filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length())).toLowerCase();
            return fileParts;
        }

        //try again with full file path
        try {
            // A null result from getFilePath throws on isEmpty, and the catch then falls through
            // to returning null.
            filePath = getFilePath(fileUri);
            if(!filePath.isEmpty() && filePath.lastIndexOf('.') > 0 && filePath.lastIndexOf('.') > filePath.lastIndexOf('/')){
                String[] fileParts = new String[3];
                fileParts[0] = filePath;
                fileParts[1] = (filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length())).toLowerCase();
                fileParts[2] = (filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length())).toLowerCase();
                return fileParts;
            }
        } catch (Exception e){ }
        //if above fails, then return null to the system
        return null;
    }

    /**
     * Has three outcomes: Base64 text; null when neither a path nor a content Uri is given; and
     * "0" when opening or closing the stream throws. A file path takes precedence over the Uri.
     */
    public static String encodeFileToBase64(String filePath, Uri fileUri){
        String output = "0";
        byte[] buffer = new byte[8192];
        try {
            InputStream inStream;
            if(filePath != null){
                inStream = new FileInputStream(filePath);
            }
            else if (fileUri != null && fileUri.getScheme().equals("content")) {
                inStream = PaptapApplication.getAppContext().getContentResolver().openInputStream(fileUri);
            }
            else { return null; } // there is no valid file information, so nothing can be encoded
            ByteArrayOutputStream ous = new ByteArrayOutputStream();
            int read = 0;
            try {
                // A read error partway through keeps the bytes read so far, so a partial file may
                // still be encoded.
                while ((read = inStream.read(buffer)) != -1) { ous.write(buffer, 0, read); }
            } catch (Exception ex){
                ex.printStackTrace();
            } finally { if (inStream != null) inStream.close(); }
            // Base64.DEFAULT wraps lines with newline characters, which uploadFile later
            // URI-encodes with the rest of the text.
            output = Base64.encodeToString(ous.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) { e.printStackTrace(); }
        return output;
    }

    /**
     * A missing key stops parsing there and returns the document with only the earlier fields set.
     * The business id always comes from DataManager.bizSession.
     */
    public static PTDocumentObject parseDocument(JSONObject data){
        PTDocumentObject document = new PTDocumentObject();
        try {
            document.setServerId(data.getString("recordID"));
            document.setCreateDate(data.getString("add_date"));
            document.setSendDate(data.getString("send_date"));
            document.setReceiveDate(data.getString("receive_date"));
            document.setType(data.getString("type"));
            document.setTitle(data.getString("title"));
            document.setUploadedBy(data.getString("uploaded_by"));
            document.setFormId(data.getString("form_id"));
            document.setExternalId(data.getString("external_id"));
            document.setView(data.getString("md_next_view"));
            document.setUrl(data.getString("url"));
            document.setDocumentBizID(DataManager.bizSession.getBizid());
        } catch (JSONException e) { e.printStackTrace(); }
        return document;
    }

    public static ArrayList<PTDocumentObject> parseAndSaveDocuments(JSONArray docs, ExecutorService executor){
        ArrayList<PTDocumentObject> documents = new ArrayList<>();
        int dLen = docs.length();
        // Loop through data array and insert all the document data
        for (int x=0; x < dLen; x++)  {
            try {
                documents.add(parseDocument(docs.getJSONObject(x)));
            } catch (JSONException e) { e.printStackTrace(); }
        }
        // Unlike parseAndSaveCoupons, a null executor still saves, synchronously on the calling
        // thread.
        if(executor == null){
            saveDocuments(documents);
        }
        else{ executor.submit(() -> saveDocumentsAsync(documents)); }
        return documents;
    }

    private static void saveDocumentsAsync(ArrayList<PTDocumentObject> documents){
        saveDocuments(documents);
    }

    public static void saveDocuments(ArrayList<PTDocumentObject> documents){
        io.objectbox.Box box = PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class);
        // Clearing before putting makes the store hold exactly the given list, so an empty list
        // empties it.
        box.removeAll();
        box.put(documents);
    }

    public static void openFile(String filePath, String extension, Activity activity){
        try{
            File pdfFile = new File(filePath);
            // The authority is the package name plus ".provider", which must match the
            // FileProvider declared for the app.
            Uri path = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", pdfFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // Only pdf, exl and doc get an explicit MIME type; any other extension sets the Uri
            // alone and leaves the type to the receiving app.
            switch (extension){
                case "pdf": pdfIntent.setDataAndType(path, "application/pdf"); break;
                case "exl": pdfIntent.setDataAndType(path, "application/vnd.ms-excel"); break;
                case "doc": pdfIntent.setDataAndType(path, "application/msword"); break;
                default: pdfIntent.setData(path); break;
            }
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the FileProvider Uri.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(pdfIntent);
        }
        catch(android.content.ActivityNotFoundException ex) {
            // If no app handles the typed intent, retries with the raw path parsed as a Uri; a
            // second failure is only logged.
            try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(filePath))); }
            catch (ActivityNotFoundException e) { e.printStackTrace(); }
        }
    }

    public void uploadFile(String document, String extension, String title){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
            // The Base64 text, extension and title are each URI-encoded into the form body, and
            // the extension is sent as fileName. DataManager.bizSession must be set.
            final String body = String.format("fileData=%s&fileName=%s&title=%s", Uri.encode(document), Uri.encode(extension), Uri.encode(title));
            final String url = String.format("%s/api%s/customer/sendFile?bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid());
            // The same bizId goes in the query string and as ApiTask's second argument. Result
            // code 87 marks upload replies for the callback.
            new ApiTask(87, this, PaptapApplication.getAppContext()).execute(url, DataManager.bizSession.getBizid(), body);
        }
        else{
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    @Override
    public void getJSON(int resultCode, String json){
        // Forwards the raw reply string, so the callback must check resultCode, 87 for uploads,
        // before parsing it.
        callback.onResult(resultCode, json);
    }

}
