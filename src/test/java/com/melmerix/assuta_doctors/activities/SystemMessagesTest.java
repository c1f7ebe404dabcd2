/*
 * Exercises the system messages inbox and the message screen against one doctor's messages held by
 * the test server. Helpers find inbox rows by title text, look a message up at the server by
 * ReqId, open a message from the inbox after waiting for its row, and search a view tree for an
 * ImageView that shows a drawable. The tests cover listing, unread marks, the banner link, opening
 * and deleting by long press, marking read and approving across a recreate, and attachment
 * download with the viewer chosen by MIME type.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** M1 and M2: the system messages inbox and a message. */
public class SystemMessagesTest extends AppTestBase {

	/** the inbox row that shows this caption, else null */
	private View row(SystemMessagesInboxActivity inbox, String caption) {
		// Every table child is expected to hold a title view; a caption matches on exact text, and
		// null is returned when none matches, so callers can wait for a row or assert its removal.
		ViewGroup table = (ViewGroup) inbox.findViewById(R.id.activity_system_messages_inbox_table);
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView title = (TextView) table.getChildAt(i).findViewById(R.id.system_messages_inbox_title_text_view);
			if (title.getText().toString().equals(caption)) {
				return table.getChildAt(i);
			}
		}
		return null;
	}

	/** dr_cohen's message as the server now holds it, else null */
	private JSONObject serverMessage(String reqId) throws Exception {
		// The list is asked of the server on each call, so it reflects deletions and flags set
		// since the test began.
		JSONArray messages = server.main().systemMessages("dr_cohen");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getString("ReqId").equals(reqId)) {
				return messages.getJSONObject(i);
			}
		}
		return null;
	}

	/** opens the message of this caption from the inbox */
	private SystemMessageDisplayActivity open(final SystemMessagesInboxActivity inbox, final String caption) throws Exception {
		// The row appears only after the list arrives; row is called again for the click since the
		// wait only reports presence.
		waitUntil("the message in the inbox", new Callable<Boolean>() {
			public Boolean call() {
				return row(inbox, caption) != null;
			}
		});
		row(inbox, caption).performClick();
		return start(SystemMessageDisplayActivity.class, waitForStartedActivity(inbox, SystemMessageDisplayActivity.class));
	}

	/** an ImageView showing an image in this view, else null */
	private ImageView imageIn(View view) {
		// A drawable is required, so an ImageView that is still empty does not count; the search
		// is depth-first and returns the first hit.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return (ImageView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView found = imageIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void inboxListsOpensAndDeletesMessagesAndShowsTheBanner() throws Exception {
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_cohen", "Cohen123"));
		click(lobby, R.id.lobby_messages_button);
		final SystemMessagesInboxActivity inbox = start(SystemMessagesInboxActivity.class,
				waitForStartedActivity(lobby, SystemMessagesInboxActivity.class));
		final ImageView banner = (ImageView) inbox.findViewById(R.id.activity_system_message_inbox_banner_button);
		waitUntil("the messages and the banner", new Callable<Boolean>() {
			public Boolean call() {
				// Four rows and a loaded banner image are expected before any row is checked.
				return ((ViewGroup) inbox.findViewById(R.id.activity_system_messages_inbox_table)).getChildCount() == 4
						&& banner.getDrawable() != null;
			}
		});
		assertEquals("14/03/2024 06:00",
				((TextView) row(inbox, "New ward photo").findViewById(R.id.system_messages_inbox_date_text_view)).getText().toString());
		// A read message keeps its indicator in the layout as INVISIBLE rather than GONE.
		assertEquals(View.VISIBLE, row(inbox, "New ward photo").findViewById(R.id.system_messages_inbox_unread_indicator_image_view).getVisibility());
		assertEquals(View.INVISIBLE, row(inbox, "Conference").findViewById(R.id.system_messages_inbox_unread_indicator_image_view).getVisibility());

		click(inbox, R.id.activity_system_message_inbox_banner_button);
		// The banner opens a web link with ACTION_VIEW instead of an app screen.
		Intent link = waitForStartedActivity(inbox);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.assuta.co.il/doctors", link.getDataString());

		row(inbox, "New ward photo").performClick();
		Intent open = waitForStartedActivity(inbox, SystemMessageDisplayActivity.class);
		// The inbox passes the message's ReqId in the messageId extra.
		assertEquals("SM-1", open.getStringExtra("messageId"));

		assertTrue(row(inbox, "Conference").performLongClick()); // the long press is taken: no click opens the message
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this message?", shadowOf(confirm).getTitle().toString());
		// The positive button of the confirm dialog is what deletes the message at the server.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the message deleted at the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverMessage("SM-3") == null;
			}
		});
		// Only SM-3 is gone: the table drops from four rows to three while SM-1 stays both at the
		// server and in the list.
		assertEquals(3, ((ViewGroup) inbox.findViewById(R.id.activity_system_messages_inbox_table)).getChildCount());
		assertNull(row(inbox, "Conference"));
		assertNotNull(serverMessage("SM-1"));
		assertNotNull(row(inbox, "New ward photo"));
	}

	@Test
	public void messageIsMarkedReadAndItsApprovalReported() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// as a SysMessages push opens it: the inbox opens the message once the list arrives
		SystemMessagesInboxActivity inbox = start(SystemMessagesInboxActivity.class, SystemMessagesInboxActivity.getIntent(app, "SM-2"));
		ActivityController<SystemMessageDisplayActivity> shown = controller(SystemMessageDisplayActivity.class,
				waitForStartedActivity(inbox, SystemMessageDisplayActivity.class));
		// recreate rebuilds the activity as a rotation does; the screen must not finish and must
		// show the message's fields again.
		SystemMessageDisplayActivity message = shown.recreate().get(); // the device turned
		assertFalse(message.isFinishing());
		assertEquals("14/03/2024 03:00", text(message, R.id.system_messgae_date_timeview));
		assertEquals("Updated guidelines", text(message, R.id.system_messgae_title_textview));
		assertEquals("Please confirm that you read the new antibiotics guidelines.", text(message, R.id.system_messgae_message_textview));
		assertEquals("I confirm", text(message, R.id.system_message_approve_toggle_button));
		// Opening the message alone is expected to set WasReaden at the server.
		waitUntil("the message marked read at the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverMessage("SM-2").getBoolean("WasReaden");
			}
		});

		message.findViewById(R.id.system_message_approve_toggle_button).performClick(); // toggles it (no click listener)
		waitUntil("the approval at the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverMessage("SM-2").getBoolean("WasApproved");
			}
		});
		// Approving sets WasApproved and must leave WasDecline false.
		assertFalse(serverMessage("SM-2").getBoolean("WasDecline"));
		assertTrue(((CompoundButton) message.findViewById(R.id.system_message_approve_toggle_button)).isChecked());
	}

	@Test
	public void attachmentsAreZoomedDownloadedAndOpenedByType() throws Exception {
		logIn("dr_cohen", "Cohen123");
		SystemMessagesInboxActivity inbox = start(SystemMessagesInboxActivity.class, SystemMessagesInboxActivity.getIntent(app));
		final SystemMessageDisplayActivity photo = open(inbox, "New ward photo");
		// The thumbnail loads after the screen opens, so the zoom is tried only once it is shown.
		waitUntil("the thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) photo.findViewById(R.id.system_message_banner_imageview)).getDrawable() != null;
			}
		});

		// The zoom opens a dialog, and imageIn searches its decor view for an image that is
		// actually drawn.
		click(photo, R.id.system_message_banner_zoom_imageview);
		waitUntil("the zoomed image", new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && imageIn(dialog.getWindow().getDecorView()) != null;
			}
		});

		click(photo, R.id.system_message_banner_imageview);
		// Clicking the image saves the attachment in the public Downloads folder as
		// title_ReqId.extension and opens it with ACTION_VIEW and the file's MIME type.
		Intent viewer = waitForStartedActivity(photo);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/png", viewer.getType());
		File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"New ward photo_SM-1.png");
		assertEquals(Uri.fromFile(downloaded), viewer.getData());
		byte[] png = Files.readAllBytes(downloaded.toPath());
		// A PNG file's signature holds the ASCII letters PNG at bytes 1 to 3, so this checks that
		// image bytes were written.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

		// The attachment type is switched to docx and that extension is registered in the shadow
		// MimeTypeMap, so the viewer Intent must carry the type looked up from the extension.
		serverMessage("SM-1").put("AttachmentType", "docx");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document"); // the device's registry
		// A new inbox is started so the messages, with the changed type, are read again.
		inbox = start(SystemMessagesInboxActivity.class, SystemMessagesInboxActivity.getIntent(app));
		SystemMessageDisplayActivity document = open(inbox, "New ward photo");
		click(document, R.id.system_message_banner_imageview);
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", waitForStartedActivity(document).getType());

		// no application opens a pdf here
		shadowOf(app).checkActivities(true);
		SystemMessageDisplayActivity report = open(inbox, "Monthly report");
		click(report, R.id.system_message_banner_imageview);
		assertEquals("Files of type pdf cannot be opened on this device.",
				shadowOf(waitForDialog(app.getString(R.string.error_data_not_supported_title))).getMessage().toString());
		// The pdf is still downloaded even though nothing can open it.
		assertTrue(new File(downloaded.getParentFile(), "Monthly report_SM-4.pdf").length() > 0);
	}
}
