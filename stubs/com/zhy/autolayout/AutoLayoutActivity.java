/* Stand-in for AndroidAutoLayout 1.4 (com.zhy.autolayout), not served here: only the members this app calls. */
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity base the app's screens extend. It is an AndroidX AppCompatActivity; layouts are
 * inflated as written, with no auto-scaled layout classes swapped in.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
