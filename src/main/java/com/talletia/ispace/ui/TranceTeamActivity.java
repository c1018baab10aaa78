/*
 * Declares an empty activity that adds nothing to Activity.
 */
package com.talletia.ispace.ui;

import android.app.Activity;

public class TranceTeamActivity extends Activity {
}
