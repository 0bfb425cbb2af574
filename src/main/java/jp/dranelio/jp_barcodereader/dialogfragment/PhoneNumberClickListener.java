/*
 * Acts on one phone number, chosen by the tapped dialog position. Position 0 places a call, 1
 * opens an SMS composer, and 2 opens the contacts insert-or-edit screen with the number filled in.
 * Each activity start is wrapped so that any exception shows a short toast.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class PhoneNumberClickListener implements DialogInterface.OnClickListener {
	
	final PhoneNumberActionDialogFragment fragment;
	
	private final String number;
	
	PhoneNumberClickListener (final PhoneNumberActionDialogFragment fragment,
			final String number) {
		this.fragment = fragment;
		this.number   = number;
	}
	
	@Override
	public final void onClick (final DialogInterface dialog, final int which) {
		// The cases are keyed by position, not by the order written here, so the dialog items must
		// run: call, SMS, contact.
		switch (which) {
			case 2: // 電話帳作成
				try {					
					Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, Uri.parse("content://contacts/people/1"));
			        String addr = number;
			        i.putExtra(ContactsContract.Intents.Insert.PHONE, addr);
			        fragment.getActivity().startActivity(i);
				} catch (Exception e) {
					Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.appbrowser_not_found, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1: // SMS作成
				try {					
					// The number is concatenated into the URI without encoding.
					Uri      uri    = Uri.parse("smsto:"+number);
					Intent   intent = new Intent(Intent.ACTION_SENDTO, uri);
					fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.appbrowser_not_found, Toast.LENGTH_SHORT).show();
				}
				break;				
			case 0: // 電話する
				try {					
					Uri      uri    = Uri.parse("tel:"+number);
					// ACTION_CALL starts the call directly instead of opening the dialer, so it
					// needs the CALL_PHONE permission. Without it, startActivity throws a
					// SecurityException, which the catch turns into the toast.
					Intent   intent = new Intent(Intent.ACTION_CALL, uri);
					fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.appbrowser_not_found, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
				
}
