package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnenia.hookup.threejoy.model.Register;

import org.junit.Test;

/** J02: the sign-up steps write their answers into Register by field name. */
public class SignUpFormTest {

    @Test
    public void setValueWritesByFieldNameAndKeepsTheOldValueOnAMismatch() {
        Register form = new Register();
        form.setValue("partnerNick", "Sam");
        form.setValue("gender", 2);
        assertEquals("Sam", form.getPartnerNick());
        assertEquals(2, form.getGender());

        form.setValue("gender", "two");      // a String for an int is refused
        form.setValue("gender", null);       // so is null
        form.setValue("p_nickname", "Jo");   // JSON keys are not field names
        assertEquals(2, form.getGender());
        assertEquals("Sam", form.getPartnerNick());
        assertNull(form.getNickname());
    }
}
