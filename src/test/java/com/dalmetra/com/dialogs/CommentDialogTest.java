package com.dalmetra.com.dialogs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalmetra.com.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    /** The comments the server has recorded. */
    private static JSONArray comments() throws Exception {
        try (InputStream in = new URL(StandInServer.start() + "apiv2/com.dalmetra.com/rating").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("items");
        }
    }

    @Test
    public void sendsTypeAndTextButNotAnEmptyText() throws Exception {
        StandInServer.start();
        int before = comments().length();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommentDialog empty = new CommentDialog(activity);
        empty.show();
        empty.findViewById(R.id.btnConfirm).performClick();
        assertTrue(empty.isShowing());

        CommentDialog dialog = new CommentDialog(activity);
        dialog.show();
        ((RadioButton) dialog.findViewById(R.id.radioProblem)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editText)).setText("The download stops at 50%");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());

        StandInServer.waitFor(() -> {
            try {
                return comments().length() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject sent = comments().getJSONObject(before);
        assertEquals("2", sent.getString("type"));
        assertEquals("The download stops at 50%", sent.getString("message"));
    }
}
