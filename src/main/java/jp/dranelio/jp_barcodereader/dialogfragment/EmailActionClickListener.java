/*
 * Handles a tap in the email action dialog, using the tap position. Position 0 builds a mailto URI
 * from the params and opens a mail composer. Position 1 opens the contacts insert-or-edit screen
 * with an email address filled in. Any other position does nothing. If starting either activity
 * throws, a short toast is shown instead.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.icon.Params;

final class EmailActionClickListener implements DialogInterface.OnClickListener {
	
	final EmailActionDialogFragment fragment;
	
	private final Params params;
	private final BaseAction action;
	
	EmailActionClickListener (final EmailActionDialogFragment fragment,
			final Params params,
			final BaseAction action) {
		this.fragment = fragment;
		this.params   = params;
		this.action   = action;
	}
	
	@Override
	public final void onClick (final DialogInterface dialog, final int which) {
		switch (which) {
			case 0: // メール作成
				try {
					String subject = "";
					if (params.getSubject() != null) {
						subject = params.getSubject();
	                }
	                String body = "";
	                if (params.getBody() != null) {
	                	body = params.getBody();
	                }
	                
	                String address = "";
	                if (params.getAddress() != null) {
	                	address = params.getAddress();
	                }
	                
	                // Null subject, body and address have already become empty strings, so the URI
	                // always has both query keys. Subject and body are URI-encoded but the address
	                // is inserted as it is; for example, subject "a b" with a null body gives
	                // "?subject=a%20b&body=".
	                String emailUri = "mailto:"+address+"?subject="+Uri.encode(subject)+"&body="+Uri.encode(body);
	                Uri emailData = Uri.parse(emailUri);
	                Intent intent = new Intent(Intent.ACTION_SENDTO, emailData);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                fragment.getActivity().startActivity(intent);
				} catch (Exception e) {
					// Any exception thrown while building or starting the intent, such as no app
					// handling it, ends up in this toast rather than propagating.
					Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.appbrowser_not_found, Toast.LENGTH_SHORT).show();
				}
				break;				
			case 1: // 連絡帳に追加				
				try {					
					Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, Uri.parse("content://contacts/people/1"));	        
			        String addr = "";
			        // "MailTo" actions use the address field. Other types prefer the data field
			        // and fall back to the address when data is null or empty; a remaining null
			        // becomes an empty string below.
			        if (action.getType().equals("MailTo")) {
			        	addr = params.getAddress();
			        }
			        else {
			        	addr = params.getData();
			        	if (addr == null || addr.length() == 0) {
			        		addr = params.getAddress();
					    }
			        }
			        
			        if (addr == null) {
			        	addr = "";
			        }
			        i.putExtra(ContactsContract.Intents.Insert.EMAIL, addr);
			        fragment.getActivity().startActivity(i);
				} catch (Exception e) {
					Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.appbrowser_not_found, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
				
}
