/*
 * Lists contacts with name, number, photo and a checkbox that is ticked when the number's last ten
 * digits are stored in DatabaseHandler. Unticking deletes that stored entry; ticking puts name and
 * number into Global_Static and starts a video picker for result with request code 200, so the
 * context passed in must be an Activity. filter narrows the shown list by name against a copy
 * taken in the constructor. loadContactPhoto is a static helper that decodes a contact's photo.
 */
package informative.world.video.callerid.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import informative.world.video.callerid.Contact_Data;
import informative.world.video.callerid.DatabaseHandler;
import informative.world.video.callerid.Global_Static;
import informative.world.video.callerid.R;
import informative.world.video.callerid.classes.ContactDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsAdapterNew extends BaseAdapter {

	/**
	 * Static, so each new adapter overwrites it; Go_next casts it to Activity to start the picker.
	 */
	private static Context context;
	ContentResolver cr;
	LayoutInflater mInflater;

	Bitmap user_bitmap;
	
	DatabaseHandler db;
	
	Contact_Data contact;

	/**
	 * The caller's own list, not a copy; filter clears and refills it, so the caller sees the
	 * filtered contents too.
	 */
	List<ContactDetail> ContactDetail_list;
	/**
	 * Full snapshot taken once in the constructor; filter always searches this, never the shown
	 * list.
	 */
	private ArrayList<ContactDetail> arraylist;
	
	RelativeLayout rawlayout;

	public ContactsAdapterNew(Context ctx, ArrayList<ContactDetail> all_contact) {
		context = ctx;
		this.ContactDetail_list = all_contact;

		user_bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.user_img);

		cr = ctx.getContentResolver();
		mInflater = LayoutInflater.from(context);

		contact = new Contact_Data();
		db = new DatabaseHandler(ctx);

		arraylist = new ArrayList<ContactDetail>();
		arraylist.addAll(ContactDetail_list);

	}

	public int getCount() {
		return ContactDetail_list.size();
	}

	public ContactDetail getItem(int position) {
		return ContactDetail_list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	public class AppViewHolder {
		private TextView tv_name;
		private TextView tv_details;
		private ImageView iv_photo;
		private CheckBox checklist;

		public void setTxtName(String name) {
			tv_name.setText(name);
		}

		/**
		 * Contacts without a photo show the default user_img bitmap decoded in the constructor.
		 */
		public void setImgLogo(Bitmap thumb) {
			if (thumb != null) {
				iv_photo.setImageBitmap(thumb);
			} else
				iv_photo.setImageBitmap(user_bitmap);
		}

		public void setImgLogo1(int ic_launcher) {
			iv_photo.setBackgroundResource(ic_launcher);
		}

		public void setTxtContact(String contact_no) {
			tv_details.setText(contact_no);

		}

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AppViewHolder holder;
		// Views are inflated once and recycled; the holder stored in the tag avoids repeated
		// findViewById calls.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.contacts_row_new, null);
			holder = new AppViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_details = (TextView) convertView
					.findViewById(R.id.tv_details);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.checklist = (CheckBox)convertView.findViewById(R.id.checklist);
			
			
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		final String name = ContactDetail_list.get(position).getContact_name();
		
		holder.setTxtName(name);

		String contact_no = ContactDetail_list.get(position).getContact_no();
		
		holder.setTxtContact(contact_no);

		holder.setImgLogo(ContactDetail_list.get(position).getContact_photo());

		
		// To replace all Blank space into Empty String
		String	contact_no1 = contact_no.replaceAll(" ", "");
				
		// To Replace Remaining all Character except Number/+
		contact_no1 = contact_no1.replaceAll("[^0-9\\+]", "");
				
		String final_contact = contact_no1;
				
				// Keep only the last 10 digits (drops a country code prefix)
				int size = contact_no1.length();
						 
				// Numbers of ten characters or fewer are kept whole, e.g. "12345" is looked up as
				// "12345".
				if (size <= 10) {
					final_contact = contact_no1;
				} else {
					final_contact = contact_no1.substring(contact_no1.length() - 10);
				}
		
		
		// A non-null result means the number is stored, so the checkbox reflects the database on
		// every bind, including recycled rows.
		contact = db.getContact(final_contact);
		if(contact!=null)
		{
			holder.checklist.setChecked(true);
		}
		else
		{
			holder.checklist.setChecked(false);
		}
		
		
		// The listener is replaced on each bind, so a recycled row acts on its current contact's
		// number.
		final String contact_copy = final_contact;
		holder.checklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A CheckBox toggles before its click listener runs, so false here means the user
				// has just unticked it.
				if(holder.checklist.isChecked() == false)
				{
					db.deleteContact(contact_copy);
					
					Toast.makeText(context, "Successfully Remove", Toast.LENGTH_LONG).show();
				}
				else
				{
					
					// Ticking does not save anything here; the row stays ticked only if the picker
					// flow later stores the number.
					Go_next(name, contact_copy);
				}
				
			}
		});
		
		
		return convertView;
		 
	}
	protected void Go_next(String name, String final_contact_no) {
		// Name and number travel in Global_Static because the picker result is delivered to the
		// hosting Activity, not to this adapter.
		Global_Static.openfromcontact=true;
		
		Global_Static.contact_name=name;
		Global_Static.contact_no = final_contact_no;
		
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		
		photoPickerIntent.setType("video/*");
		((Activity)context).startActivityForResult(photoPickerIntent, 200);
		
	}

	/**
	 * Returns null when the contact has no photo stream; otherwise the stream is closed after
	 * decoding.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long contact_id) {
		
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contact_id);
		InputStream input = ContactsContract.Contacts
				.openContactPhotoInputStream(cr, uri);
		if (input == null) {
			return null;
		}
		Bitmap photo = BitmapFactory.decodeStream(input);
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return photo;
	}

	public void filter(String charText) {
		// Matching is a case-insensitive substring test using the default locale.
		charText = charText.toLowerCase(Locale.getDefault());
		ContactDetail_list.clear();
		// An empty query restores every contact from the snapshot.
		if (charText.length() == 0) {
			ContactDetail_list.addAll(arraylist);
		} else {
			for (ContactDetail wp : arraylist) {
				if (wp.getContact_name().toLowerCase(Locale.getDefault()).contains(charText)) {
					ContactDetail_list.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
}
