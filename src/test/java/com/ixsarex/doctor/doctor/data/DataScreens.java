/*
 * Test helpers that act on screens as a person would, and switch the network. find walks the view
 * tree depth first and skips every subtree that is not shown. tap and longPress use find, then
 * climb from the matching TextView to the nearest ancestor that reacts, and fire that ancestor.
 * network replaces the active network on the shadow ConnectivityManager, so app code that asks for
 * it sees Wi-Fi, mobile or nothing.
 */
package com.ixsarex.doctor.doctor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ixsarex.doctor.doctor.AppServerSupport.texts;

/**
 * What the data tab's tests do as a person does: read the texts on screen, tap or long-press the
 * row showing a text, and switch the network (Wi-Fi, mobile or none).
 */
public final class DataScreens {

    private DataScreens() {
    }

    /** The shown TextView with exactly this text */
    public static TextView find(View v, String text) {
        // A view that is not shown hides all of its children, so returning here prunes the whole
        // subtree from the search.
        if (!v.isShown()) {
            return null;
        }
        // The whole text must match exactly, so "4.6" does not match "4.6kg".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in index order, so when two shown views carry the same text,
            // the first one found depth first wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows this text */
    public static void tap(View root, String text) {
        View v = find(root, text);
        // When the text is missing, the failure message lists every text the screen does show.
        assertNotNull("no " + text + " in " + texts(root), v);
        // The climb has no bound, so the text must sit inside some view that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Long-presses the row that shows this text */
    public static void longPress(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), v);
        // As with tap, the climb stops at the nearest long-clickable ancestor, which may be the
        // TextView itself.
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no network */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, which reads as offline. Otherwise the active
        // network is a CONNECTED NetworkInfo of that type, with subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
