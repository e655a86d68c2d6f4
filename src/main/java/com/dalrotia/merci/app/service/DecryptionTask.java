/*
 * Decrypts one byte array on a background thread and hands the outcome to a PreferenceSink under
 * the key DECRYPTION. The constructor fixes the dialog texts, onPreExecute optionally shows a
 * progress dialog, decrypt runs off the main thread and deliverResult dismisses the dialog and
 * reports. Success writes the plain bytes; failure writes the error text captured in errorMessage.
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
 * Task to decrypt data
 *
 */
public class DecryptionTask extends AsyncTask<byte[], Void, byte[]> {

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
		return decrypt(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		deliverResult(result);
	}
	
	/**
	 * An empty title or message stays null so onPreExecute falls back to the loading text; the
	 * context must be non-null because a string resource is read here.
	 */
	public DecryptionTask(Context context, Boolean loading, String message, String title, PreferenceSink callBack) {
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
			// Each text falls back to loadingText when empty; the final false makes the dialog
			// non-indeterminate.
			progressDialog = ProgressDialog.show(context, (!TextUtils.isEmpty(message))?message:loadingText , (!TextUtils.isEmpty(title))?title:loadingText, false);
		}
	}

	/**
	 * Only the first argument is decrypted and any further arrays are ignored; CryptoUtils is
	 * initialized on demand when a task finds it not ready.
	 */
	protected byte[] decrypt(byte[]... params) {
		if (!CryptoUtils.isReady()) {
			CryptoUtils.initialize(context);
		}
		try {
			return CryptoUtils.decryptBytes(context, params[0]);
		} catch (SecurityError e) {
			// errorMessage carries the failure from the background thread to deliverResult, which
			// runs after doInBackground returns.
			errorMessage = e.getLocalizedMessage();
			return null;
		}
	}
	
	protected void deliverResult(byte[] result) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPostExecute(result);
		// If decryptBytes returns null without throwing, errorMessage is still null and the sink
		// receives a null message.
		if(result !=null){
			callback.write("DECRYPTION", result);
		} else{
			callback.write("DECRYPTION", errorMessage);
		}		
	}
	
	
}
