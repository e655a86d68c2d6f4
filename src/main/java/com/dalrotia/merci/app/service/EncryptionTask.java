/*
 * Encrypts one byte array on a background thread and writes the outcome to a PreferenceSink under
 * the key ENCRYPTION. The constructor fixes the dialog texts, onPreExecute optionally shows a
 * progress dialog, encrypt runs off the main thread and deliverResult closes the dialog and
 * reports: the encrypted bytes on success, or the text captured in errorMessage on failure.
 */
package com.dalrotia.merci.app.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrotia.merci.app.callbacks.PreferenceSink;
import com.dalrotia.merci.app.errors.SecurityError;
import com.dalrotia.merci.app.utilities.CryptoUtils;
import com.dalrotia.merci.hf.R;

/**
 * Generic task to encrypt data, optionally showing a progress dialog while encrypting.
 * 
 */
public class EncryptionTask extends AsyncTask<byte[], Void, byte[]> {

	private Context context;
	private ProgressDialog progressDialog;
	private Boolean showProgress = false;
	private PreferenceSink callback;
	private String title = null ;
	private String message = null;
	private String loadingText;
	private String errorMessage = null;

	@Override
	protected byte[] doInBackground(byte[]... params) {
		return encrypt(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		deliverResult(result);
	}
	
	/**
	 * An empty title or message stays null so the dialog uses the loading text; a null context
	 * fails here when the resource string is read.
	 */
	public EncryptionTask(Context context, Boolean loading, String message, String title, PreferenceSink callBack) {
		this.context = context;
		showProgress = loading;
		if (!TextUtils.isEmpty(title)){
			this.title = title;
		}
		if(!TextUtils.isEmpty(message)){
			this.message = message;
		}
		this.callback = callBack;
		loadingText = this.context.getString(R.string.tx_ssci_loading_processing);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showProgress) {
			progressDialog = ProgressDialog.show(context, (!TextUtils.isEmpty(message))?message:loadingText , (!TextUtils.isEmpty(title))?title:loadingText, false);
		}
	}

	/**
	 * Only params[0] is encrypted; CryptoUtils is initialized on demand, on the background thread,
	 * when it is not ready.
	 */
	protected byte[] encrypt(byte[]... params) {
		if (!CryptoUtils.isReady()) {
			CryptoUtils.initialize(context);
		}
		try {
			return CryptoUtils.encryptBytes(context, params[0]);
		} catch (SecurityError e) {
			// A SecurityError becomes a null result plus a message that deliverResult reports in
			// place of bytes.
			errorMessage = e.getLocalizedMessage();
			return null;
		}
	}
	
	protected void deliverResult(byte[] result) {
		super.onPostExecute(result);
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result without a caught SecurityError leaves errorMessage null, so the sink then
		// gets a null message.
		if(result !=null){
			callback.write("ENCRYPTION", result);
		} else{
			callback.write("ENCRYPTION", errorMessage);
		}	
	}
	
	
	

}
