/*
 * Turns contact details into an insert intent for the system contacts app, which opens with those
 * fields filled in. The details come either as one JSON string from the page or as separate
 * fields; the JSON form unpacks the string and calls the field form.
 */
package app.device.auth;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a contact to the contacts app's insert screen.
 */
public class ContactInserter {

    /** jsonData: {"name", "phone", "email", "company", "position"} as the page sends it. */
    public void insertContact(Context context, String jsonData) {
        try {
            JSONObject contact = new JSONObject(jsonData);
            // optString returns "" for a missing key, so absent fields arrive as empty extras,
            // never null.
            insertContact(context, contact.optString("name"), contact.optString("phone"), contact.optString("email"),
                    contact.optString("company"), contact.optString("position"));
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no screen opens.
            Logger.logError("insertContact : " + e);
        }
    }

    public void insertContact(Context context, String name, String phone, String email, String company, String position) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // The RawContacts content type selects the contacts app's insert screen.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, position);
        // NEW_TASK allows the start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException on a device where no app handles the insert action.
        context.startActivity(intent);
    }
}
