package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.view.activity.SignInActivity;
import com.alnenia.hookup.threejoy.view.activity.WebActivity;
import com.alnenia.hookup.threejoy.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J01-J09: terms, account and session. */
public class AccountJobsTest extends JobBase {

    @Test
    public void j01WelcomeRefusesToGoOnUntilTheTermsAreTickedAndOpensTheTerms() {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);

        tap(welcome, R.id.login_button);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView agreement = welcome.findViewById(R.id.welcome_agreement);
        ClickableSpan[] links = ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        Intent terms = nextStarted();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://www.app-site.example/terms.html", terms.getStringExtra("url"));

        tap(welcome, R.id.welcome_agreement_icon);
        tap(welcome, R.id.login_button);
        follow(SignInActivity.class);
    }
}
